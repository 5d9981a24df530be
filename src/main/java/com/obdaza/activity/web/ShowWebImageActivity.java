/*
 * Shows one web image full screen: onCreate sets the layout, finds the zoomable view and starts
 * LoadZoomableImageTask with it and the path from the IMAGE_PATH extra. Unlike the BaseActivity
 * screens, it is not added to AppManager.
 */
package com.obdaza.activity.web;

import android.app.Activity;
import android.os.Bundle;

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
		ZoomableImageView imageView = (ZoomableImageView) findViewById(R.id.show_webimage_imageview);
		// The view must exist before the task starts, so setContentView comes first; a missing
		// extra gives the task null.
		new LoadZoomableImageTask(this, imageView, getIntent().getStringExtra(KeyUtils.IMAGE_PATH)).execute();
	}
}
