/*
 * Resolves the app's own folders: the app's external files first, internal files as the fallback,
 * created on each call.
 */
package com.obdaza.ecantonfair.utils;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * Folders of the app's files.
 */
public class FileUtil {

	/** The folder subDir of the app's external files (internal files when there is no external storage), created if needed. */
	public static File getFilePath(Context context, String subDir) {
		// getExternalFilesDir returns null when shared storage is not available; the fallback
		// covers that case.
		File dir = context.getExternalFilesDir(subDir);
		if (dir == null) {
			dir = new File(context.getFilesDir(), subDir);
		}
		// mkdirs leaves an existing folder as it is, so the call is repeated on every use.
		dir.mkdirs();
		return dir;
	}

	/** The folder for downloads. */
	public static File getApkFilePath(Context context) {
		return getFilePath(context, Environment.DIRECTORY_DOWNLOADS);
	}
}
