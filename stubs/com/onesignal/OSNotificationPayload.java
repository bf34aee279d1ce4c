/* Stand-in for the push notification SDK's notification payload (see OneSignal.java). */
package com.onesignal;

public class OSNotificationPayload {
  /** The URL the notification opens. */
  public String launchURL;
}
