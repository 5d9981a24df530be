/*
 * Holds three error code strings: the first has a leading minus sign and the other two do not.
 */
package com.obdaza.ecantonfair.constants;

/**
 * Constant
 *
 */
public class ErrorCodeConstant {
    public static final String ERROF_CODE_101 = "-101";
    public static final String ERROF_CODE_102="102";
    public static final String ERROF_CODE_103="103";

}
