package iphone11.wallpapers.offline;

import android.util.Log;

/** Records the app's events in the log. */
public final class Analytics {
	private static final String TAG = "Analytics";

	public static void logEvent(String category, String action, String label) {
		// Logged at info level only; a null part prints as "null".
		Log.i(TAG, category + " / " + action + " / " + label);
	}
}
