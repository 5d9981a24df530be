/*
 * Declares a class with no members; nothing here can be called.
 */
package com.obdaza.ecantonfair.utils;

public class NumberUtils {
}
