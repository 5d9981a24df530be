/*
 * Copies this process's logcat output to a file in the background. getInstance gives one shared
 * helper, and start launches a single daemon thread that runs dump. dump starts logcat filtered by
 * the process id and appends each line to log/<yyyyMMdd>.log. The log directory sits under the
 * external app files directory, or under internal files when there is none.
 */
package com.obdaza.ecantonfair.utils.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

/**
 * Copies this process's logcat into log/&lt;date&gt;.log of the app's files.
 */
public class LogcatHelper {

	private static LogcatHelper instance;
	private final Context context;
	private Thread dumper;

	private LogcatHelper(Context context) {
		// Holds the application context when there is one, so the long-lived singleton does not
		// keep an activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	/** Starts the dump on a daemon thread, once. */
	public synchronized void start() {
		// Later calls return at once, even after the thread has ended, so the dump never restarts.
		if (dumper != null) {
			return;
		}
		dumper = new Thread(new Runnable() {
			@Override
			public void run() {
				dump();
			}
		}, "LogcatHelper");
		// As a daemon the thread does not keep the process from exiting.
		dumper.setDaemon(true);
		dumper.start();
	}

	/** Runs until logcat ends; stops quietly when logcat cannot run or the file cannot be written. */
	private void dump() {
		Process process = null;
		try {
			File base = context.getExternalFilesDir(null);
			File dir = new File(base != null ? base : context.getFilesDir(), "log");
			dir.mkdirs();
			// The day is fixed when the dump starts, so lines logged after midnight still go to
			// the starting day's file.
			String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time",
					"--pid=" + android.os.Process.myPid() });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Append mode keeps earlier runs from the same day in the file.
			OutputStream out = new FileOutputStream(new File(dir, day + ".log"), true);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					out.write((line + "\n").getBytes("UTF-8"));
				}
			} finally {
				out.close();
				reader.close();
			}
		} catch (IOException | RuntimeException e) {
			// no logcat on this host, or no storage: nothing to dump
		} finally {
			if (process != null) {
				// Ends the logcat child process whichever way the copy loop stopped.
				process.destroy();
			}
		}
	}
}
