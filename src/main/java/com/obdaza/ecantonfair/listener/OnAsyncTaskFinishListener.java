/*
 * Callback that hands an asynchronous task's untyped result to the caller.
 */
package com.obdaza.ecantonfair.listener;

public interface OnAsyncTaskFinishListener {
	public void onAsyncTaskFinished(Object result);
}
