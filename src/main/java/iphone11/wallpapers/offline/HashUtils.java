package iphone11.wallpapers.offline;

import java.util.Arrays;

public final class HashUtils {
  public static int combine(int seed, int value) {
    // Overflow wraps silently. For example, combine(1, 2) is 33.
    return 31 * seed + value;
  }

  // Folds the content hash of the elements into the seed, matching Arrays.equals.
  public static int combineAll(int seed, Object[] values) {
    return combine(seed, Arrays.hashCode(values));
  }

  private HashUtils() {
  }
}
