/*
 * Starts the new-product centre against the shared server and checks what it shows and does: the
 * tab buttons switching the pager, title and label colours, the back key's two-press exit, each
 * page's banner carousel, and the phase grids built from the server's data. start() builds the
 * activity and idles until both pager pages have a banner adapter and phase rows. Every other
 * helper reads through the centre field it sets. The helpers turn a page's views into values that
 * can be compared, such as the lit banner dot or a list of headings and cells with picture
 * indexes, and tap cells or banners, returning the intent the centre started.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.activity.camara.ScanActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.adapter.ImageAdapter;
import com.obdaza.ecantonfair.model.cantonfair.IndustryImage;
import com.obdaza.ecantonfair.product.EUserModifyActivity;
import com.obdaza.ecantonfair.product.IndustryNewProductActivity;
import com.obdaza.ecantonfair.product.NewProductCentreActivity;
import com.obdaza.ecantonfair.product.NewProductInformationActivity;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.view.viewpager.ViewFlow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/** The new-product centre as the app starts it: tabs, back-to-exit, both pages' banners and phase grids. */
public class CentreTest extends FairTestBase {
	/** Pages of the centre's pager. */
	static final int NEWS = 0, INDUSTRY = 1;

	/**
	 * Set by start(). Every helper reads pages and views through it, so start() must run first in
	 * each test.
	 */
	NewProductCentreActivity centre;

	/** Starts the centre and waits until both pages have their banners and phases from the server. */
	void start() {
		// setup() drives the activity through create, start and resume, so its pager and both page
		// fragments exist before the wait below.
		centre = Robolectric.buildActivity(NewProductCentreActivity.class).setup().get();
		// Both pages are waited for, not just the shown one, because tests read either page's
		// banners and phase rows without switching tabs.
		idleUntil(() -> flow(NEWS).getAdapter() != null && flow(INDUSTRY).getAdapter() != null
				&& phases(NEWS).getChildCount() > 0 && phases(INDUSTRY).getChildCount() > 0);
	}

	View page(int page) {
		// Returns the page fragment's root view, so that fragment must already have its view;
		// start() makes sure of that.
		return centre.pagerAdapter.getItem(page).getView();
	}

	ViewFlow flow(int page) {
		return page(page).findViewById(R.id.viewflow);
	}

