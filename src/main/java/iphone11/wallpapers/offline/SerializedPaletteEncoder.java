/*
 * Stores a Palette by wrapping it in a SerializedPalette and writing it with Java serialization,
 * the format SerializedPaletteDecoder reads back.
 */
package iphone11.wallpapers.offline;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializedPaletteEncoder implements ResourceEncoder<Palette> {

  @Override public final String getId() {
    return SerializedPaletteEncoder.class.getSimpleName();
  }

  private static boolean writePalette(Resource<Palette> data, OutputStream os) {
    SerializedPalette p = new SerializedPalette(data.get());
    try {
      ObjectOutputStream oos = new ObjectOutputStream(os);
      oos.writeObject(p);
      // Flushing pushes buffered object data into the given stream; the object stream is not
      // closed, so the caller's stream stays open.
      oos.flush();
      return true;
    } catch (IOException e) {
      // A write failure returns false instead of throwing.
      return false;
    }
  }

  @Override public final boolean encode(Resource<Palette> data, OutputStream os) {
    return writePalette(data, os);
  }
}
