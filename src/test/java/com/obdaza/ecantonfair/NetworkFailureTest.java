/*
 * Drives network failures into the app by steering the JVM's HTTP proxy port and Robolectric's
 * connectivity shadows, then checks what the screens show. Tests point the http.proxyPort system
 * property at a closed port, a silent socket or a dropping socket, and restoreProxy points it back
 * at server.port() after each test. network() changes the active network, and only tells the
 * application when asked, so a test can make a screen's own connectivity check fail without the
 * broadcast. shown() reaches ConnectionActivity's private validateResponse by reflection, so each
 * error HttpUtil reports can be mapped to its toast.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.obdaza.activity.base.ConnectionActivity;
import com.obdaza.ecantonfair.product.ELoginActivity;
import com.obdaza.ecantonfair.product.NewProductInformationActivity;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.ToastManager;
import com.obdaza.ecantonfair.view.XListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Network changes reaching the application, and what screens show when a request fails. */
public class NetworkFailureTest extends FairTestBase {

	/**
	 * Runs after every test, because the tests leave the proxy port pointing at ports that refuse
	 * or stall connections.
	 */
	@After
	public void restore() {
		restoreProxy();
	}

	static void restoreProxy() {
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** The system's part: sets the active network's state (the broadcast is sent when asked). */
	static void network(boolean connected, boolean broadcast) {
		Context app = RuntimeEnvironment.getApplication();
		// The state and detailed state are set together, both CONNECTED or both DISCONNECTED, on a
		// Wi-Fi network marked available.
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		if (broadcast) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
		}
	}

	/** A local port nothing listens on. */
	static int closedPort() throws Exception {
		// Binding to port 0 lets the OS pick a free loopback port, and closing the socket on
		// leaving the block leaves that port with no listener, so connections to it are refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	static void proxyPort(int port) {
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void connectivityBroadcastTellsTheApplication() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Each broadcast is followed by idle(), so the receiver has run before the application's
		// flag is read.
		network(true, true);
		assertTrue(app.networkAvailable);
		network(false, true);
		assertFalse(app.networkAvailable);
	}

