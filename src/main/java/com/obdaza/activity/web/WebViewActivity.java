package com.obdaza.activity.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdaza.activity.base.BaseActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.manager.AppManager;
import com.obdaza.ecantonfair.utils.KeyUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.ta.annotation.TAInjectView;

/**
 * Shows the page given in the "WEBVIEW_URL" extra; links open inside the WebView and the title
 * bar shows the page title.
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
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(WebViewActivity.this, title);
			}
		});
		String url = getIntent().getStringExtra(KeyUtils.WEBVIEW_URL);
		if (!StringHelper.isEmpty(url)) {
			// Some callers pass host/path without a scheme.
			if (!url.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
				url = "http://" + url;
			}
			webview.loadUrl(url);
		}
	}

	/**
	 * Back steps through the page history first, then closes the screen.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
