/*
 * Reward ad helper that never has an ad: every check and show call returns false and its ad type
 * is 0.
 */
package iphone11.wallpapers.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpRewardHelper extends AdHelper {
  @Override protected final boolean isLoaded() {
    return false;
  }

  @Override protected final boolean isViewReady(Activity activity, View view) {
    return false;
  }

  @Override public final boolean showInGroup(Activity activity, ViewGroup group, int indexInGroup) {
    return false;
  }

  @Override protected final int getAdType() {
    return 0;
  }
}
