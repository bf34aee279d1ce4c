package iphone11.wallpapers.offline;

import android.app.Activity;
import android.widget.LinearLayout;

import iphone11.wallpapers.offline.ads.AdConfig;

/** Fills a screen's ad slot. The app has no ad network, so the no-op banner takes the slot. */
public final class AdLoader {
	public static void loadAd(Activity activity, LinearLayout container) {
		loadAd(activity, container, AdConfig.CONTENT);
	}

	public static void loadAd(Activity activity, LinearLayout container, AdConfig kind) {
		// The kind is ignored: every slot gets the no-op banner, at the container's first
		// position.
		new NoOpBannerHelper().showInGroup(activity, container, 0);
	}
}
