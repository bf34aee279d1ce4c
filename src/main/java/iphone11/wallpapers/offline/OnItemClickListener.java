/*
 * Callback told which view was clicked and the WallpaperViewHolder it belongs to.
 */
package iphone11.wallpapers.offline;

import android.view.View;

public interface OnItemClickListener {
  void onItemClick(View view, WallpaperViewHolder holder);
}
