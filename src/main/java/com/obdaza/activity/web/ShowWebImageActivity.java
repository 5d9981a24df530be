package com.obdaza.activity.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.task.LoadZoomableImageTask;
import com.obdaza.ecantonfair.utils.KeyUtils;
import com.obdaza.ecantonfair.view.ZoomableImageView;

/**
 * Shows the web image given in the "IMAGE_PATH" extra full screen and zoomable.
 */
public class ShowWebImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_webimage);
		String imagePath = getIntent().getStringExtra(KeyUtils.IMAGE_PATH);
		((TextView) findViewById(R.id.show_webimage_imagepath_textview)).setText(imagePath);
		final View loading = findViewById(R.id.view_loading);
		ZoomableImageView imageView = (ZoomableImageView) findViewById(R.id.show_webimage_imageview);
		new LoadZoomableImageTask(this, imageView, imagePath) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				loading.setVisibility(View.GONE);
			}
		}.execute();
	}
}
