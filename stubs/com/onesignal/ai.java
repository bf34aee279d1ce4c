/*
 * Stand-in for the push notification SDK's entry class, which no package registry reached here
 * serves. Written from NotificationSetup's calls, keeping the names it uses: it keeps the init
 * builder and the enabled / sound / vibrate settings, and hands a notification opened later to the
 * handler set in the builder. No push service is reached.
 */
package com.onesignal;

import android.content.Context;

public final class ai {
  /** Handler of an opened notification. */
  public interface i {
    void a(ab notification);
  }

  /** Init builder. */
  public static final class a_2 {
    /** Opened-notification handler. */
    public i b;
    public boolean f;
    /** Log level. */
    public int i;
  }

  /** Log levels. */
  public static final class k {
    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;
  }

  /** Settings. */
  public static final class e {
    public boolean h = true;
  }

  private static final e settings = new e();
  private static a_2 started;
  /** The enabled, sound and vibrate settings. */
  public static boolean enabled = true;
  public static boolean sound = true;
  public static boolean vibrate = true;

  public static a_2 b(Context context) {
    return new a_2();
  }

  public static e c() {
    return settings;
  }

  /** Starts the SDK with the builder. */
  public static void a(a_2 builder) {
    started = builder;
  }

  /** Notifications on or off. */
  public static void c(boolean on) {
    enabled = on;
  }

  /** Sound on or off. */
  public static void b(boolean on) {
    sound = on;
  }

  /** Vibration on or off. */
  public static void a(boolean on) {
    vibrate = on;
  }

  /** The user opened a notification: it reaches the started SDK's handler. */
  public static void a(ab notification) {
    if (started != null && started.b != null) {
      started.b.a(notification);
    }
  }
}
