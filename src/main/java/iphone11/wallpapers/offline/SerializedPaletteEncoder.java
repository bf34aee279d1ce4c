package iphone11.wallpapers.offline;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializedPaletteEncoder implements com.bumptech.glide.load.f {

  @Override public final String a() {
    return SerializedPaletteEncoder.class.getSimpleName();
  }

  private static boolean writePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> data, OutputStream os) {
    SerializedPalette p = new SerializedPalette(data.a());
    try {
      ObjectOutputStream oos = new ObjectOutputStream(os);
      oos.writeObject(p);
      oos.flush();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override public final boolean a(Object data, OutputStream os) {
    return writePalette((com.bumptech.glide.load.b.l) data, os);
  }
}
