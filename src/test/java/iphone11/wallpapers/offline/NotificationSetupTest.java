package iphone11.wallpapers.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSetupTest {

  /**
   * Builds an open result, hands it to the SDK's open handler and returns the next activity the
   * application started, or null when none was.
   */
  private static Intent open(boolean appInFocus, String url) {
    final OSNotificationOpenResult result = new OSNotificationOpenResult();
    result.notification = new OSNotification();
    result.notification.isAppInFocus = appInFocus;
    result.notification.payload = new OSNotificationPayload();
    result.notification.payload.launchURL = url;
    OneSignal.openNotification(result);
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void openedNotificationOpensItsPageItsScreenOrTheApp() {
    Intent page = open(false, "https://example.com/news");
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals("https://example.com/news", page.getDataString());
    assertEquals(Gallery215280.class.getName(),
        open(false, "andromo://gallery215280").getComponent().getClassName());
    assertEquals(HomeActivity.class.getName(), open(false, null).getComponent().getClassName());
    assertNull(open(true, null));
  }

  @Test
  public void preferenceChangeReachesTheSdkAtOnce() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // Turning sound off changes only soundEnabled; turning notifications off then clears
    // subscribed while sound stays off.
    sp.edit().putBoolean("notification_sound", false).apply();
    assertEquals(Arrays.asList(true, false, true), Arrays.asList(OneSignal.subscribed, OneSignal.soundEnabled, OneSignal.vibrateEnabled));
    sp.edit().putBoolean("notification_enabled", false).apply();
    assertEquals(Arrays.asList(false, false, true), Arrays.asList(OneSignal.subscribed, OneSignal.soundEnabled, OneSignal.vibrateEnabled));
  }
}
