/*
 * Drives one full start of the app under Robolectric with native graphics and reports what the
 * main screen shows. It points the app at the test server, builds the splash activity from a
 * launcher intent, waits for the categories, and lets the splash's delay run out. It then builds
 * the activity the splash started, waits for the ring list, prints every visible non-empty text
 * indented by view depth, and renders the decor view to a PNG.
 */
package com.calranex.ring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranex.ring.activities.LogoActivity;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.data.cache.CategoryCache;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wtyt.free.mobile.callvioce.R;

/**
 * Starts the app in its host: the stand-in server, then the launcher activity of the manifest through
 * the splash to the main screen, whose texts are printed and whose picture goes to target/screen.png.
 * Run by `mvn test -Dtest=AppLauncher` (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		System.out.println("stand-in server on port " + TestSupport.server().port());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("wtyt.free.mobile.callvioce", LogoActivity.class.getName());
		Activity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		// waitFor idles the main looper and polls until at least three categories have arrived.
		TestSupport.waitFor(() -> CategoryCache.categories.size() >= 3);
		// Advances the paused main looper's clock by three seconds, so work the splash posted with
		// a delay of up to that long, such as starting the next screen, runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(logo).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestSupport.waitFor(() -> {
			View list = main.findViewById(R.id.plv_ring);
			return list != null && list.getVisibility() == View.VISIBLE;
		});
		View screen = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName());
		print(screen, "");
		// setup has laid out the decor view, so its width and height size the bitmap; native
		// graphics mode lets draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("screenshot: target/screen.png");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}
