package iphone11.wallpapers.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public final class NotificationSetup {

  private static Context appContext;

  private static final com.onesignal.ai.i notificationHandler = new com.onesignal.ai.i() {
    @Override
    public final void a(com.onesignal.ab notification) {
      // 1. Check for URL payload
      if (notification.a != null && notification.a.d != null) {
        String url = notification.a.d.k;
        if (url != null && !url.isEmpty()) {
          if (url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return;
          } else if (url.startsWith("andromo://")) {
            String activityName = url.split("://")[1];
            String className = resolveActivityClassName(appContext, activityName);
            try {
              Class<?> clazz = appContext.getClassLoader().loadClass(className);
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

      // 2. Fallback: open the app's main activity
      if (!notification.a.a) {
        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launchIntent != null) {
          launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          appContext.startActivity(launchIntent);
        }
      }
    }
  };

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

  private static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

  public static void initialize(Context context) {
    appContext = context;
    com.onesignal.ai.a_2 builder = com.onesignal.ai.b(context);
    builder.b = notificationHandler;
    int logLevel = com.onesignal.ai.k.c;
    com.onesignal.ai.c().h = false;
    builder.i = logLevel;
    builder.f = true;
    com.onesignal.ai.a(builder);

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    applyPreferences(sp);
    preferenceListener = (sharedPreferences, key) -> applyPreferences(sharedPreferences);
    sp.registerOnSharedPreferenceChangeListener(preferenceListener);
  }

  private static void applyPreferences(SharedPreferences sp) {
    boolean enabled = sp.getBoolean("notification_enabled", true);
    boolean sound = sp.getBoolean("notification_sound", true);
    boolean vibrate = sp.getBoolean("notification_vibrate", true);
    com.onesignal.ai.c(enabled);
    com.onesignal.ai.b(sound);
    com.onesignal.ai.a(vibrate);
  }
}
