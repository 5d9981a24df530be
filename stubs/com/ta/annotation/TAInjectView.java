/*
 * Stand-in for the ThinkAndroid framework's view-injection annotation (com.ta), which no registry
 * serves: written from this app's callers, with only what they use.
 */
package com.ta.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field that TAInjector sets to the view with this id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TAInjectView {
	int id();
}
