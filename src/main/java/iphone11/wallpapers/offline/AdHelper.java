package iphone11.wallpapers.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** An ad that shows inside a screen's layout. */
public abstract class AdHelper {
	/**
	 * Whether an ad has arrived; without one, showInGroup has nothing to show.
	 */
	protected abstract boolean isLoaded();

	protected abstract boolean isViewReady(Activity activity, View view);

	/** Puts the ad into the group at the index; false when there is none to show. */
	public abstract boolean showInGroup(Activity activity, ViewGroup group, int indexInGroup);

	protected abstract int getAdType();
}
