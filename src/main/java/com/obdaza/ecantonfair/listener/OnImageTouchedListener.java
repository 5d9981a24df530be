/*
 * Callback with no arguments, fired when an image is touched.
 */
package com.obdaza.ecantonfair.listener;

public interface OnImageTouchedListener {
	public void onImageTouched();
}
