/*
 * Makes a Palette serializable. Default serialization writes the other fields; the swatches are
 * then written as a count followed by one rgb and population pair each, and read back in that
 * order to rebuild the palette with Palette.from.
 */
package iphone11.wallpapers.offline;

import android.support.v7.graphics.Palette;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerializedPalette implements Serializable {
  private static final long serialVersionUID = 1L;

  // Palette is not Serializable: its swatches are written as rgb and population pairs.
  transient Palette palette;

  public SerializedPalette(Palette palette) {
    this.palette = palette;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // palette must be non-null here, or getSwatches throws.
    List<Palette.Swatch> swatches = palette.getSwatches();
    out.writeInt(swatches.size());
    for (Palette.Swatch swatch : swatches) {
      out.writeInt(swatch.getRgb());
      out.writeInt(swatch.getPopulation());
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    int count = in.readInt();
    List<Palette.Swatch> swatches = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      // The rgb is read before the population, the same order writeObject wrote them.
      int rgb = in.readInt();
      swatches.add(new Palette.Swatch(rgb, in.readInt()));
    }
    palette = Palette.from(swatches);
  }
}
