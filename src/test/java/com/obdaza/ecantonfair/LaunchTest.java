/*
 * Checks the first-launch flow: the splash screen leads to the guide pager on a fresh install, and
 * the guide's start button opens the product centre and clears the first-run preference, so a
 * second splash goes straight to the centre.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obdaza.activity.GuideActivity;
import com.obdaza.activity.StartUpActivity;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends FairTestBase {

	/** The next activity the splash starts once its animation has ended. */
	private Intent splash() {
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// Advances the main looper by five seconds so the splash's delayed navigation runs before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(start).getNextStartedActivity();
	}

	/** Waits until each page the pager holds (pages 0-2 on the first, 1-3 on the last) shows the served picture. */
	private static void pagesShowPictures(android.support.v4.view.ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			loaded(pager.getChildAt(i).findViewById(R.id.iv_show));
		}
	}

	@Test
	public void freshInstallShowsGuideThenCentreAndLaterLaunchSkipsGuide() {
		Intent next = splash();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vPager);
		View start = guide.findViewById(R.id.btn_start);
		assertEquals(View.GONE, start.getVisibility());
		pagesShowPictures(pager);
		// The start button should appear only once the last page, index count - 1, is selected.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, start.getVisibility());
		pagesShowPictures(pager);
		start.performClick();
		assertEquals(NewProductCentreActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Reads with a default of true, so the assertion fails both when the key is missing and
		// when it was left true.
		assertFalse(RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.obdaza.ecantonfair_configinfo", Context.MODE_PRIVATE)
				.getBoolean("BOOLEAN", true));

		// A second splash in the same application now skips the guide.
		assertEquals(NewProductCentreActivity.class.getName(), splash().getComponent().getClassName());
	}
}
