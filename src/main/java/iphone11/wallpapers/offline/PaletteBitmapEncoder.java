/*
 * Writes a Palette for Glide's cache as a single 0 byte followed by whatever the wrapped encoder
 * writes; PaletteBitmapDecoder checks for that byte to tell a stored palette from raw image data.
 */
package iphone11.wallpapers.offline;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteBitmapEncoder implements ResourceEncoder<Palette> {

  private final ResourceEncoder<Palette> encoder;

  public PaletteBitmapEncoder(ResourceEncoder<Palette> encoder) {
    this.encoder = encoder;
  }

  @Override public final String getId() {
    return PaletteBitmapEncoder.class.getSimpleName();
  }

  private boolean encodePalette(Resource<Palette> data, OutputStream os) {
    try {
      // Add a 0 byte to signal that this is a serialized palette.
      os.write(0);
      // The wrapped encoder's result is returned unchanged.
      return encoder.encode(data, os);
    } catch (IOException e) {
      // An IOException while writing the marker byte reports failure as false instead of
      // propagating.
      return false;
    }
  }

  @Override public final boolean encode(Resource<Palette> data, OutputStream os) {
    return encodePalette(data, os);
  }
}
