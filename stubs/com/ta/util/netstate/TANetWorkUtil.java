/*
 * Stand-in for the ThinkAndroid framework's network helper (com.ta), which no registry serves.
 */
package com.ta.util.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Reads the state of the active network. */
public class TANetWorkUtil {

	public enum netType {
		wifi, CMNET, CMWAP
	}

	/** The active connected network, or null when there is none. */
	static NetworkInfo getConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	static netType getAPNType(NetworkInfo info) {
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return netType.wifi;
		}
		return "cmwap".equalsIgnoreCase(info.getExtraInfo()) ? netType.CMWAP : netType.CMNET;
	}
}
