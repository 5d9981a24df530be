/*
 * One static stack of activities. Screens push themselves in onCreate with addActivity; the finish
 * methods remove an activity and finish it, and the class form works on a copy so that removal
 * does not break its loop. AppExit finishes every stacked activity, empties the stack and ends the
 * process. Activities that never call addActivity are not tracked.
 */
package com.obdaza.ecantonfair.manager;

import java.util.ArrayList;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Stack of the app's open activities, used to finish them and to exit.
 */
public class AppManager {

	/**
	 * Static, so every caller shares it; it keeps references to activities until they are finished
	 * through this class.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * Synchronized so that two threads asking at once get the same instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	/** The activity added last, or null when there is none. */
	public Activity currentActivity() {
		// lastElement throws on an empty stack, hence the check.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** Finishes and removes the activity added last; nothing when the stack is empty. */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** Removes activity from the stack, if there, and finishes it. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removing first keeps finished activities out of the stack; removing one that is not
			// there changes nothing.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** Finishes every stacked activity of class cls. */
	public void finishActivity(Class<?> cls) {
		// The loop runs over a copy because finishActivity removes from activityStack, and
		// iterating the stack itself would then throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// equals matches the exact class, so subclasses of cls are not finished.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** Finishes all activities and ends the process. */
	public void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
		try {
			// killProcess ends the app at once, including activities that were never stacked.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
