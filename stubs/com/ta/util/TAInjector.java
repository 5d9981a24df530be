/*
 * Stand-in for the ThinkAndroid framework's injector (com.ta), which no registry serves: written
 * from this app's callers, with only the members they call.
 */
package com.ta.util;

import android.app.Activity;
import android.view.View;

import com.ta.annotation.TAInjectView;

import java.lang.reflect.Field;

/** Sets the @TAInjectView fields of an activity or fragment to the views of its layout. */
public class TAInjector {
	private static TAInjector instance;

	private TAInjector() {
	}

	public static synchronized TAInjector getInstance() {
		if (instance == null) {
			instance = new TAInjector();
		}
		return instance;
	}

	/** The tree declares no ThinkAndroid annotation but @TAInjectView, so there is nothing else to inject. */
	public void inject(Object target) {
	}

	/** The tree declares no resource-injection annotation, so there is nothing to inject. */
	public void injectResource(Object target) {
	}

	public void injectView(Activity activity) {
		injectView(activity, activity.getWindow().getDecorView());
	}

	/** Injects the fields of target (a fragment, or an activity) from the views under root. */
	public void injectView(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				TAInjectView inject = field.getAnnotation(TAInjectView.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// A view that is not found leaves the field null.
					field.set(target, root.findViewById(inject.id()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
