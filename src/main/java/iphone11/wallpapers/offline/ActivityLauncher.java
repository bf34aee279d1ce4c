package iphone11.wallpapers.offline;

import android.app.Activity;
import android.content.Intent;

/** Opens a screen from another; the app shows no interstitial ad first. */
public final class ActivityLauncher {
	public static void start(Activity activity, Intent intent) {
		// Calls run directly, on the caller's thread, rather than posting it.
		new StartActivityRunnable(activity, intent).run();
	}
}
