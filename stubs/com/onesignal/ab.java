/*
 * Stand-in for the push notification SDK's opened-notification result, which no package registry
 * reached here serves. Written from NotificationSetup's reads, keeping its names.
 */
package com.onesignal;

public final class ab {
  /** The notification. */
  public final a a;

  public ab(a notification) {
    a = notification;
  }

  public static final class a {
    /** Set when the app should not be opened for it. */
    public final boolean a;
    /** Its payload. */
    public final d d;

    public a(boolean a, d d) {
      this.a = a;
      this.d = d;
    }
  }

  public static final class d {
    /** The URL it carries. */
    public final String k;

    public d(String k) {
      this.k = k;
    }
  }
}
