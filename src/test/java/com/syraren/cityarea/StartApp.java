/*
 * start repeatedly runs the main looper and rescans the whole view tree with read. read tallies
 * picture tiles and collects visible texts into the three shared fields. Polling stops once every
 * tile shows a bitmap, and then the final tallies and a rendered snapshot of the window are
 * written out.
 */
package com.syraren.cityarea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apiexample.ApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: serves stubs/server/api.json, launches the manifest's launcher activity with real
 * background tasks, waits for the squares and their pictures, prints what the screen shows and
 * saves it as target/start.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Recounted from zero on every polling pass, together with pictures and texts, so all three
	 * describe only the latest scan.
	 */
	private int tiles;
	private int pictures;
	private StringBuilder texts = new StringBuilder();

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.fromFile("stubs/server/api.json");
		server.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		View screen = activity.getWindow().getDecorView();
		// At most 200 passes of 50 ms, about ten seconds. The wait ends early only once at least
		// one tile exists and all tiles have pictures, so a screen with no tiles always waits the
		// full time.
		for (int i = 0; i < 200 && (tiles == 0 || pictures < tiles); i++) {
			Thread.sleep(50);
			// Runs main-thread work queued by background tasks, such as their result callbacks, so
			// the next scan sees the updated views.
			shadowOf(Looper.getMainLooper()).idle();
			tiles = 0;
			pictures = 0;
			texts.setLength(0);
			read(screen);
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
		System.out.println(pictures + " of " + tiles + " tiles have a picture");
		// The bitmap matches the decor view's laid-out size, and native graphics mode makes the
		// drawn pixels real in the saved image.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
		server.stop();
	}

	private void read(View view) {
		if (view instanceof TextView)
			texts.append("[").append(((TextView) view).getText()).append("] ");
		// Only image views with the imageView id count as tiles, and a tile counts as pictured
		// only when it holds a BitmapDrawable with a bitmap, so other placeholder drawables are
		// not counted.
		if (view instanceof ImageView && view.getId() == com.syraren.znhb.R.id.imageView) {
			tiles++;
			if (((ImageView) view).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() != null)
				pictures++;
		}
		// Depth-first recursion, so texts are collected in the order the views sit in the tree.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				read(((ViewGroup) view).getChildAt(i));
	}
}
