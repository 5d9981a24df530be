/*
 * Drives the app end to end under Robolectric. It resolves the package's launcher intent, builds
 * that activity, then repeatedly idles the main looper, takes the next activity the current screen
 * started, and builds that one in turn. Each built screen's visible view tree is printed:
 * non-empty texts, and image views that have a drawable and carry an AQuery URL tag. When a screen
 * starts nothing by itself but has a start button, the walk jumps its pager to the last page,
 * prints that page and clicks the button to get the next intent.
 */
package com.obdaza.ecantonfair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the host. It launches the manifest's launcher activity with the
 * stand-in server behind the proxy setting, follows the activities the app starts and prints each
 * screen: its texts and the web pictures it shows. Left out of the plain test run; the README's start command runs it.
 */
public class StartApp extends FairTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(launch);
		// The walk stops after five hops or once a screen starts no further activity, so screens
		// that keep starting others cannot loop forever.
		for (int i = 0; i < 5 && screen != null; i++) {
			// Four seconds of looper time let delayed main-thread work run, so an activity started
			// after a delay is recorded before getNextStartedActivity reads it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			Intent next = shadowOf(screen).getNextStartedActivity();
			View startButton = screen.findViewById(R.id.btn_start);
			if (next == null && startButton != null) {
				// The person pages through the guide and taps Start.
				android.support.v4.view.ViewPager pager = screen.findViewById(R.id.vPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				System.out.println("  (last page)");
				print(screen.getWindow().getDecorView());
				System.out.println("  (tap: Start)");
				startButton.performClick();
				next = shadowOf(screen).getNextStartedActivity();
			}
			screen = next == null ? null : show(next);
		}
	}

	private Activity show(Intent intent) throws Exception {
		// Only explicit intents work here: the component's class is loaded reflectively, and
		// asSubclass throws if it is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Gives the screen's requests to the stand-in server time to answer.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("== " + cls.getName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private void print(View v) {
		// A view that is not VISIBLE is skipped with its whole subtree, so texts on hidden views
		// are not printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && v.getTag(AQuery.TAG_URL) != null) {
			System.out.println("  [picture " + v.getTag(AQuery.TAG_URL) + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
