package iphone11.wallpapers.offline;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.c_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class PaletteBitmapDecoder implements com.bumptech.glide.load.e {
  private final com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> paletteDecoder;

  private final com.bumptech.glide.load.e<InputStream, Bitmap> bitmapDecoder;

  public PaletteBitmapDecoder(com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> paletteDecoder,
      com.bumptech.glide.load.e<InputStream, Bitmap> bitmapDecoder) {
    this.paletteDecoder = paletteDecoder;
    this.bitmapDecoder = bitmapDecoder;
  }

  @Override public final String a() {
    return PaletteBitmapDecoder.class.getSimpleName();
  }

  private com.bumptech.glide.load.b.l<android.support.v7.d.b> decodePalette(InputStream inputStream,
      int width, int height) throws IOException {
    if (!inputStream.markSupported()) {
      inputStream = new BufferedInputStream(inputStream);
    }
    if (!inputStream.markSupported()) {
      throw new IllegalArgumentException("Cannot peek");
    }
    inputStream.mark(1);
    // A leading 0 byte marks a serialized palette; anything else is decoded as a bitmap.
    boolean serialized = inputStream.read() == 0x00;
    inputStream.reset();
    if (serialized) {
      int magic = inputStream.read();
      if (magic == 0) {
        return paletteDecoder.a(inputStream, width, height);
      }
      throw new IOException("Cannot read palette magic.");
    } else {
      com.bumptech.glide.load.b.l<Bitmap> bitmapResource = bitmapDecoder.a(inputStream, width, height);
      try {
        Bitmap bitmap = bitmapResource.a();
        android.support.v7.d.b swatch = new android.support.v7.d.b.a_2(bitmap).a()
            .a(SwatchFilters.FIRST)
            .a(SwatchFilters.SECOND)
            .a(SwatchFilters.THIRD)
            .a(SwatchFilters.FOURTH)
            .a(SwatchFilters.FIFTH)
            .a(SwatchFilters.SIXTH)
            .a(SwatchFilters.SEVENTH)
            .a(SwatchFilters.EIGHTH)
            .b();
        if (Collections.unmodifiableList(swatch.a)
            .isEmpty()) {
          // Nothing passed the filters, so generate again with the filter list cleared.
          android.support.v7.d.b.a_2 builder = new android.support.v7.d.b.a_2(bitmap).a()
              .a(SwatchFilters.FIRST)
              .a(SwatchFilters.SECOND)
              .a(SwatchFilters.THIRD)
              .a(SwatchFilters.FOURTH)
              .a(SwatchFilters.FIFTH)
              .a(SwatchFilters.SIXTH)
              .a(SwatchFilters.SEVENTH)
              .a(SwatchFilters.EIGHTH);
          builder.a.clear();
          swatch = builder.b();
        }
        return new c_2<>(swatch);
      } finally {
        bitmapResource.c();
      }
    }
  }

  @Override public final com.bumptech.glide.load.b.l a(Object source, int width, int height)
      throws IOException {
    return decodePalette((InputStream) source, width, height);
  }
}
