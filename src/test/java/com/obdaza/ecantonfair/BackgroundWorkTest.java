/*
 * Drives ConnectionActivity and the other base helpers through a small Screen subclass whose
 * callbacks record what they receive. The queue test asserts that sync runs requests one at a time
 * in queue order; it reaches the AsyncTask that drains the queue through the field mTaskQueue. The
 * other tests check where failures land and what getRequestExceptionMsg returns.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.obdaza.activity.base.ConnectionActivity;
import com.obdaza.ecantonfair.connection.BaseTask;
import com.obdaza.ecantonfair.fragment.base.BaseFragment;
import com.obdaza.ecantonfair.fragment.product.NewProductInformationFragment;
import com.obdaza.ecantonfair.task.HttpURLConnectionAsyncTask;
import com.obdaza.ecantonfair.utils.DownLoadUtil;
import com.obdaza.ecantonfair.utils.FileUtil;
import com.obdaza.ecantonfair.utils.ParamsUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The base classes' background work: the request queue, tasks run in the base, and the failure texts of requests. */
public class BackgroundWorkTest extends FairTestBase {

	/** A screen with requests of its own: action n takes (5 - n) * 50 ms, so requests run side by side end in reverse. */
	public static class Screen extends ConnectionActivity {
		/**
		 * Synchronized because it is filled from callbacks.
		 */
		final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
		Exception failed;

		@Override
		public Object onConnection(int action, Object... params) throws Exception {
			// Action 1 sleeps 200 ms and action 4 sleeps 50 ms, so requests run concurrently would
			// finish 4, 3, 2, 1.
			Thread.sleep((5 - action) * 50L);
			return action;
		}

		@Override
		public void onProcessData(int action, Object data, Object... params) {
			done.add(action);
		}

		@Override
		public Object onConnectionInBase(int action, Object... params) throws Exception {
			// Always fails, so that onExceptionInBase is reached.
			throw new IOException("read timed out");
		}

		@Override
		public void onExceptionInBase(int action, Exception e, Object... params) {
			failed = e;
		}

		void queue(int action) {
			sync(action);
		}

		String message(Exception e) {
			return getRequestExceptionMsg(e);
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not at its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void queuedRequestsRunOneAfterAnotherAndNoneIsLost() throws Exception {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		for (int i = 1; i <= 4; i++) {
			s.queue(i);
		}
		idleUntil(() -> s.done.size() == 4);
		// Order 1 to 4 despite the reverse sleeps shows the requests ran one after another.
		assertEquals(Arrays.asList(1, 2, 3, 4), s.done);

		// a request queued after the runner has found the queue empty, before it has ended on the main thread
		s.queue(1);
		((AsyncTask<?, ?, ?>) field(s.getConnectionTask(), "mTaskQueue")).get(5, TimeUnit.SECONDS);
		s.queue(2);
		idleUntil(() -> s.done.size() == 6);
		// Both late requests must run, in queue order.
		assertEquals(Arrays.asList(1, 2), s.done.subList(4, 6));
	}

	@Test
	public void failuresReachTheFailureCallbacks() throws Exception {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		// onConnectionInBase throws, and the same exception must arrive in onExceptionInBase.
		s.asyncInBase(1);
		idleUntil(() -> s.failed != null);
		assertTrue(s.failed instanceof IOException);

		Object[] finished = new Object[] { "not yet" };
		// An empty URL cannot be fetched, yet the callback must still be called, with null as its
		// result.
		new HttpURLConnectionAsyncTask("", r -> finished[0] = r[0]).execute();
		idleUntil(() -> !"not yet".equals(finished[0]));
		assertNull(finished[0]);
	}

	@Test
	public void aDownloadIsSavedAndTold() throws Exception {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		// Saved in the "pictures" folder under the file name "jpeg", which the toast reports.
		new DownLoadUtil().new DownloadApkSync(s, "pictures").execute("http://img.tradeapp.example/pic/p1001a.png");
		idleUntil(() -> toastText() != null);
		File saved = new File(FileUtil.getFilePath(s, "pictures"), "jpeg");
		assertEquals("已成功下载至: " + saved.getPath(), toastText());
		assertTrue(saved.length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS); // the toast is shown for 8 s
	}

	@Test
	public void requestFailuresWithoutAKnownCodeBecomeTheRequestError() throws Exception {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		// A message in the HttpUtil form passes through unchanged; anything else, including a null
		// message, becomes REQUEST_ERROR.
		assertEquals("HttpUtil Exception : -102", s.message(new IOException("HttpUtil Exception : -102")));
		assertEquals("REQUEST_ERROR", s.message(new IllegalStateException("java.lang.IllegalStateException: closed")));
		assertEquals("REQUEST_ERROR", s.message(new NullPointerException()));

		// BaseFragment's copy is private, so reflection reaches it; a new, unattached fragment is
		// enough to call it.
		Method m = BaseFragment.class.getDeclaredMethod("getRequestExceptionMsg", Exception.class);
		m.setAccessible(true);
		NewProductInformationFragment f = new NewProductInformationFragment();
		assertEquals("HttpUtil Exception : 404", m.invoke(f, new IOException("HttpUtil Exception : 404")));
		assertEquals("REQUEST_ERROR", m.invoke(f, new IllegalStateException("closed")));
		assertEquals("REQUEST_ERROR", m.invoke(f, new NullPointerException()));

		// an entity's null field is sent empty
		assertTrue(ParamsUtil.getParams(new BaseTask(3)).startsWith("action=3&params=&"));
	}
}
