/*
 * Stand-in for the ThinkAndroid framework's connectivity receiver (com.ta), which no registry
 * serves. The manifest registers it for android.net.conn.CONNECTIVITY_CHANGE.
 */
package com.ta.util.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Receives connectivity broadcasts and tells every registered observer. */
public class TANetworkStateReceiver extends BroadcastReceiver {
	private static final List<TANetChangeObserver> observers = new ArrayList<TANetChangeObserver>();

	public static void registerObserver(TANetChangeObserver observer) {
		observers.add(observer);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = TANetWorkUtil.getConnectedNetwork(context);
		for (TANetChangeObserver observer : observers) {
			if (info == null) {
				observer.onDisConnect();
			} else {
				observer.onConnect(TANetWorkUtil.getAPNType(info));
			}
		}
	}
}