	@Test
	public void failedRequestsTellWhyAndLeaveTheScreenUsable() throws Exception {
		ELoginActivity login = Robolectric.buildActivity(ELoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("demo@buyer.example");
		((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
		// The login request now goes through a port that refuses it, which the test expects to
		// surface as error_101 with the progress dialog closed.
		proxyPort(closedPort());
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> login.getString(R.string.error_101).equals(toastText()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Intent news = new Intent(RuntimeEnvironment.getApplication(), NewProductInformationActivity.class).putExtra("INDUSTRY_ID", 101);
		// The proxy is restored before the list is built, so page one loads normally and the
		// footer becomes visible.
		restoreProxy();
		NewProductInformationActivity list = Robolectric.buildActivity(NewProductInformationActivity.class, news).setup().get();
		XListView rows = list.findViewById(R.id.listview);
		View more = list.findViewById(R.id.xlistview_footer_content);
		idleUntil(() -> rows.getAdapter() != null && more.getVisibility() == View.VISIBLE);
		// Without a broadcast, the application is not told, but the active network now reads
		// disconnected for the next load-more.
		network(false, false);
		((View) more.getParent()).performClick();
		// The footer shows its spinner as soon as the load-more starts, and hides it again once
		// the error_100 toast is shown.
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		idleUntil(() -> list.getString(R.string.error_100).equals(toastText()));
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the loaded page stays; back online, the next load-more asks for the same page again
		assertEquals(View.VISIBLE, rows.getVisibility());
		// The row count is unchanged after the failed load; the successful retry adds exactly one
		// row, taking it to 6.
		assertEquals(5, rows.getCount());
		network(true, false);
		((View) more.getParent()).performClick();
		idleUntil(() -> rows.getCount() == 6);
	}

	@Test
	public void aToastWhereTheSystemRefusesItsAlertWindowShowsAsAPlainToast() throws Exception {
		// Every call on this WindowManager proxy throws BadTokenException, standing in for a
		// system that refuses the window.
		WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
				new Class<?>[] { WindowManager.class }, (proxy, method, args) -> {
					throw new WindowManager.BadTokenException("permission denied for window type 2003");
				});
		Context app = RuntimeEnvironment.getApplication();
		// Only WINDOW_SERVICE is redirected to the refusing manager; every other service comes
		// from the real application.
		Context appContext = new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
			}
		};
		// ToastManager is handed this screen context, and its getApplicationContext() returns the
		// context with the refusing window manager.
		Context screen = new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return appContext;
			}
		};
		Field view = ToastManager.class.getDeclaredField("toast_view");
		Field custom = ToastManager.class.getDeclaredField("isCustomToast");
		view.setAccessible(true);
		custom.setAccessible(true);
		// ToastManager keeps its view in a static field, so it is cleared before the call to make
		// the custom view be built against this context.
		view.set(null, null);
		try {
			ToastManager.show(screen, "Saved");
			assertEquals("Saved", text(ShadowToast.getLatestToast().getView(), R.id.message));
		} finally {
			view.set(null, null);
			// The finally block puts the static state back to a null view and custom toasts on, so
			// later tests in the same JVM start from that state.
			custom.set(null, true);
		}
	}

	/** validateResponse as the screens call it with HttpUtil's answer: the message shown, or null when it passes. */
	static String shown(ConnectionActivity screen, String answer) throws Exception {
		Method m = ConnectionActivity.class.getDeclaredMethod("validateResponse", Context.class, String.class);
		m.setAccessible(true);
		// The screen is passed as both the receiver and the Context argument, the way the screens
		// call it; idle() then lets a posted toast appear before it is read.
		boolean ok = (Boolean) m.invoke(screen, screen, answer);
		idle();
		return ok ? null : toastText();
	}

	@Test
	public void eachFailureHttpUtilReportsGetsItsMessage() throws Exception {
		ELoginActivity screen = Robolectric.buildActivity(ELoginActivity.class).setup().get();
		HttpUtil http = new HttpUtil();
		String api = "http://api.tradeapp.example/newproapp/";
		// Both sockets have a backlog of 1 and listen on loopback; try-with-resources closes them
		// at the end, which also ends the dropping thread's accept loop.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			proxyPort(silent.getLocalPort());
			// The timeout request runs on its own thread because the silent socket never answers,
			// so doGet stays blocked until its read times out.
			FutureTask<String> timeout = new FutureTask<>(() -> http.doGet(screen, api + "country.cf"));
			new Thread(timeout).start();
			// accept() returns only once that request has connected, so it is certain to have used
			// the silent port before the proxy port is changed below; held keeps that connection
			// open until the final check.
			Socket held = silent.accept();

			proxyPort(dropping.getLocalPort());
			Thread drop = new Thread(() -> {
				try {
					while (true) {
						// Each connection is accepted and closed at once, which the test expects
						// HttpUtil to report as error_103.
						dropping.accept().close();
					}
				} catch (Exception closed) {
					// the test is done with it
				}
			});
			drop.start();
			assertEquals(str(R.string.error_103), shown(screen, http.doGet(screen, api + "country.cf")));

			restoreProxy();

			assertEquals(str(R.string.error_404), shown(screen, http.doGet(screen, api + "nosuch.cf")));
			// The test expects this post, whose second field is "100%", to get an answer the test
			// maps to error_500.
			assertEquals(str(R.string.error_500), shown(screen, http.doCantonfairPost(screen, "newproapp/login",
					Arrays.asList("j_username=demo@buyer.example", "100%"))));
			// A query with the escape %zz is expected to produce error_104.
			assertEquals(str(R.string.error_104), shown(screen, http.doGet(screen, api + "country.cf?q=%zz")));
			assertEquals(null, shown(screen, http.doGet(screen, api + "country.cf")));

			// Checked last so that the read timeout has elapsed while the other requests ran; the
			// 30-second bound keeps the test from hanging if it never returns.
			assertEquals(str(R.string.error_102), shown(screen, timeout.get(30, TimeUnit.SECONDS)));
			held.close();
		}
	}
}