	ViewGroup phases(int page) {
		return page(page).findViewById(R.id.ll_phase);
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that comes due, which makes
		// carousel timers fire without waiting on the wall clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Index of the highlighted banner dot, -1 if none. */
	int litDot(int page) {
		ViewGroup dots = page(page).findViewById(R.id.ll_point);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The lit dot is recognised by the drawable resource it was created from, read through
			// Robolectric's shadow, since ImageView offers no other way to see which picture is
			// set.
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.point_normal10) {
				return i;
			}
		}
		// -1 also covers a page with no dots at all.
		return -1;
	}

	/**
	 * What a page shows under its banner: each heading with its date, then each industry cell as
	 * "name bgIndex/iconIndex", the indexes into that phase's IndustryImage arrays.
	 */
	List<String> shown(int page) {
		int[][] bgs = { IndustryImage.phase1Bg, IndustryImage.phase2Bg, IndustryImage.phase3Bg };
		int[][] icons = { IndustryImage.phase1Icon, IndustryImage.phase2Icon, IndustryImage.phase3Icon };
		List<String> out = new ArrayList<String>();
		int phase = -1;
		for (int i = 0; i < phases(page).getChildCount(); i++) {
			View v = phases(page).getChildAt(i);
			GridView grid = v.findViewById(R.id.mygridview);
			if (grid == null) {
				String heading = text(v, R.id.tv_phase);
				// Heading rows have no grid, and the phase index comes from the heading's last
				// digit: Phase 2 gives '2' - '1' = 1, which selects the second pair of
				// IndustryImage arrays for the grid rows that follow.
				phase = heading.charAt(heading.length() - 1) - '1';
				out.add(heading + " " + text(v, R.id.tv_date));
				continue;
			}
			for (int j = 0; j < grid.getChildCount(); j++) {
				View cell = grid.getChildAt(j);
				// Both pictures are set as view backgrounds, not image drawables, so their
				// resource ids are read from the background's shadow.
				int bg = shadowOf(cell.findViewById(R.id.iv_bg).getBackground()).getCreatedFromResId();
				int icon = shadowOf(cell.findViewById(R.id.iv_icon).getBackground()).getCreatedFromResId();
				// An index of -1 means the cell shows a picture outside that phase's arrays;
				// matching indexes such as 2/2 mean the background and the icon come from the same
				// array position.
				out.add(text(cell, R.id.tv_content) + " " + indexOf(bgs[phase], bg) + "/"
						+ indexOf(icons[phase], icon));
			}
		}
		return out;
	}

	static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** The grid cell showing name on the page. */
	View cell(int page, String name) {
		for (int i = 0; i < phases(page).getChildCount(); i++) {
			GridView grid = phases(page).getChildAt(i).findViewById(R.id.mygridview);
			for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
				if (name.equals(text(grid.getChildAt(j), R.id.tv_content))) {
					return grid.getChildAt(j);
				}
			}
		}
		// Failing here instead of returning null makes a missing industry show up as a failure
		// that names it.
		throw new AssertionError(name + " not shown");
	}

	/** The background and icon drawables of the grid cell showing name. */
	List<Integer> pictures(int page, String name) {
		View cell = cell(page, name);
		return Arrays.asList(shadowOf(cell.findViewById(R.id.iv_bg).getBackground()).getCreatedFromResId(),
				shadowOf(cell.findViewById(R.id.iv_icon).getBackground()).getCreatedFromResId());
	}

	/** Taps the grid cell showing name on the page and returns the activity it started. */
	Intent tapIndustry(int page, String name) {
		View cell = cell(page, name);
		GridView grid = (GridView) cell.getParent();
		int j = grid.indexOfChild(cell);
		// The grid's own item click path is used, with the cell's child index as both position and
		// id, so the page's item click listener runs.
		grid.performItemClick(cell, j, j);
		// Robolectric's getNextStartedActivity removes the intent it returns, so each tap's intent
		// is read once; null means nothing was started.
		return shadowOf(centre).getNextStartedActivity();
	}

	/** Taps the banner the page shows now and returns the url the opened WebViewActivity gets. */
	String tapBanner(int page) {
		// Only the banner the ViewFlow has selected is tapped, so the url depends on which banner
		// the carousel shows at that moment.
		flow(page).getSelectedView().findViewById(R.id.imgView).performClick();
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("WEBVIEW_URL");
	}

	void assertTab(int page, int title, int tv1Colour, int tv2Colour) {
		// Checks the pager's page, the title text and both tab labels' text colours; the two
		// labels swap colours when the tab changes.
		assertEquals(page, ((android.support.v4.view.ViewPager) centre.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(centre.getString(title), text(centre, R.id.tv_title));
		assertEquals(tv1Colour, ((TextView) centre.findViewById(R.id.main_tv1)).getCurrentTextColor());
		assertEquals(tv2Colour, ((TextView) centre.findViewById(R.id.main_tv2)).getCurrentTextColor());
	}

	/** The carousel of the page moves on to the next banner by itself within its time span. */
	void assertRolls(int page) {
		int dot = litDot(page);
		// 2000 ms is taken as enough for one carousel step. With three banners the expected dot
		// wraps: dot 2 goes to (2 + 1) % 3 = 0.
		idle(2000);
		assertEquals((dot + 1) % 3, litDot(page));
	}

	/** A finger drags right across the pager, towards page 0. */
	static void swipe(View v) {
		long t = SystemClock.uptimeMillis();
		// The drag runs at 80% of the view's height: ten moves of 25 px over 100 ms from x 10 to x
		// 260, then a lift. The 1000 ms idle lets any settling scroll finish.
		float y = v.getHeight() * 0.8f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 25, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 260, y, 0));
		idle(1000);
	}

	@Test
	public void tabsSwitchPagesTitlesColoursAndCarouselsAndFollowTheSession() {
		start();
		// The centre opens on the industry page, not on page 0.
		assertTab(INDUSTRY, R.string.new_product_center, 0xfffb5643, 0xff757575);
		centre.findViewById(R.id.ll2).performClick();
		assertTab(NEWS, R.string.recommendaion, 0xff757575, 0xfffb5643);
		assertRolls(NEWS);
		centre.findViewById(R.id.ll1).performClick();
		assertTab(INDUSTRY, R.string.new_product_center, 0xfffb5643, 0xff757575);
		assertRolls(INDUSTRY);
		// The pager is still on the industry page after the drag, so pages change only through the
		// tabs.
		swipe(centre.findViewById(R.id.viewpager));
		assertTab(INDUSTRY, R.string.new_product_center, 0xfffb5643, 0xff757575);

		centre.findViewById(R.id.btn_scan).performClick();
		assertEquals(ScanActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		// With no session the user button starts nothing; with one saved it opens the user editor.
		// The session is cleared again so that later tests start signed out.
		PreferencesUtils.clearSession(centre);
		centre.findViewById(R.id.btn_user).performClick();
		assertNull(shadowOf(centre).getNextStartedActivity());
		PreferencesUtils.saveSession(centre, "s-centre");
		centre.findViewById(R.id.btn_user).performClick();
		assertEquals(EUserModifyActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		PreferencesUtils.clearSession(centre);
	}

	static void back(android.app.Activity a) {
		// Sends a full press, down then up, and runs what it posts to the main looper.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(10);
	}

	@Test
	public void backClosesOtherScreensAndTwiceWithinTwoSecondsEndsTheAppOnTheCentre() throws InterruptedException {
		start();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(centre, WebViewActivity.class).putExtra("WEBVIEW_URL", "http://m.tradeshow.example/")).setup().get();
		back(web);
		// Back on another screen finishes only that screen; the centre stays.
		assertTrue(web.isFinishing());
		assertFalse(centre.isFinishing());

		back(centre);
		// A first back on the centre only shows the exit toast.
		assertEquals(centre.getString(R.string.exit_to_login_tips), toastText());
		// the window is measured on the wall clock
		Thread.sleep(2100);
		// More than two seconds after the first press, this press counts as a new first press, so
		// it neither finishes the centre nor kills the process.
		back(centre);
		assertFalse(centre.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Inside the window, the second press finishes the centre and kills the app's own process.
		back(centre);
		assertTrue(centre.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Robolectric keeps the killed pids; clearing them stops this kill from showing in later
		// tests.
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void industryPageShowsTypeTwoBannersAndThePhasesWithNewProducts() {
		start();
		assertEquals(View.VISIBLE, page(INDUSTRY).findViewById(R.id.fl_viewpager).getVisibility());
		assertEquals(3, ((ViewGroup) page(INDUSTRY).findViewById(R.id.ll_point)).getChildCount());
		assertEquals(0, litDot(INDUSTRY));
		assertRolls(INDUSTRY);
		// Each cell's two indexes are equal, and some indexes are skipped: Fuel & Chemicals is the
		// second cell but uses index 2. So a cell's pictures follow its industry, not its place in
		// the grid.
		assertEquals(Arrays.asList("Phase 1 Apr 15 – Apr 19", "Hardware & Tools 0/0", "Fuel & Chemicals 2/2", "Consumer Goods 3/3",
				"Food 4/4", "Phase 2 Apr 23 – Apr 27", "Design & Decoration 0/0", "Aviation 1/1", "Phase 3 May 1 – May 5",
				"Toys & Games 1/1", "Handicrafts 3/3", "Jewelry & Diamonds 4/4"), shown(INDUSTRY));
		// each industry's background and icon are its own pictures
		assertEquals(Arrays.asList(R.drawable.shejibeijing_bg, R.drawable.shejibeijing), pictures(INDUSTRY, "Design & Decoration"));
		assertEquals(Arrays.asList(R.drawable.hangkong_bg, R.drawable.hangkong), pictures(INDUSTRY, "Aviation"));
		// Tapping a cell opens the industry's product list with the industry id and name as
		// extras.
		Intent open = tapIndustry(INDUSTRY, "Handicrafts");
		assertEquals(IndustryNewProductActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(304, open.getIntExtra("INDUSTRY_ID", 0));
		assertEquals("Handicrafts", open.getStringExtra("INDUSTRY_NAME"));
	}

	@Test
	public void newsPageShowsTypeOneBannersAndThePhasesWithNews() {
		start();
		// The centre opens on the industry page, so the news tab is clicked first.
		centre.findViewById(R.id.ll2).performClick();
		assertEquals(View.VISIBLE, page(NEWS).findViewById(R.id.fl_viewpager).getVisibility());
		assertEquals(3, ((ViewGroup) page(NEWS).findViewById(R.id.ll_point)).getChildCount());
		assertRolls(NEWS);
		assertEquals(Arrays.asList("Phase 1 Apr 15 – Apr 19", "Hardware & Tools 0/0", "Resources & Minerals 1/1", "Food 4/4",
				"Medical & Health 5/5", "Phase 2 Apr 23 – Apr 27", "Aviation 1/1", "Information & Media 2/2", "Phase 3 May 1 – May 5",
				"Recycled Materials 0/0", "Toys & Games 1/1", "Others 5/5"), shown(NEWS));
		// On this page a tap opens the information screen; only the id extra is checked.
		Intent open = tapIndustry(NEWS, "Information & Media");
		assertEquals(NewProductInformationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(203, open.getIntExtra("INDUSTRY_ID", 0));
	}

	@Test
	public void bannerTapOpensTheShownBannersPage() {
		start();
		String page = "http://m.tradeshow.example/index.php?ac=index_product&id=";
		assertEquals(0, litDot(INDUSTRY));
		ImageView shown = flow(INDUSTRY).getSelectedView().findViewById(R.id.imgView);
		// The tap waits until the shown banner's picture has loaded.
		idleUntil(() -> shown.getDrawable() != null);
		// The url ends with the shown banner's id. After one carousel step of 2000 ms the second
		// dot is lit, and the tap gives the next banner's id.
		assertEquals(page + 1001, tapBanner(INDUSTRY));
		idle(2000);
		assertEquals(1, litDot(INDUSTRY));
		assertEquals(page + 2001, tapBanner(INDUSTRY));

		// a carousel of plain picture addresses
		String[] photos = { "http://img.tradeapp.example/pic/b1.png", "http://img.tradeapp.example/pic/b2.png" };
		// Positions run past the array's end: position 3 of two pictures shows photos[1],
		// consistent with 3 % 2 = 1, and the wait reads that from the url tag AQuery sets.
		View item = new ImageAdapter(centre, photos).getView(3, null, new FrameLayout(centre));
		idleUntil(() -> photos[1].equals(item.findViewById(R.id.imgView).getTag(AQuery.TAG_URL)));
	}
}
