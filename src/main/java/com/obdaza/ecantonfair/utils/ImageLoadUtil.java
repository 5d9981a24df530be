/*
 * Loads remote images into views with AQuery. Every public entry point ends in loadImage, which
 * hands the view AQuery currently selects a callback built by callback(). That callback carries
 * the URL, memory and file caching, the fallback image, the appear animation and, when the system
 * has one, the HTTP proxy. The target view must be selected on the AQuery before loading;
 * catchPhoto does that for the caller.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Image loading through AQuery, with memory and file cache.
 */
public class ImageLoadUtil {

	/**
	 * Loads url into the view aq currently points at.
	 *
	 * @param fallbackId image shown when loading fails, 0 for none
	 * @param animId animation played when the image appears
	 */
	public static void loadImage(AQuery aq, Context context, String url, int fallbackId, int animId) {
		aq.image(callback(url, fallbackId, animId));
	}

	/** Loads url, or url2 when url is empty. */
	public static void loadImage(AQuery aq, Context context, String url, String url2, int fallbackId, int animId) {
		// url2 is passed on as is, so when both are empty the load is given url2's null or empty
		// value.
		loadImage(aq, context, StringHelper.isEmpty(url) ? url2 : url, fallbackId, animId);
	}

	/** Loads url into iv. */
	public static void catchPhoto(AQuery aq, ImageView iv, Context context, String url, int fallbackId, int animId) {
		aq.id(iv);
		loadImage(aq, context, url, fallbackId, animId);
	}

	/**
	 * AQuery's HTTP client ignores the JVM proxy settings, so the system proxy, when set, is applied to the callback.
	 */
	private static BitmapAjaxCallback callback(String url, int fallbackId, int animId) {
		BitmapAjaxCallback cb = new BitmapAjaxCallback();
		cb.url(url).memCache(true).fileCache(true);
		cb.targetWidth(0).fallback(fallbackId).animation(animId);
		// The proxy is read on every load, so a change to the system properties applies to the
		// next image. The port falls back to 80 when only the host is set, and a non-numeric port
		// makes parseInt throw out of the load call.
		String proxyHost = System.getProperty("http.proxyHost");
		if (!StringHelper.isEmpty(proxyHost)) {
			cb.proxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		return cb;
	}
}
