/*
 * Loads one page: onCreate registers the screen with AppManager and sets the layout, after which
 * afterSetContentView wires the back button and loads the URL from the WEBVIEW_URL extra.
 * ScanActivity sends scanned links here.
 */
package com.obdaza.activity.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdaza.activity.base.BaseActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.utils.KeyUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.ta.annotation.TAInjectView;

/**
 * Shows the page given in the "WEBVIEW_URL" extra; links open inside the WebView.
 */
public class WebViewActivity extends BaseActivity {
	@TAInjectView(id = R.id.webview)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void afterSetContentView() {
		// The (Activity, int) form finishes through AppManager without the keyboard step, which
		// needs a focused view.
		showBackBtn(this, R.id.btn_back);
		// Without any client, the WebView hands followed links to an outside app; a plain
		// WebViewClient keeps them here.
		webview.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(KeyUtils.WEBVIEW_URL);
		// An empty or missing extra leaves the page blank.
		if (!StringHelper.isEmpty(url)) {
			// Some callers pass host/path without a scheme.
			if (!url.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
				url = "http://" + url;
			}
			webview.loadUrl(url);
		}
	}
}
