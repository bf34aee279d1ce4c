/*
 * Turns a Glide input stream into a Palette and accepts either of two stream formats. It peeks at
 * the first byte: a stream written by PaletteBitmapEncoder starts with a 0 byte and is passed on,
 * past that byte, to the wrapped palette decoder. Any other stream is decoded as a bitmap by the
 * wrapped bitmap decoder, and a palette is generated from that bitmap. The bitmap resource is
 * released once the palette is built.
 */
package iphone11.wallpapers.offline;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteBitmapDecoder implements ResourceDecoder<InputStream, Palette> {
  private final ResourceDecoder<InputStream, Palette> paletteDecoder;

  private final ResourceDecoder<InputStream, Bitmap> bitmapDecoder;

  public PaletteBitmapDecoder(ResourceDecoder<InputStream, Palette> paletteDecoder,
      ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
    this.paletteDecoder = paletteDecoder;
    this.bitmapDecoder = bitmapDecoder;
  }

  @Override public final String getId() {
    // The simple class name is the id that Glide mixes into cache keys for this decoder.
    return PaletteBitmapDecoder.class.getSimpleName();
  }

  private Resource<Palette> decodePalette(InputStream inputStream,
      int width, int height) throws IOException {
    // Peeking needs mark and reset, so a stream without them is wrapped in a buffered stream,
    // which supports both.
    if (!inputStream.markSupported()) {
      inputStream = new BufferedInputStream(inputStream);
    }
    if (!inputStream.markSupported()) {
      throw new IllegalArgumentException("Cannot peek");
    }
    // A one-byte mark is enough because only one byte is read before reset.
    inputStream.mark(1);
    // A leading 0 byte marks a serialized palette; anything else is decoded as a bitmap.
    boolean serialized = inputStream.read() == 0x00;
    inputStream.reset();
    if (serialized) {
      // This read consumes the leading 0, so the palette decoder starts at the payload
      // PaletteBitmapEncoder wrote after it.
      int magic = inputStream.read();
      if (magic == 0) {
        return paletteDecoder.decode(inputStream, width, height);
      }
      throw new IOException("Cannot read palette magic.");
    } else {
      // The bitmap is decoded at the requested width and height, so the palette is built from that
      // scaled image.
      Resource<Bitmap> bitmapResource = bitmapDecoder.decode(inputStream, width, height);
      try {
        Bitmap bitmap = bitmapResource.get();
        // A swatch reaches the palette only if all eight SwatchFilters allow it.
        Palette palette = new Palette.Builder(bitmap).clearFilters()
            .addFilter(SwatchFilters.FIRST)
            .addFilter(SwatchFilters.SECOND)
            .addFilter(SwatchFilters.THIRD)
            .addFilter(SwatchFilters.FOURTH)
            .addFilter(SwatchFilters.FIFTH)
            .addFilter(SwatchFilters.SIXTH)
            .addFilter(SwatchFilters.SEVENTH)
            .addFilter(SwatchFilters.EIGHTH)
            .generate();
        if (palette.getSwatches().isEmpty()) {
          // Nothing passed the filters, so generate again with the filter list cleared.
          Palette.Builder builder = new Palette.Builder(bitmap).clearFilters()
              .addFilter(SwatchFilters.FIRST)
              .addFilter(SwatchFilters.SECOND)
              .addFilter(SwatchFilters.THIRD)
              .addFilter(SwatchFilters.FOURTH)
              .addFilter(SwatchFilters.FIFTH)
              .addFilter(SwatchFilters.SIXTH)
              .addFilter(SwatchFilters.SEVENTH)
              .addFilter(SwatchFilters.EIGHTH);
          builder.clearFilters();
          palette = builder.generate();
        }
        return new SimpleResource<>(palette);
      } finally {
        // Runs even when palette generation throws, so the decoded bitmap resource is always
        // released.
        bitmapResource.recycle();
      }
    }
  }

  @Override public final Resource<Palette> decode(InputStream source, int width, int height)
      throws IOException {
    return decodePalette(source, width, height);
  }
}
