/*
 * Sets up OneSignal push notifications and decides what opening one does. initialize must run
 * first: it stores the context that the open handler later uses, registers that handler, shows
 * notifications even while the app is in focus, then applies the user's notification preferences
 * and reapplies them whenever any preference changes. On open, an http link is opened with a view
 * intent, a link with the app's custom scheme starts the activity it names, and in every other
 * case the main activity is brought up, but only when the app is not already in focus.
 */
package iphone11.wallpapers.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public final class NotificationSetup {

  /**
   * Must be set by initialize before any notification is opened, because the handler starts every
   * activity through it.
   */
  private static Context appContext;

  private static final OneSignal.NotificationOpenedHandler notificationHandler = new OneSignal.NotificationOpenedHandler() {
    @Override
    public final void notificationOpened(OSNotificationOpenResult result) {
      // A URL in the payload opens a web page or a screen of the app.
      if (result.notification != null && result.notification.payload != null) {
        String url = result.notification.payload.launchURL;
        if (url != null && !url.isEmpty()) {
          if (url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the start comes from a plain context rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return;
          } else if (url.startsWith("andromo://")) {
            // The activity name is the text after the first "://"; a link ending in "://Gallery"
            // gives "Gallery".
            String activityName = url.split("://")[1];
            String className = resolveActivityClassName(appContext, activityName);
            try {
              Class<?> clazz = appContext.getClassLoader().loadClass(className);
              // Only an Activity subclass is started; any other class, an empty name from a failed
              // lookup, or a load error falls through to the main-activity path below.
              if (Activity.class.isAssignableFrom(clazz)) {
                Intent intent = new Intent(appContext, clazz);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                appContext.startActivity(intent);
                return;
              }
            } catch (Throwable t) {
              // Fall through to open main app
            }
          }
        }
      }

      // Otherwise the app's main activity opens.
      if (!result.notification.isAppInFocus) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then nothing is opened.
        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launchIntent != null) {
          launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          appContext.startActivity(launchIntent);
        }
      }
    }
  };

  /**
   * Compares the name with each entry of the activity class array, ignoring case, and returns the
   * package-qualified entry in the array's own spelling: "gallery" against an entry "Gallery"
   * gives the package name plus ".Gallery". With no match it returns an empty string.
   */
  static String resolveActivityClassName(Context context, String name) {
    int[] arrayIds = new int[]{R.array.activity_000_classes};
    for (int arrId : arrayIds) {
      for (String className : context.getResources().getStringArray(arrId)) {
        if (className.equalsIgnoreCase(name)) {
          return context.getPackageName() + "." + className;
        }
      }
    }
    return "";
  }

  /**
   * Kept in a static field because SharedPreferences holds its listeners only weakly; without this
   * reference the listener could be collected and stop firing.
   */
  private static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

  public static void initialize(Context context) {
    appContext = context;
    OneSignal.Builder builder = OneSignal.startInit(context);
    builder.setNotificationOpenedHandler(notificationHandler);
    builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
    builder.unsubscribeWhenNotificationsAreDisabled(true);
    builder.init();

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    applyPreferences(sp);
    // A change to any key reapplies all three settings, not just the one that changed.
    preferenceListener = (sharedPreferences, key) -> applyPreferences(sharedPreferences);
    sp.registerOnSharedPreferenceChangeListener(preferenceListener);
  }

  private static void applyPreferences(SharedPreferences sp) {
    // Each setting defaults to on when its key has never been stored.
    boolean enabled = sp.getBoolean("notification_enabled", true);
    boolean sound = sp.getBoolean("notification_sound", true);
    boolean vibrate = sp.getBoolean("notification_vibrate", true);
    OneSignal.setSubscription(enabled);
    OneSignal.enableSound(sound);
    OneSignal.enableVibrate(vibrate);
  }
}
