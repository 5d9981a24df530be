/*
 * Static helpers: screen size and dp conversion from the context's DisplayMetrics, a null check
 * passed on to StringHelper, and a reflective call into the context's own class. This class never
 * sets the public static fields; they are shared slots that others set.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;

/**
 * Screen metrics and small shared helpers.
 */
public class CommonUtils {

	public static int screenWidth;
	public static int screenHeight;
	public static boolean IF_CHECK_VERSION;

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Screen height in pixels. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel, e.g. 10 dp at density 1.5 is 15.0 + 0.5 = 15.5, cast to 15;
		// 1 dp at density 2.75 is 3.25, cast to 3.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean notNull(Object obj) {
		return StringHelper.notNull(obj);
	}

	/** Calls the public method name(types) of the activity behind context; failures are printed. */
	public static void invokeActivityMethod(Context context, String name, Class<?>[] types, Object... args) {
		try {
			// getMethod finds public methods only, inherited ones included; a wrong name or types
			// raises NoSuchMethodException, and a failure inside the method arrives wrapped in
			// InvocationTargetException, both printed here.
			context.getClass().getMethod(name, types).invoke(context, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
