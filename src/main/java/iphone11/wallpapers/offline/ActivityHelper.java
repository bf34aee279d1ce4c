package iphone11.wallpapers.offline;

import android.app.Activity;
import android.content.Intent;

/** How a photo is set as wallpaper on this device. */
public final class ActivityHelper {
	/** The photo is offered to the system's "set as" chooser rather than set straight away. */
	public static boolean isSetAsChooserSupported() {
		return true;
	}

	/**
	 * When no app takes the "set as" chooser, the screen sets the wallpaper from the photo itself
	 * instead of handing over to the system's wallpaper picker.
	 */
	public static boolean hasWallpaperFallback() {
		return false;
	}

	/** Hands over to the system's wallpaper picker. */
	public static void showWallpaperFallback(Activity activity) {
		// The chooser wraps the plain set-wallpaper intent, so the user picks the app that sets
		// it; its title comes from set_as_chooser_title.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}
}
