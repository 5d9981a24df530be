package com.obdaza.ecantonfair;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
