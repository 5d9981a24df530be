/*
 * Declares an empty class with no fields or methods.
 */
package com.obdaza.ecantonfair.utils.cantonfair;

public class CantonfairKeyUtil {
}
