/*
 * Exposes the custom location-service permission name as a constant string.
 */
package com.obdaza.ecantonfair;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
