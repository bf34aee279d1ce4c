package iphone11.wallpapers.offline;

/** Switches of the app's features. */
public final class FeatureFlags {
	/** Setting photos as wallpaper is on in this app. */
	public static boolean isWallpaperDisabled() {
		// Constant false, so callers' wallpaper-disabled branches are never taken.
		return false;
	}
}
