/* Stand-in for the push notification SDK's opened-notification result (see OneSignal.java). */
package com.onesignal;

public class OSNotificationOpenResult {
  public OSNotification notification;
}
