/*
 * Rebuilds a Palette from a stream holding one Java-serialized SerializedPalette, the form
 * SerializedPaletteEncoder writes; the requested width and height are ignored.
 */
package iphone11.wallpapers.offline;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializedPaletteDecoder implements ResourceDecoder<InputStream, Palette> {

  @Override public final String getId() {
    return SerializedPaletteDecoder.class.getSimpleName();
  }

  private static Resource<Palette> readPalette(InputStream inputStream)
      throws IOException {
    try {
      // Reads from the stream's current position, so when it is reached through
      // PaletteBitmapDecoder the leading marker byte has already been consumed.
      SerializedPalette p = (SerializedPalette) new ObjectInputStream(inputStream).readObject();
      return new SimpleResource<>(p.palette);
    } catch (Exception e) {
      throw new IOException("Cannot read palette", e);
    }
  }

  @Override public final Resource<Palette> decode(InputStream source, int width, int height)
      throws IOException {
    return readPalette(source);
  }
}
