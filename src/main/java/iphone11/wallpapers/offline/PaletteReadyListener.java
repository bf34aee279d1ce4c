/*
 * Callback that receives a finished Palette, either alone or together with a view and an int.
 */
package iphone11.wallpapers.offline;

import android.support.v7.graphics.Palette;
import android.view.View;

public interface PaletteReadyListener {
  void onPaletteReady(Palette palette);
  void onPaletteReady(Palette palette, View view, int i);
}
