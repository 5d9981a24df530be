/*
 * Wraps android.util.Log so calls write only when BuildConfig.DEBUG is true; i also accepts any
 * object as its tag.
 */
package com.obdaza.ecantonfair.utils;

import android.util.Log;

import com.obdaza.ecantonfair.BuildConfig;

/**
 * Logger that writes only in debug builds.
 */
public class VLog {

	/** A String tag is used as is; any other object gives its class's simple name (the full name for anonymous classes). */
	private static String tag(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		String name = tag.getClass().getSimpleName();
		// Anonymous classes have an empty simple name, so the full binary name is used instead; a
		// null tag object throws NullPointerException at getClass.
		return name.length() > 0 ? name : tag.getClass().getName();
	}

	public static void i(Object tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag(tag), msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
