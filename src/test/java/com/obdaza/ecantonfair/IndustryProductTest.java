/*
 * Tests the industry new-product list and the product detail screen against the shared server.
 * list() starts the list as the industry grid would and waits for its first page. Helpers then
 * scroll the XListView to a row, click its load-more footer, or tap inside a row. open() taps a
 * row and builds the detail from the intent that was started, and detail() waits for its card.
 * signIn() logs in through HttpUtil and stores the session that praise and inquiry need; the other
 * tests clear the session or save an unknown one.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obdaza.activity.web.ShowWebImageActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.IndustryNewProductActivity;
import com.obdaza.ecantonfair.product.IndustryNewProductDetailActivity;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.MD5;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.ToastManager;
import com.obdaza.ecantonfair.view.XListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Industry new products: the list (banners, paging, praise) and the product detail (gallery, booths, inquiry). */
public class IndustryProductTest extends FairTestBase {

	/** Gallery selection as on a device: Robolectric otherwise calls the listener at once with no view. */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinnerSelection() {
		// Cleared after each test, so classes run later in the same JVM get Robolectric's default
		// selection.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The list as the industry grid starts it; waits for page 1 and the banners. */
	private IndustryNewProductActivity list(int industryId, String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IndustryNewProductActivity.class);
		i.putExtra("INDUSTRY_ID", industryId);
		i.putExtra("INDUSTRY_NAME", name);
		// The intent carries the same extras the grid tap sends: INDUSTRY_ID and INDUSTRY_NAME.
		IndustryNewProductActivity a = Robolectric.buildActivity(IndustryNewProductActivity.class, i).setup().get();
		XListView lv = a.findViewById(R.id.listview);
		// Ready means both an adapter and two header views, before any rows are read.
		idleUntil(() -> lv.getAdapter() != null && lv.getHeaderViewsCount() == 2);
		return a;
	}

