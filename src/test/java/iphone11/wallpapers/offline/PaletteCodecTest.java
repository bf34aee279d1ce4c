/*
 * Robolectric tests of the palette codec. The decoder is expected to build a Palette from image
 * data using the swatch filters, and to read back a palette the encoder wrote as a 0 byte followed
 * by Java serialization. The tests cover stripe images, that round trip, a 0-led stream holding no
 * palette, and SwatchSparseArray's index and equality rules.
 */
package iphone11.wallpapers.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaletteCodecTest {
  /**
   * All eight filters, which every kept swatch must pass.
   */
  private static final Palette.Filter[] FILTERS = {
      SwatchFilters.FIRST, SwatchFilters.SECOND, SwatchFilters.THIRD, SwatchFilters.FOURTH,
      SwatchFilters.FIFTH, SwatchFilters.SIXTH, SwatchFilters.SEVENTH, SwatchFilters.EIGHTH};

  private final PaletteBitmapDecoder decoder = new PaletteBitmapDecoder(
      new SerializedPaletteDecoder(),
      new StreamBitmapDecoder(new BitmapPoolAdapter(), DecodeFormat.PREFER_ARGB_8888));

  /** A 40x40 PNG made of four 10 pixel wide stripes of the given colours. */
  private static ByteArrayInputStream png(int... colors) {
    int[] pixels = new int[40 * 40];
    for (int i = 0; i < pixels.length; i++) {
      // i % 40 is the column, so dividing by 10 picks stripe 0 to 3: column 25 gets colors[2].
      pixels[i] = colors[(i % 40) / 10];
    }
    Bitmap bitmap = Bitmap.createBitmap(pixels, 40, 40, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return new ByteArrayInputStream(out.toByteArray());
  }

  @Test
  public void decodesImageToPaletteOfSwatchesPassingTheFilters() throws IOException {
    // Black has lightness 0 and fails FIRST; white has lightness 1 and fails SECOND; red (hue 0)
    // and blue (hue 240), both fully saturated at lightness 0.5, pass all eight.
    Palette palette = decoder.decode(
        png(Color.RED, Color.BLUE, Color.BLACK, Color.WHITE), 40, 40).get();
    // Black and white are filtered out; red and blue are kept.
    assertEquals(2, palette.getSwatches().size());
    for (Palette.Swatch swatch : palette.getSwatches()) {
      for (Palette.Filter filter : FILTERS) {
        // The message shows the swatch that failed.
        assertTrue(swatch.toString(), filter.isAllowed(swatch.getRgb(), swatch.getHsl()));
      }
    }

    // Nothing passes the filters: the palette is generated again without them.
    Palette unfiltered = decoder.decode(
        png(Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE), 40, 40).get();
    assertEquals(2, unfiltered.getSwatches().size());
  }

  @Test
  public void encodedPaletteDecodesToTheSameSwatches() throws IOException {
    // Distinct colours and populations let the round trip check both values.
    Palette palette = Palette.from(Arrays.asList(
        new Palette.Swatch(Color.RED, 300), new Palette.Swatch(Color.rgb(20, 90, 200), 100)));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(new PaletteBitmapEncoder(new SerializedPaletteEncoder())
        .encode(new SimpleResource<>(palette), out));
    byte[] bytes = out.toByteArray();
    // The encoder is expected to write a 0 byte ahead of the serialized palette.
    assertEquals(0, bytes[0]);
    // Java serialization stream magic follows the 0 byte.
    assertEquals((byte) 0xAC, bytes[1]);
    assertEquals((byte) 0xED, bytes[2]);

    Palette decoded = decoder.decode(new ByteArrayInputStream(bytes), 40, 40).get();
    // Swatch equality compares rgb and population, so equal lists mean both survived.
    assertEquals(palette.getSwatches(), decoded.getSwatches());
  }

  @Test(expected = IOException.class)
  public void zeroLedStreamThatIsNoPaletteFails() throws IOException {
    // The 0 lead marks a palette, but the bytes after it are no serialization header, so decoding
    // must throw IOException.
    decoder.decode(new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4}), 40, 40);
  }

  @Test
  public void swatchSparseArrayKeepsSwatchesByIndexWithinCapacity() {
    Palette red = Palette.from(Collections.singletonList(new Palette.Swatch(Color.RED, 1)));
    // Capacity 3 allows indexes 0 to 2, so 3 and -1 are expected to be ignored and only index 1
    // holds red.
    SwatchSparseArray store = new SwatchSparseArray(3);
    store.putSwatch(1, red);
    store.putSwatch(3, red);
    store.putSwatch(-1, red);
    assertSame(red, store.getSwatch(1));
    assertNull(store.getSwatch(0));
    assertNull(store.getSwatch(3));

    SwatchSparseArray same = new SwatchSparseArray(3);
    same.putSwatch(1, red);
    // Stores with the same capacity and contents compare and hash equal; one extra entry makes
    // them differ.
    assertEquals(store, same);
    assertEquals(store.hashCode(), same.hashCode());
    same.putSwatch(2, red);
    assertNotEquals(store, same);

    // A store handed out by the pool keeps what is put in it.
    SwatchStore pooled = (SwatchStore) new SwatchPool().createInstance();
    pooled.putSwatch(1, red);
    assertSame(red, pooled.getSwatch(1));
  }
}
