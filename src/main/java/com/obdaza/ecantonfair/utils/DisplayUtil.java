/*
 * Passes dip2px on to CommonUtils, so both give the same rounded pixels.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		return CommonUtils.dip2px(context, dpValue);
	}
}
