/*
 * Shared base for the app's Robolectric tests. It starts one local HTTP server, routes the app's
 * plain HTTP to it through the JVM proxy properties, and offers helpers that run the main looper
 * until a condition holds and read text from views, dialogs and toasts. Tests reach server state
 * through the static server field.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaza.ecantonfair.utils.ToastManager;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FairServer;

/** Starts the stand-in server once and points the app's HTTP at it through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class FairTestBase {
	/**
	 * Static, so a server started for one test class is reused by the next; nothing here stops it.
	 */
	protected static FairServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the server pick a free port, which port() reports below.
			server = FairServer.start(0);
		}
		// Set at every class start because the proxy properties hold for the whole JVM, and every
		// http request goes through them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Lets the last toast end: ToastManager's view is static and outlives the test. */
	@After
	public void endToast() {
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
	}

	/** Runs the main looper, letting background requests finish, until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition) {
		// The deadline is on the wall clock, so the wait lasts up to 15 s of real time. Each round
		// sleeps 20 ms for background threads and advances the looper by 100 ms.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// fail throws an Error, which passes the catch below unchanged; only
					// exceptions from the condition or the sleep are wrapped.
					fail("condition not reached in time");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		// Searches the activity's whole window through its decor view.
		return text(a.getWindow().getDecorView(), id);
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The message of the app's alarm dialog showing now, or null. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Also null when the dialog has no tv_msg view, as with a plain list dialog.
		return d != null && d.isShowing() && d.findViewById(R.id.tv_msg) != null ? text(d.getWindow().getDecorView(), R.id.tv_msg) : null;
	}

	/** Waits for the served picture (64 px wide; the app's placeholders are narrower). */
	public static void loaded(ImageView iv) {
		idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 64);
	}

	/** The text of the toast ToastManager shows now, or null (its window view is private to it). */
	public static String toastText() {
		try {
			Field f = ToastManager.class.getDeclaredField("toast_view");
			f.setAccessible(true);
			View v = (View) f.get(null);
			// A hidden toast view counts as no toast.
			if (v == null || v.getVisibility() != View.VISIBLE) {
				return null;
			}
			return text(v, R.id.message);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
