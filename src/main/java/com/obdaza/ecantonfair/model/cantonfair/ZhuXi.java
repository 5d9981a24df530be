/*
 * Declares an empty class with no fields or methods.
 */
package com.obdaza.ecantonfair.model.cantonfair;

public class ZhuXi {
}
