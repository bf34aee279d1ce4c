package iphone11.wallpapers.offline;

import android.app.Application;

/**
 * The application object. It keeps itself as the instance that code without a Context of its own
 * (such as FileAssetProvider) reads resources through, and starts the push notifications.
 */
public class AndromoApplication extends Application {
	private static AndromoApplication instance;

	public static AndromoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before notification setup, so code that setup runs can already read it. getInstance
		// returns null until this line has run.
		instance = this;
		NotificationSetup.initialize(this);
	}
}
