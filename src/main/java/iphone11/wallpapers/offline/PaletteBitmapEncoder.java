package iphone11.wallpapers.offline;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteBitmapEncoder implements com.bumptech.glide.load.f {

  private final com.bumptech.glide.load.f<android.support.v7.d.b> encoder;

  public PaletteBitmapEncoder(com.bumptech.glide.load.f<android.support.v7.d.b> encoder) {
    this.encoder = encoder;
  }

  @Override public final String a() {
    return PaletteBitmapEncoder.class.getSimpleName();
  }

  private boolean encodePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> data, OutputStream os) {
    try {
      // Add a 0 byte to signal that this is a serialized palette.
      os.write(0);
      return encoder.a(data, os);
    } catch (IOException e) {
      return false;
    }
  }

  @Override public final boolean a(Object data, OutputStream os) {
    return encodePalette((com.bumptech.glide.load.b.l) data, os);
  }
}
