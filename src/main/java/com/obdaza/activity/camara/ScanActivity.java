/*
 * Runs one scan per launch. onCreate fixes the picture file and, on a fresh start only, asks the
 * camera app to write a photo there. onActivityResult then starts the decode through
 * async(ACTION_DECODE), which leads to onConnection; its text is handled by onProcessData and a
 * thrown failure by onException. The picture file is the state shared by capture and decode, so
 * decoding must wait for a RESULT_OK from the camera. A link goes to WebViewActivity and closes
 * this screen; any other text stays shown here.
 */
package com.obdaza.activity.camara;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obdaza.activity.base.BaseActivity;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.utils.FileUtil;
import com.obdaza.ecantonfair.utils.KeyUtils;
import com.ta.annotation.TAInjectView;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Takes a picture with the camera app and reads the QR code in it: a link opens in
 * WebViewActivity, other text is shown.
 */
public class ScanActivity extends BaseActivity {
	/**
	 * Request code that marks the camera's answer in onActivityResult.
	 */
	private static final int REQUEST_TAKE_PICTURE = 0x5ca7;
	/**
	 * Action id handed to async; onConnection and the two callbacks receive it but do not read it.
	 */
	private static final int ACTION_DECODE = 0x5ca8;

	@TAInjectView(id = R.id.txtResult)
	private TextView txtResult;
	/**
	 * Path shared by the two steps: the camera writes the picture here and onConnection reads it
	 * back.
	 */
	private File scanFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_scan);
		// Always the same name, so each scan overwrites the last one.
		scanFile = new File(FileUtil.getFilePath(this, "img"), "scan.jpg");
		// A non-null state means the screen was re-created, e.g. after rotation while the camera
		// app was in front; starting the camera again then would open a second capture.
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	@Override
	protected void afterSetContentView() {
		// The (Activity, int) form finishes through AppManager without the keyboard step, which
		// needs a focused view.
		showBackBtn(this, R.id.btn_back);
		setTitle(this, R.string.take_scan);
	}

	private void takePicture() {
		// A picture left from an earlier scan must not be read again.
		scanFile.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full picture to scanFile rather than return
		// a thumbnail in the result, which is why onActivityResult never reads data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(scanFile));
		startActivityForResult(intent, REQUEST_TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are left alone.
		if (requestCode != REQUEST_TAKE_PICTURE) {
			return;
		}
		if (resultCode == RESULT_OK) {
			// The progress stays up until onProcessData or onException dismisses it.
			showProgress(mContext);
			async(ACTION_DECODE);
		} else {
			// A cancelled or failed capture leaves nothing to decode, so the scanner closes.
			AppManager.getAppManager().finishActivity(this);
		}
	}

	/** Decodes off the main thread; returns the code's text or throws NotFoundException. */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// decodeFile yields null when the file is missing or not an image; that is reported as not
		// found, so onException shows the same tip as for a picture without a code.
		Bitmap bitmap = BitmapFactory.decodeFile(scanFile.getPath());
		if (bitmap == null) {
			throw NotFoundException.getNotFoundInstance();
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Full-size ARGB pixels with row stride width, e.g. a 3264 x 2448 photo takes 7,990,272
		// ints, about 32 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer thresholds by local blocks, which copes with the uneven light of a photo
		// better than one global threshold.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time searching, for codes that are small or skewed in the
		// picture.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// MultiFormatReader tries every format it supports, so a plain barcode's text comes back
		// too; decode throws NotFoundException when nothing is found.
		return new MultiFormatReader().decode(image, hints).getText();
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		// trim drops spaces and line breaks around the payload before the link test.
		String text = data.toString().trim();
		if (text.matches("(?i)^(https?://|www\\.).*")) {
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra(KeyUtils.WEBVIEW_URL, text);
			startActivity(intent);
			// The scanner closes, so going back from the page does not return to it.
			AppManager.getAppManager().finishActivity(this);
		} else {
			txtResult.setText(text);
			// The text is kept in txtResult and also shown in an alert.
			showAlarm(mContext, getString(R.string.tips), text);
		}
	}

	@Override
	public void onException(int action, Exception e, Object... params) {
		dismissProgress();
		// Every failure, not only a missing code, shows this same tip.
		txtResult.setText(R.string.capture_tip2);
		showToast(mContext, R.string.capture_tip2);
	}
}
