/*
 * Holds a context and an intent so that starting the activity can be passed around as a Runnable
 * and done later, when run is called.
 */
package iphone11.wallpapers.offline;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable {
  private final Context context;

  private final Intent intent;

  public StartActivityRunnable(Context context, Intent intent) {
    this.context = context;
    this.intent = intent;
  }

  @Override public final void run() {
    context.startActivity(intent);
  }
}
