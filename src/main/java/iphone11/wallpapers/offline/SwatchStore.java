/*
 * Gets and puts Palettes by index.
 */
package iphone11.wallpapers.offline;

import android.support.v7.graphics.Palette;

public interface SwatchStore {
  Palette getSwatch(int index);
  void putSwatch(int index, Palette swatch);
}