	private static int rows(XListView lv) {
		// Counts product rows only: 7 adapter entries with 2 headers and 1 footer give 4 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view at list position p, scrolling the list until it is on screen. */
	private static View shown(XListView lv, int p) {
		// Scrolls at most 40 steps of 60 px, up when p is above the first visible row and down
		// otherwise, idling after each step so the list lays out.
		for (int k = 0; k < 40 && (p < lv.getFirstVisiblePosition() || p > lv.getLastVisiblePosition()); k++) {
			lv.scrollListBy(p < lv.getFirstVisiblePosition() ? -60 : 60);
			idle();
		}
		// Child indexes count from the first visible position, so p is made relative to it.
		return lv.getChildAt(p - lv.getFirstVisiblePosition());
	}

	/** The shown view of product row pos. */
	private static View row(XListView lv, int pos) {
		// Product row pos comes after the headers: row 0 with two headers is list position 2.
		return shown(lv, lv.getHeaderViewsCount() + pos);
	}

	/** Scrolls to the load-more footer and clicks it. */
	private static void loadMore(XListView lv) {
		int before = rows(lv);
		// The footer is the last list position. The wait needs the row count to grow, and the
		// final idle runs what was posted after that.
		shown(lv, lv.getCount() - 1).performClick();
		idleUntil(() -> rows(lv) > before);
		idle();
	}

	/** Logs the seeded buyer in on the stand-in, as ELoginActivity does, and keeps the session. */
	private static void signIn() throws Exception {
		// The password is sent as the lower-cased result of MD5.getMD5ofStr, and the session is
		// read from data.sessionId in the JSON reply.
		String r = new HttpUtil().doCantonfairPost(RuntimeEnvironment.getApplication(), "newproapp/login", Arrays.asList(
				"j_username=demo@buyer.example", "j_password=" + new MD5().getMD5ofStr("demo1234").toLowerCase()));
		PreferencesUtils.saveSession(RuntimeEnvironment.getApplication(), new JSONObject(r).getJSONObject("data").getString("sessionId"));
	}

	/** A tap at (x, y) in v. */
	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart, so it reads as a tap and not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void listShowsBannersAndAppendsTheNextPage() {
		IndustryNewProductActivity a = list(101, "Hardware & Tools");
		XListView lv = a.findViewById(R.id.listview);
		assertEquals("[New Product Center]Hardware & Tools", text(a, R.id.tv_title_bar));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_point)).getChildCount());
		View first = row(lv, 0);
		assertEquals("Cordless Drill 18V", text(first, R.id.tv_product_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_new_product).getVisibility());
		// The shown praise count matches what the server holds for product 1001.
		assertEquals(String.valueOf(server.praiseCount(1001)), text(first, R.id.tv_parise_count));
		ImageView pic = first.findViewById(R.id.iv_product_pic);
		// A 64 px intrinsic width tells the served picture from the app's narrower default images.
		idleUntil(() -> pic.getDrawable().getIntrinsicWidth() == 64);
		boolean[] told = { false };
		// The observer records whether appending the next page notifies the adapter's observers.
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		loadMore(lv);
		// After one load more the list holds 4 rows, and the observer was told.
		assertEquals(4, rows(lv));
		assertTrue(told[0]);
		assertEquals("Adjustable Wrench Set", text(row(lv, 2), R.id.tv_product_name));

		// back, with no view focused, on a device without a hardware keyboard and a window that leaves the soft input mode unspecified
		a.getResources().getConfiguration().hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
		a.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
		if (a.getCurrentFocus() != null) {
			a.getCurrentFocus().clearFocus();
		}
		a.findViewById(R.id.btn_back).performClick();
		// The back button still finishes the list under these conditions.
		assertTrue(a.isFinishing());
	}

	@Test
	public void lastPageIsToldAfterLoadingMoreAndEndsLoadingButASinglePageIsNotTold() {
		IndustryNewProductActivity a = list(101, "Hardware & Tools");
		XListView lv = a.findViewById(R.id.listview);
		loadMore(lv);
		loadMore(lv);
		// A second load more brings the list to 5 rows, the last page. That is reported by toast,
		// and the footer content is hidden.
		assertEquals(5, rows(lv));
		assertEquals(str(R.string.last_page_datas), toastText());
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());

		// A neutral toast replaces the last-page text, so the check below can only see a toast
		// raised by the single-page list.
		ToastManager.show(a, "-");
		IndustryNewProductActivity single = list(105, "Food");
		assertEquals(1, rows((XListView) single.findViewById(R.id.listview)));
		assertEquals(View.GONE, single.findViewById(R.id.xlistview_footer_content).getVisibility());
		idle();
		// A list whose first page is all there is hides the footer without reporting a last page.
		assertNotEquals(str(R.string.last_page_datas), toastText());
	}

	@Test
	public void praiseRaisesTheCountWithASessionAndIsRefusedWithout() throws Exception {
		signIn();
		IndustryNewProductActivity a = list(101, "Hardware & Tools");
		XListView lv = a.findViewById(R.id.listview);
		View r = row(lv, 0);
		int before = server.praiseCount(1001);
		// The tap lands 5 px inside the praise area, and the outcome comes back as the app's alarm
		// dialog.
		touch(r.findViewById(R.id.ll_parise), 5, 5);
		idleUntil(() -> dialogText() != null);
		assertEquals(str(R.string.praise_success), dialogText());
		assertEquals(before + 1, server.praiseCount(1001));
		// Both the server count and the row text rise by exactly one.
		assertEquals(String.valueOf(before + 1), text(r, R.id.tv_parise_count));
		// Dismissing it makes dialogText() return null, so the wait below waits for a new dialog
		// and does not read this one again.
		ShadowDialog.getLatestDialog().dismiss();

		PreferencesUtils.clearSession(a);
		View r2 = row(lv, 1);
		String shown = text(r2, R.id.tv_parise_count);
		int count2 = server.praiseCount(1002);
		touch(r2.findViewById(R.id.ll_parise), 5, 5);
		idleUntil(() -> dialogText() != null);
		// Without a session the server's refusal text is shown, and neither the server count nor
		// the row text changes.
		assertEquals("Please sign in first", dialogText());
		assertEquals(count2, server.praiseCount(1002));
		assertEquals(shown, text(r2, R.id.tv_parise_count));
	}

	/** The detail opened by a tap on row pos of industry 101's list. */
	private IndustryNewProductDetailActivity open(int pos) {
		IndustryNewProductActivity a = list(101, "x");
		XListView lv = a.findViewById(R.id.listview);
		// Item positions include the headers, so row pos is clicked at headers + pos with its own
		// item id.
		int p = lv.getHeaderViewsCount() + pos;
		lv.performItemClick(row(lv, pos), p, lv.getItemIdAtPosition(p));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IndustryNewProductDetailActivity.class.getName(), next.getComponent().getClassName());
		return detail(next);
	}

	/** The detail started with intent i (extra PRODUCT_ID, as the list starts it); waits for the card. */
	private static IndustryNewProductDetailActivity detail(Intent i) {
		IndustryNewProductDetailActivity d = Robolectric.buildActivity(IndustryNewProductDetailActivity.class, i).setup().get();
		// The card text is filled only after the product arrives, so a non-empty card means the
		// detail has loaded.
		idleUntil(() -> text(d, R.id.tv_product_card).length() > 0);
		return d;
	}

	private static IndustryNewProductDetailActivity detail(int productId) {
		return detail(new Intent(RuntimeEnvironment.getApplication(), IndustryNewProductDetailActivity.class).putExtra("PRODUCT_ID", productId));
	}

	/** Waits until the big picture shows the selected gallery picture (the handler puts it in the background). */
	private static void previewShowsSelected(IndustryNewProductDetailActivity d, int position) {
		Gallery g = d.findViewById(R.id.gallery);
		ImageView preview = d.findViewById(R.id.iv_preview);
		// Compared by identity: the preview's background must be the very drawable the selected
		// gallery cell shows.
		idleUntil(() -> g.getSelectedItemPosition() == position && g.getSelectedView() != null
				&& ((ImageView) g.getSelectedView().findViewById(R.id.iv_pic)).getDrawable() == preview.getBackground());
		// The picture is set only as the background; the image drawable stays empty.
		assertNull(preview.getDrawable());
	}

	@Test
	public void detailShowsTheCardGalleryPictureAndBoothMap() {
		IndustryNewProductDetailActivity d = open(0);
		assertEquals("Cordless Drill 18V", text(d, R.id.tv_product_card));
		assertEquals("Ningbo Power Tools Co., Ltd.", text(d, R.id.tv_business_name));
		assertEquals("FOB Price: USD 35-42 / Piece", text(d, R.id.tv_fob_price));
		assertEquals("Phase 1： 9.1A12,9.1A13,S9.1", text(d, R.id.tv_booth_list));

		Gallery g = d.findViewById(R.id.gallery);
		assertEquals(3, g.getCount());
		View next = d.findViewById(R.id.iv_next);
		View pre = d.findViewById(R.id.iv_pre);
		// The gallery settles on item 1 of 3 at start, with the back arrow shown.
		idleUntil(() -> g.getSelectedItemPosition() == 1 && pre.getVisibility() == View.VISIBLE);
		previewShowsSelected(d, 1);
		next.performClick();
		// At the last item the next arrow turns invisible, and it shows again after stepping back.
		idleUntil(() -> g.getSelectedItemPosition() == 2 && next.getVisibility() == View.INVISIBLE);
		previewShowsSelected(d, 2);
		pre.performClick();
		idleUntil(() -> g.getSelectedItemPosition() == 1 && next.getVisibility() == View.VISIBLE);
		previewShowsSelected(d, 1);
		// The child for item 0 is found relative to the first visible position, and the tap lands
		// 5 px inside it.
		View first = g.getChildAt(0 - g.getFirstVisiblePosition());
		touch(g, first.getLeft() + 5, first.getTop() + 5);
		// The gallery's fling reposts itself at once each frame: idling would run it forever, so frame by frame.
		for (int i = 0; i < 100; i++) {
			// Each round sleeps 16 ms of real time and runs one task, 100 rounds in all, which
			// gives the fling time to end on item 0.
			SystemClock.sleep(16);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		previewShowsSelected(d, 0);

		d.findViewById(R.id.iv_preview).performClick();
		Intent img = shadowOf(d).getNextStartedActivity();
		assertEquals(ShowWebImageActivity.class.getName(), img.getComponent().getClassName());
		// Tapping the preview opens the image viewer on the selected first picture.
		assertTrue(img.getStringExtra("IMAGE_PATH").endsWith("/pic/p1001a.png"));

		d.findViewById(R.id.iv_map).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		// The map tap opens the web view with the booth S9.1 from the booth list in its url.
		assertEquals("m.fairsite.example/index.php?ac=index_ditu&name=S9.1", map.getStringExtra("WEBVIEW_URL"));
	}

	@Test
	public void detailHidesTheRowsTheProductLacks() {
		// Product 1004 lacks price, capacity and payment details and has no booths.
		IndustryNewProductDetailActivity d = detail(1004);
		previewShowsSelected(d, 0);
		for (int id : new int[] {R.id.tv_fob_price, R.id.line_fob_price, R.id.tv_monthly_capacity, R.id.line_month_capacity, R.id.line_payment}) {
			assertEquals(View.GONE, d.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_model).getVisibility());
		assertEquals(str(R.string.not_data), text(d, R.id.tv_booth_list));
		d.findViewById(R.id.iv_map).performClick();
		idle();
		// With no booths the map tap starts nothing and shows not_data in a toast.
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(str(R.string.not_data), toastText());
	}

	@Test
	public void inquiryIsRecordedWithASession() throws Exception {
		signIn();
		IndustryNewProductDetailActivity d = open(1);
		// Inquiries are counted per account and product, and the detail's btn_login button sends
		// one.
		int before = server.inquiryCount("demo@buyer.example", 1002);
		d.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> dialogText() != null);
		// Success shows the get-latest-price text followed by the success word in lower case.
		assertEquals(str(R.string.get_latest_price) + " " + str(R.string.success).toLowerCase(), dialogText());
		assertEquals(before + 1, server.inquiryCount("demo@buyer.example", 1002));
	}

	@Test
	public void inquiryWithoutALiveSessionLeadsToLogin() {
		PreferencesUtils.clearSession(RuntimeEnvironment.getApplication());
		IndustryNewProductDetailActivity d = detail(1002);
		d.findViewById(R.id.btn_login).performClick();
		// With no session the not-logged-in dialog appears without any idling.
		assertEquals(str(R.string.you_not_login), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		String login = ELoginActivity.class.getName();
		// Confirming the dialog starts the login screen for a result.
		assertEquals(login, shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A saved but unknown session is sent to the server first, and the reply leads to the same
		// login screen. The wait peeks so that it does not consume the intent checked next.
		PreferencesUtils.saveSession(d, "expired");
		d.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
		assertEquals(login, shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
