/*
 * Tests the QR scan screen by playing the camera app, and the web and image viewers. openScan
 * builds ScanActivity with a media content provider registered and returns the
 * ACTION_IMAGE_CAPTURE request it made. takePhoto then draws a QR code into a bitmap, writes it as
 * JPEG to the file behind the request's EXTRA_OUTPUT Uri, and delivers RESULT_OK to the activity.
 * openScan must therefore run before takePhoto, since the static scan field carries the activity
 * between them.
 */
package com.obdaza.ecantonfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdaza.activity.camara.ScanActivity;
import com.obdaza.activity.web.ShowWebImageActivity;
import com.obdaza.activity.web.WebViewActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The QR scan (the test plays the camera app) and the two web viewers. */
public class ScanWebTest extends FairTestBase {

	/** The host's part: Android's URLConnection.getContent() gives the body stream for any type, the JDK's an AWT image. */
	@BeforeClass
	public static void androidContentHandling() {
		try {
			// setContentHandlerFactory may be set only once per JVM and throws an Error on a
			// second call, which the catch below absorbs.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws java.io.IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier class of this JVM
		}
	}

	/**
	 * The scan screen most recently opened by openScan; takePhoto and the tests read and deliver
	 * results to it.
	 */
	private static ScanActivity scan;

	/** Opens the scan screen as the app does; returns the camera request it makes. */
	private static IntentForResult openScan() {
		Robolectric.setupContentProvider(AccountSteps.Media.class, MediaStore.AUTHORITY);
		scan = Robolectric.buildActivity(ScanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)).setup().get();
		IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Discards any other activity start queued during setup, so the next start a test sees
		// comes from the scan result.
		shadowOf(scan).getNextStartedActivity();
		return camera;
	}

	/** The camera app's part: writes a photo of a QR code holding text (a blank one for null) to EXTRA_OUTPUT. */
	private static void takePhoto(IntentForResult camera, String text) throws Exception {
		int[] pixels = new int[480 * 480];
		// The canvas starts all white, so with null text the photo holds no code at all.
		java.util.Arrays.fill(pixels, Color.WHITE);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++) {
				for (int x = 0; x < 400; x++) {
					if (code.get(x, y)) {
						// The 400x400 code sits 40 pixels in from each edge of the 480x480 canvas;
						// for example, module (0, 0) lands at index 40 * 480 + 40 = 19240.
						pixels[(40 + y) * 480 + 40 + x] = Color.BLACK;
					}
				}
			}
		}
		Bitmap photo = Bitmap.createBitmap(pixels, 480, 480, Bitmap.Config.ARGB_8888);
		// The framework hands the camera the media store's Uri of the app's file:// output.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The Uri's id selects the provider's file, with ids counted from 1, so id 1 maps to
		// files.get(0).
		try (OutputStream o = new FileOutputStream(AccountSteps.Media.files.get((int) ContentUris.parseId(out) - 1))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The result carries no data Intent because the photo is already in the EXTRA_OUTPUT file.
		shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void scannedLinkOpensInTheWebViewer() throws Exception {
		String link = "http://m.tradeshow.example/index.php?ac=index_product&id=1001";
		takePhoto(openScan(), link);
		idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(link, next.getStringExtra("WEBVIEW_URL"));
		// A link result starts the web viewer and closes the scan screen.
		assertTrue(scan.isFinishing());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void scannedTextIsShownAPhotoWithoutCodeSaysSoAndCancelCloses() throws Exception {
		takePhoto(openScan(), "Booth 9.1 C23, call +86 20 1234");
		idleUntil(() -> dialogText() != null);
		// Plain text is shown both in a dialog and in the result view, and the scan screen stays
		// open.
		assertEquals("Booth 9.1 C23, call +86 20 1234", dialogText());
		assertEquals("Booth 9.1 C23, call +86 20 1234", text(scan, R.id.txtResult));
		ShadowDialog.getLatestDialog().dismiss();

		takePhoto(openScan(), null);
		String noCode = scan.getString(R.string.capture_tip2);
		idleUntil(() -> noCode.equals(toastText()));
		assertEquals(noCode, text(scan, R.id.txtResult));
		// A photo without a code shows capture_tip2 and keeps the scan screen open for another
		// try.
		assertFalse(scan.isFinishing());

		IntentForResult camera = openScan();
		// A cancelled camera request closes the scan screen.
		shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertTrue(scan.isFinishing());
	}

	@Test
	public void webViewerAddsTheSchemeAndBackClosesItImageViewerShowsThePicture() {
		Intent map = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("WEBVIEW_URL", "m.fairsite.example/index.php?ac=index_ditu&name=S9.1");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, map).setup().get();
		assertEquals("http://m.fairsite.example/index.php?ac=index_ditu&name=S9.1",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.btn_back).performClick();
		assertTrue(web.isFinishing());

		Intent pic = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class)
				.putExtra("IMAGE_PATH", "http://img.tradeapp.example/pic/p1001a.png");
		ShowWebImageActivity show = Robolectric.buildActivity(ShowWebImageActivity.class, pic).setup().get();
		ImageView image = show.findViewById(R.id.show_webimage_imageview);
		loaded(image);
	}
}
