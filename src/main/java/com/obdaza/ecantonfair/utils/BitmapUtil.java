/*
 * Loads a drawable resource by id through the context's resources, using the form without a theme,
 * so theme attributes inside the drawable are not resolved.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers.
 */
public class BitmapUtil {

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}
}
