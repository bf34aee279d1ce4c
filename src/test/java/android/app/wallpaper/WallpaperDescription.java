package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its members; SDK 35
 * has none, so without this empty class WallpaperManager cannot load under Robolectric.
 */
public final class WallpaperDescription {
}
