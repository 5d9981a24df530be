/*
 * Holds a mutable, app-wide index of the left menu's selected position, starting at zero.
 */
package com.obdaza.ecantonfair.constants;

/**
 * Constant
 * 
 */
public class Constant {
	public static int SELECTED_POSITION_OF_LEFT_MENU = 0;
}
