/*
 * Reports whether the app's active connection is a mobile one through the cmwap access point,
 * asking the system ConnectivityManager through the application instance.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdaza.ecantonfair.MyApplication;

/**
 * Network type checks.
 */
public class NetworkUtil {

	/** True when the active connection is mobile through the "cmwap" access point. */
	public static boolean isCMWAP() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and so false; for a mobile network getExtraInfo holds the
		// access point name, compared ignoring case.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}
}
