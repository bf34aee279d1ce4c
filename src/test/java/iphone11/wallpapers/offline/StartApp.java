/*
 * Walks the app's own launch path so the screen shown is whatever the manifest marks as launcher.
 * The activity is created, made visible and its main looper drained before the decor view is read.
 * Texts are then collected depth-first from shown text views, and the decor view is drawn into a
 * bitmap of its laid-out size and saved as PNG.
 */
package iphone11.wallpapers.offline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the launcher does, prints the texts on its screen and writes
 * a picture of the screen to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The launcher class is loaded by name from this intent, so the test follows the manifest
		// rather than a fixed class.
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		final Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// Runs work posted during setup so the texts and picture reflect the settled screen.
		ShadowLooper.idleMainLooper();

		final View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// Width and height come from the laid-out decor view; createBitmap throws if either is
		// zero.
		final Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must already exist
		// or opening throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/screen.png");
	}

	/**
	 * Pre-order recursion; isShown also needs every ancestor visible, so texts inside hidden
	 * panels are skipped, and TextView subclasses such as buttons print too.
	 */
	private static void printTexts(View view) {
		if ((view instanceof TextView) && view.isShown())
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
