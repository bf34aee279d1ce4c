/*
 * Compares two ints with ==; the class cannot be instantiated.
 */
package iphone11.wallpapers.offline;

public final class IntUtils {
  public static boolean areEqual(int a, int b) {
    return a == b;
  }

  private IntUtils() {
  }
}
