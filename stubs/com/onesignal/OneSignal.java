/*
 * Stand-in for the push notification SDK's entry class. The SDK itself is served, but not the
 * Firebase and Play services builds its pom asks for, and it would reach its push service. Holds
 * the members NotificationSetup calls, under the SDK's names: it keeps the started builder and the
 * subscription, sound and vibrate settings, and hands a notification opened later to the handler
 * set in the builder. No push service is reached.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
  public interface NotificationOpenedHandler {
    void notificationOpened(OSNotificationOpenResult result);
  }

  /** How a notification shows while the app is in front. */
  public enum OSInFocusDisplayOption {
    None, InAppAlert, Notification
  }

  public static final class Builder {
    NotificationOpenedHandler notificationOpenedHandler;
    OSInFocusDisplayOption displayOption;
    boolean unsubscribeWhenNotificationsAreDisabled;

    public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
      notificationOpenedHandler = handler;
      return this;
    }

    public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
      displayOption = option;
      return this;
    }

    public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
      unsubscribeWhenNotificationsAreDisabled = unsubscribe;
      return this;
    }

    /** Starts the SDK with this builder. */
    public void init() {
      started = this;
    }
  }

  private static Builder started;
  /** The subscription, sound and vibrate settings. */
  public static boolean subscribed = true;
  public static boolean soundEnabled = true;
  public static boolean vibrateEnabled = true;

  /**
   * The context is ignored in this stub. The SDK itself needs it to start.
   */
  public static Builder startInit(Context context) {
    return new Builder();
  }

  public static void setSubscription(boolean enable) {
    subscribed = enable;
  }

  public static void enableSound(boolean enable) {
    soundEnabled = enable;
  }

  public static void enableVibrate(boolean enable) {
    vibrateEnabled = enable;
  }

  /** The user opened a notification: it reaches the started SDK's handler. */
  public static void openNotification(OSNotificationOpenResult result) {
    if (started != null && started.notificationOpenedHandler != null) {
      started.notificationOpenedHandler.notificationOpened(result);
    }
  }
}
