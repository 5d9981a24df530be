/*
 * Looks up one key in a properties file under the app's assets, reading the whole file afresh on
 * every call.
 */
package com.obdaza.ecantonfair.utils.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import android.content.Context;

/**
 * Reads values from properties files in the assets.
 */
public class PropertiesUtil {

	/** The value of key in the asset fileName (read as UTF-8), or null when the key or the file is missing. */
	public static String getJsonForProperties(Context context, String key, String fileName) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				// Reading through a UTF-8 reader lets non-Latin values load as written;
				// Properties.load on a bare stream would assume ISO-8859-1.
				properties.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				// Closed in finally so a load failure does not leave the asset stream open.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return properties.getProperty(key);
	}
}
