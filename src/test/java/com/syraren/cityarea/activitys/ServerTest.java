package com.syraren.cityarea.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apiexample.ApiServer;

import com.sun.net.httpserver.HttpServer;
import com.syraren.cityarea.util.FileUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against the server stand-in holding the tables that the test gives, with tasks
 * run on the calling thread and their results delivered by idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected ApiServer server;
	private HttpServer textServer;

	@Before
	public void runTasksInPlace() {
		// Background work then runs on the calling thread inside execute(), while results still
		// wait on the main looper for idle(). HttpJobTaskTest swaps in a real thread where it
		// needs one.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the server with tables given as JSON text. */
	protected void serve(String tables) throws Exception {
		server = new ApiServer(new JSONObject(tables));
		server.start();
	}

	/** Starts a server that answers every request with the same text, as a broken server would. */
	protected void serveText(String text) throws Exception {
		// Only one server answers at a time.
		stopServer();
		textServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		textServer.createContext("/", exchange -> {
			// The length sent is in UTF-8 bytes, not characters: five Chinese characters make 15
			// bytes.
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			// A length of 0 makes HttpServer send a chunked reply, so empty text still gets an
			// empty body.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		textServer.start();
		// Every plain http request in the JVM now goes to this server, whatever host it names.
		// stopServer leaves these properties set.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(textServer.getAddress().getPort()));
	}

	/** Puts a file that no picture decoder can read into the app's cache. */
	protected static void cacheBrokenFile(String fileName) throws Exception {
		// Two bytes that no picture format starts with.
		Files.write(new File(FileUtil.getRoot(RuntimeEnvironment.getApplication()) + fileName).toPath(), new byte[] { 1, 2 });
	}

	@After
	public void stopServer() {
		// Also called by serveText. Nulling both fields makes a second call do nothing.
		if (server != null)
			server.stop();
		if (textServer != null)
			textServer.stop(0);
		server = null;
		textServer = null;
	}

	protected static void idle() {
		// Five passes, so work queued while results are delivered also runs. Anything queued after
		// the fifth pass stays pending.
		for (int i = 0; i < 5; i++)
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picture an image view shows, or null. */
	protected static Bitmap bitmap(View imageView) {
		Drawable drawable = ((ImageView) imageView).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** The texts of all text views below a view, each followed by '|'. */
	protected static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}
}
