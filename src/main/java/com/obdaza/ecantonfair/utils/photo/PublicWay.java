/*
 * Shared mutable statics: a number initialised to 9 and a process-wide list of Activity objects.
 */
package com.obdaza.ecantonfair.utils.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num=9;
	public static List<Activity> activityList=new ArrayList<Activity>();
	
}
