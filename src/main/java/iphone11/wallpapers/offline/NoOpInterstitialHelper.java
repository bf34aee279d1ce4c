/*
 * Interstitial helper that never shows anything: every state check and show call returns false,
 * closing does nothing, and its limit is the shared no-op constant.
 */
package iphone11.wallpapers.offline;

import android.app.Activity;

public final class NoOpInterstitialHelper extends InterstitialHelperBase {
  @Override protected final boolean showAd(Activity activity) {
    return false;
  }

  @Override protected final boolean isLoaded() {
    return false;
  }

  @Override protected final boolean isReady() {
    return false;
  }

  @Override protected final boolean isRewarded() {
    return false;
  }

  @Override protected final int getLimit() {
    return AdConstants.NO_OP_LIMIT;
  }

  @Override protected final void onAdClosed() {
  }
}
