/*
 * Stand-in for the ThinkAndroid framework's network observer (com.ta), which no registry serves.
 */
package com.ta.util.netstate;

/** Told by TANetworkStateReceiver when the network comes or goes; subclasses override both. */
public class TANetChangeObserver {

	public void onConnect(TANetWorkUtil.netType type) {
	}

	public void onDisConnect() {
	}
}
