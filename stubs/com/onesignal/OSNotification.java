/* Stand-in for the push notification SDK's notification (see OneSignal.java). */
package com.onesignal;

public class OSNotification {
  /** Set when the notification came while the app was in front. */
  public boolean isAppInFocus;
  public OSNotificationPayload payload;
}
