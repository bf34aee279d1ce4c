package iphone11.wallpapers.offline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every gallery screen: it sets the screen's layout and toolbar up, leads Up to the home
 * screen and asks the screen to refill its ad slot once it has started.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView, so the window and views are built with
		// the detail style.
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();

		final ActionBar toolbar = getSupportActionBar();
		if (toolbar != null) {
			// When the toolbar is disabled it is hidden, and Up is never set up.
			if (isToolbarEnabled())
				toolbar.setDisplayHomeAsUpEnabled(isParentReachable());
			else
				toolbar.hide();
		}
		Analytics.logEvent(getActivityTypeForAnalytics(), "View", getActivityTitleForAnalytics());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Posted so the ad load runs after onStart returns. It runs again on every start, so a
		// screen that comes back refills its slot.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ((item.getItemId() == android.R.id.home) && isParentReachable()) {
			// CLEAR_TOP reuses a running home screen and drops the screens above it, rather than
			// stacking another home screen.
			startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Called once the screen has started; screens with an ad slot fill it here. */
	public void onDelayedAdLoad() {
	}

	/** The style a detail screen lays over the theme. */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/** The simple class names of the screens that the home screen, this screen's parent, opens. */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Tells whether Up from a screen reaches its parent, the home screen. */
	static class ParentChecker {
		/** True when the screen has a parent: the home screen, which lists screens to open. */
		boolean isReachable(Activity activity, String style) {
			// The activity must be an AndromoActivity or the cast throws. An empty list means no
			// parent, so Up is not offered.
			return ((AndromoActivity) activity).getParentClassNamesArray().length > 0;
		}
	}
}
