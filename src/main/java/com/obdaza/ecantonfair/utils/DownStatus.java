/*
 * Integer status codes that DownloadApkSync returns and switches on. 400, 404 and 500 match the
 * HTTP codes, and all values must stay distinct to serve as case labels.
 */
package com.obdaza.ecantonfair.utils;

public class DownStatus {
	
	public final static int DOWN_ING = 11111;
	/** 下载针对的错误进行不同的处理 */
	public final static int DOWN_ERROR = 3333;
	public final static int DOWN_ERROR_400 = 400;
	public final static int DOWN_ERROR_404 = 404;
	public final static int DOWN_ERROR_500 = 500;
	public final static int DOWN_SUCCEED = 2222;
	public final static int APK_INSTALL = 444;
	
	public static final String KEY_DOWN_URL = "downloadUrl";
	public static final String KEY_DOWN_SIZE = "downloadsize";
	
}
