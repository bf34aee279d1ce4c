/*
 * Lets a type report how many items it holds through a single count method.
 */
package iphone11.wallpapers.offline;

public interface Countable<T> {
  int getCount();
}
