package iphone11.wallpapers.offline;

import com.bumptech.glide.load.resource.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializedPaletteDecoder implements com.bumptech.glide.load.e {

  @Override public final String a() {
    return SerializedPaletteDecoder.class.getSimpleName();
  }

  private static com.bumptech.glide.load.b.l<android.support.v7.d.b> readPalette(InputStream inputStream)
      throws IOException {
    try {
      SerializedPalette p = (SerializedPalette) new ObjectInputStream(inputStream).readObject();
      return new c_2<>(p.palette);
    } catch (Exception e) {
      throw new IOException("Cannot read palette", e);
    }
  }

  @Override public final com.bumptech.glide.load.b.l a(Object source, int width, int height)
      throws IOException {
    return readPalette((InputStream) source);
  }
}
