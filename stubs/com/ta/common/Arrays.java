/*
 * Stand-in for the ThinkAndroid framework's array helper (com.ta), which no registry serves.
 */
package com.ta.common;

import java.util.List;

public class Arrays {

	/** A fixed-size list backed by the given array. */
	@SafeVarargs
	public static <T> List<T> asList(T... a) {
		return java.util.Arrays.asList(a);
	}
}
