package iphone11.wallpapers.offline;

import android.view.View;

public interface PaletteReadyListener {
  void onPaletteReady(android.support.v7.d.b swatch);
  void onPaletteReady(android.support.v7.d.b swatch, View view, int i);
}
