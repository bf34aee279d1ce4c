package iphone11.wallpapers.offline;

import android.app.Activity;

/** A full-screen ad shown between screens. */
public abstract class InterstitialHelperBase {
	/**
	 * With a getLimit of zero, as AdConstants.NO_OP_LIMIT, the ad never shows.
	 */
	protected abstract boolean showAd(Activity activity);

	protected abstract boolean isLoaded();

	protected abstract boolean isReady();

	protected abstract boolean isRewarded();

	/** How many times the ad may show. */
	protected abstract int getLimit();

	protected abstract void onAdClosed();
}
