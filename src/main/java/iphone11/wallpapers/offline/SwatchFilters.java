package iphone11.wallpapers.offline;

import android.graphics.Color;
import android.support.v7.graphics.Palette;

public final class SwatchFilters {
  // Not near black.
  public static final Palette.Filter FIRST = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      // hsl holds hue in degrees, then saturation and lightness from 0 to 1. Returning true keeps
      // the colour.
      return hsl[2] > 0.05f;
    }
  };

  // Not near white.
  public static final Palette.Filter SECOND = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      // Strict bound: a lightness of exactly 0.95 is dropped.
      return hsl[2] < 0.95f;
    }
  };

  // Not near the red I-line (skin tones).
  public static final Palette.Filter THIRD = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      // Dropped when hue is from 10 to 37 degrees and saturation is at most 0.82. For example, hue
      // 20 at saturation 0.5 goes.
      return !(hsl[0] >= 10f && hsl[0] <= 37f && hsl[1] <= 0.82f);
    }
  };

  // Not grey.
  public static final Palette.Filter FOURTH = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      return hsl[1] > 0.1f;
    }
  };

  // Not pale and washed out.
  public static final Palette.Filter FIFTH = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      // A colour is dropped only when both hold: lightness above 0.8 and saturation under 0.25.
      return !(hsl[2] > 0.8f && hsl[1] < 0.25f);
    }
  };

  // Not dark and murky.
  public static final Palette.Filter SIXTH = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      return !(hsl[2] < 0.2f && hsl[1] < 0.25f);
    }
  };

  // Channels spread by more than 10, so not a flat grey.
  public static final Palette.Filter SEVENTH = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      int r = Color.red(rgb);
      int g = Color.green(rgb);
      int b = Color.blue(rgb);
      // For example, rgb(100, 105, 110) spreads by exactly 10 and is dropped.
      return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 10;
    }
  };

  // Not too dim to the eye (perceived luminance above 20 of 255).
  public static final Palette.Filter EIGHTH = new Palette.Filter() {
    @Override
    public boolean isAllowed(int rgb, float[] hsl) {
      // The weights sum to 1, so white scores 255. Pure blue scores 0.114 × 255 ≈ 29 and passes.
      return 0.299f * Color.red(rgb) + 0.587f * Color.green(rgb) + 0.114f * Color.blue(rgb) > 20f;
    }
  };

  private SwatchFilters() {
  }
}
