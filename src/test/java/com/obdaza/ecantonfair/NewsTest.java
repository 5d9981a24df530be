/*
 * Exercises the news list and news detail screens against the test server. The list is started
 * with an INDUSTRY_ID and the detail with a RECOMMENDATION_ID, the same extras the app passes. The
 * row, footer and productRow helpers map item positions to the XListView's child views, which are
 * offset by the header views and by how far the list has scrolled. Each test then waits for the
 * asynchronous load with idleUntil before it asserts banners, paging, no-data and read-state
 * behaviour, the detail's product rows with their booths, map, picture and price inquiry, and the
 * login redirects.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaza.activity.web.ShowWebImageActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.NewProductInformationActivity;
import com.obdaza.ecantonfair.product.ProductInformationDetailActivity;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class NewsTest extends FairTestBase {

	/** The news list as the news industry grid starts it. */
	private NewProductInformationActivity list(int industryId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewProductInformationActivity.class).putExtra("INDUSTRY_ID", industryId);
		return Robolectric.buildActivity(NewProductInformationActivity.class, i).setup().get();
	}

	/** The news detail as the list starts it. */
	private ProductInformationDetailActivity detail(int newsId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductInformationDetailActivity.class).putExtra("RECOMMENDATION_ID", newsId);
		return Robolectric.buildActivity(ProductInformationDetailActivity.class, i).setup().get();
	}

	/** The shown row of the n-th news item. */
	private static View row(XListView list, int n) {
		// Child views start at the first visible position, and header views come before item 0.
		// For example, with 2 headers and nothing scrolled, item 1 is child 2 + 1 - 0 = 3.
		return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
	}

	private static TextView title(XListView list, int n) {
		return row(list, n).findViewById(R.id.tv_title1);
	}

	/** The first product row of a news detail, scrolled into view. */
	private static View productRow(XListView list) {
		// Scrolls so that the first position after the headers is at the top; idle() lets layout
		// run, so row(list, 0) then finds a child for it.
		list.setSelection(list.getHeaderViewsCount());
		idle();
		return row(list, 0);
	}

	private static View footer(XListView list) {
		// The adapter's last position is the list footer; getView with no convertView returns it,
		// so clicking it or reading its views reaches the footer itself.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** Whether the load-more footer shows, i.e. paging goes on. */
	private static boolean paging(XListView list) {
		return footer(list).findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	@Test
	public void newsListShowsBannersPagesAndGreysReadItems() {
		NewProductInformationActivity a = list(101);
		XListView list = a.findViewById(R.id.listview);
		// getCount() includes the header and footer views, so the waits below compare whole counts
		// rather than item counts.
		idleUntil(() -> list.getAdapter() != null && list.getHeaderViewsCount() == 2);
		// The banner header has one point view per banner, so its child count gives the number of
		// banners for sid 101.
		assertEquals(2, ((LinearLayout) list.findViewById(R.id.ll_point)).getChildCount()); // banners of sid 101
		assertEquals("[Product News]Hardware & Tools", text(list, R.id.tv_title_bar));
		assertEquals("Hand tool sets for retail chains", text(row(list, 0), R.id.tv_title1));
		assertEquals("2015-04-12", text(row(list, 0), R.id.tv_date));
		assertEquals("From Hardware Weekly,2015-04-11", text(row(list, 1), R.id.tv_date));
		assertEquals("Soft-close hinges and locks from Foshan and Wenzhou makers.", text(row(list, 1), R.id.tv_content));
		loaded(row(list, 0).findViewById(R.id.iv_head));

		// load-more through the footer: page 2 is short, so paging ends
		footer(list).performClick();
		idleUntil(() -> list.getCount() == 6);
		assertEquals("No more data", toastText());
		assertFalse(paging(list));

		// a tap opens the detail and greys the title, also when the list is shown again
		int pos = list.getHeaderViewsCount() + 1;
		list.performItemClick(row(list, 1), pos, list.getItemIdAtPosition(pos));
		// A tapped item's title turns grey at once.
		assertEquals(Color.parseColor("#999999"), title(list, 1).getCurrentTextColor());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductInformationDetailActivity.class.getName(), next.getComponent().getClassName());
		// Item 1 of industry 101 carries news id 2.
		assertEquals(2, next.getIntExtra("RECOMMENDATION_ID", 0));
		// A freshly built list for the same industry still greys item 1 but not item 0, so the
		// read state outlives the activity that set it.
		XListView again = list(101).findViewById(R.id.listview);
		idleUntil(() -> again.getAdapter() != null && again.getHeaderViewsCount() == 2);
		assertEquals(Color.parseColor("#999999"), title(again, 1).getCurrentTextColor());
		assertNotEquals(Color.parseColor("#999999"), title(again, 0).getCurrentTextColor());
	}

	@Test
	public void pagingEndsOnAShortOrEmptyPageWithLastPageNoticePastPageOne() {
		XListView one = list(105).findViewById(R.id.listview);
		// Industry 105 answers with a short first page, so paging stops without any notice; the
		// "No more data" toast is only expected past page one.
		idleUntil(() -> one.getAdapter() != null && one.getCount() == 4);
		assertFalse(paging(one));
		assertNull(toastText());

		NewProductInformationActivity a = list(102);
		XListView two = a.findViewById(R.id.listview);
		idleUntil(() -> two.getAdapter() != null && two.getCount() == 5);
		assertTrue(paging(two));
		// Industry 102 has a full first page, so the footer stays; its second page is empty, which
		// ends paging while keeping the list and its 5 entries on screen.
		footer(two).performClick();
		idleUntil(() -> "No more data".equals(toastText()));
		assertFalse(paging(two));
		assertEquals(5, two.getCount());
		assertEquals(View.VISIBLE, two.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_no_datas).getVisibility());
	}

	@Test
	public void emptyOrFailedAnswerShowsNoDataViewWhoseRefreshReloadsPageOne() {
		NewProductInformationActivity empty = list(103);
		View noData = empty.findViewById(R.id.view_no_datas);
		idleUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.listview).getVisibility());

		// page 1 fails offline: the no-data view shows; its refresh, back online, loads page 1 again
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With a null active network the screen sees itself as offline, so both page one and the
		// banners fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		NewProductInformationActivity a = list(101);
		XListView list = a.findViewById(R.id.listview);
		idleUntil(() -> a.findViewById(R.id.view_no_datas).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// The previous network info is restored before the refresh tap, so only the reload is
		// expected to succeed.
		shadowOf(cm).setActiveNetworkInfo(online);
		a.findViewById(R.id.nodatas_group).performClick();
		idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.view_no_datas).getVisibility());
		assertEquals(4, list.getCount()); // no banner header: the banners failed offline
		assertTrue(paging(list));
	}

	@Test
	public void newsDetailListsItsProductsWithBoothsMapPictureAndInquiry() {
		ProductInformationDetailActivity a = detail(1);
		XListView list = a.findViewById(R.id.listview);
		// A news item with one product reaches a count of 5 once the headers, product row and
		// footer are in.
		idleUntil(() -> list.getAdapter() != null && list.getCount() == 5);
		assertEquals("From TradeExpo Newsroom,2015-04-10", text(list, R.id.tv_date));
		assertEquals("[New Products]Brushless tools take the hardware hall", text(list, R.id.tv_title_bar));
		assertEquals("Categories：Hardware & Tools", text(list, R.id.tv_article_industry));
		loaded(list.findViewById(R.id.iv_show));
		View row = productRow(list);
		assertEquals("Cordless Drill 18V", text(row, R.id.tv_product_name));
		assertEquals("Ningbo Power Tools Co., Ltd.", text(row, R.id.tv_company_name));
		assertEquals("MOQ:200 Pieces\nFOB Price:USD 35-42 / Piece", text(row, R.id.tv_product_detail));
		loaded(row.findViewById(R.id.iv_head));
		ListView booths = row.findViewById(R.id.listview);
		// Booth rows come from their own adapter on the nested ListView, so the first one is built
		// directly from it.
		assertEquals("[Booth NO.]\nPhase 1： 9.1A12,9.1A13,S9.1",
				text(booths.getAdapter().getView(0, null, booths), R.id.tv_booth_no_item));

		row.findViewById(R.id.iv_head).performClick();
		Intent pic = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowWebImageActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals("http://img.tradeapp.example/pic/p1001a.png", pic.getStringExtra("IMAGE_PATH"));
		row.findViewById(R.id.iv_map).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		// The map link is passed on without a scheme; the web viewer adds it, as ScanWebTest
		// checks.
		assertEquals("m.tradeexpo.example/index.php?ac=index_ditu&name=S9.1", map.getStringExtra("WEBVIEW_URL"));

		// "get latest price" without a session: the dialog leads to login; after it, the inquiry is made
		row.findViewById(R.id.btn_login).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("You are not logged in. Please log in first.", dialogText());
		d.findViewById(R.id.btn_sure).performClick();
		// The login screen is built from the exact intent the dialog started, so its result can be
		// routed back to this activity.
		ShadowActivity.IntentForResult forLogin = shadowOf(a).getNextStartedActivityForResult();
		ELoginActivity login = Robolectric.buildActivity(ELoginActivity.class, forLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("demo@buyer.example");
		((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		// Feeding the login's result code and intent back is what lets the detail screen retry as
		// a logged-in user.
		shadowOf(a).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The server's inquiry count for this buyer and product must go up by exactly one from the
		// second tap.
		int before = server.inquiryCount("demo@buyer.example", 1001);
		row.findViewById(R.id.btn_login).performClick();
		// Waits for a dialog other than the earlier login prompt, so the assertion reads the
		// inquiry's answer.
		idleUntil(() -> ShadowDialog.getLatestDialog() != d && dialogText() != null);
		assertEquals("Get latest price success", dialogText());
		assertEquals(before + 1, server.inquiryCount("demo@buyer.example", 1001));

		// every booth row shows in full: product 2002 of news 10 has two
		XListView list10 = detail(10).findViewById(R.id.listview);
		idleUntil(() -> list10.getAdapter() != null && list10.getCount() == 4);
		ListView booths2 = productRow(list10).findViewById(R.id.listview);
		assertEquals(2, booths2.getChildCount());
		assertEquals("Phase 3：S14.2", text(booths2.getChildAt(1), R.id.tv_booth_no_item));
		// The last booth row ends exactly at the nested list's bottom, so the list is sized to
		// show both rows without clipping.
		assertEquals(booths2.getHeight(), booths2.getChildAt(1).getBottom());
	}

	@Test
	public void productRowsWithoutBoothsOrPicturesShowWhatTheyHave() {
		ProductInformationDetailActivity a = detail(7);
		XListView list = a.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null && list.getCount() == 5);
		View noBooths = productRow(list);
		// The first product of news 7 has no booths, so its booth group and company name are
		// hidden.
		assertEquals(View.GONE, noBooths.findViewById(R.id.ll_group_item).getVisibility());
		assertEquals(View.GONE, noBooths.findViewById(R.id.tv_company_name).getVisibility());

		// the row scrolls away and is reused for the product with booths and no picture
		int p = list.getHeaderViewsCount() + 1;
		// Passing the old row as convertView simulates recycling; the same view must come back
		// with every visibility reset for the new product.
		View reused = list.getAdapter().getView(p, noBooths, list);
		assertEquals(noBooths, reused);
		assertEquals("Folding Walker", text(reused, R.id.tv_product_name));
		assertEquals("Hebei Rehab Equipment", text(reused, R.id.tv_company_name));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_company_name).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.ll_group_item).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.listview).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.tv_nodatas).getVisibility());
		reused.findViewById(R.id.iv_head).performClick();
		// A product without a picture opens nothing, and the no_datas toast appears once the
		// looper has run.
		assertNull(shadowOf(a).getNextStartedActivity());
		idle();
		assertEquals(str(R.string.no_datas), toastText());
	}

	@Test
	public void newsWithoutProductsShowsOnlyTheArticleAndAStaleSessionIsSentToLogin() {
		XListView none = detail(5).findViewById(R.id.listview);
		idleUntil(() -> none.getAdapter() != null);
		// A news item without products has only header and footer views, so its count equals their
		// sum.
		assertEquals(none.getHeaderViewsCount() + none.getFooterViewsCount(), none.getCount());
		assertEquals("[Market]Quartz prices steady", text(none, R.id.tv_title_bar));

		// A session the server does not accept stays saved, so tapping "get latest price" must end
		// in a login request instead of an inquiry.
		PreferencesUtils.saveSession(RuntimeEnvironment.getApplication(), "expired-session");
		ProductInformationDetailActivity a = detail(2);
		XListView list = a.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null && list.getCount() == 4);
		productRow(list).findViewById(R.id.btn_login).performClick();
		// peek waits for the result request without consuming it, so the next line can still take
		// it.
		idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		assertEquals(ELoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
