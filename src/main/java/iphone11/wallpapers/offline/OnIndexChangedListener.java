/*
 * Callback that receives the new index when it changes.
 */
package iphone11.wallpapers.offline;

public interface OnIndexChangedListener {
  void onIndexChanged(int index);
}
