package iphone11.wallpapers.offline;

public interface SwatchStore {
  android.support.v7.d.b getSwatch(int index);
  void putSwatch(int index, android.support.v7.d.b swatch);
}
