/*
 * Builds request strings from name=value entries in three ways: a sorted fusion of a list with
 * every "=" dropped, a list joined with "&", or an object's own fields read by reflection and
 * sorted by name. No value is URL-encoded.
 */
package com.obdaza.ecantonfair.utils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * Parameter Utils
 *
 */
public class ParamsUtil {

	/**
	 * Get the dictionary string: sorts the list first, joins the entries and
	 * removes every "=".
	 * 
	 * @param list
	 * @return
	 */
	public static String getDictionary(List<String> list) {
		String result = "";
		// 首先排序
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			result += list.get(i);
		}
		result = result.replaceAll("=", "");
		return result;
	}

	/**
	 * The auxiliary method, get params from list , format is "param1=1&param2="
	 * 
	 * @param list
	 * @return
	 */
	public static String getParams(List<String> list) {
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			// Only the last entry lacks a trailing "&": ["a=1","b=2"] gives "a=1&b=2", and an
			// empty list gives "". The list is used in the order given.
			if (i == list.size() - 1) {
				result += list.get(i);
			}
			if (i != list.size() - 1) {
				result += list.get(i) + "&";
			}
		}
		return result;
	}

	/**
	 * Encapsulate the declared fields of an entity, sorted by name, into a
	 * params string "name=value" split by &; a null field gives "name=".
	 * 
	 * @param obj
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static String getParams(Object obj) throws IllegalArgumentException,
			IllegalAccessException, ClassNotFoundException {
		String result = "";
		Class<?> c = Class.forName(obj.getClass().getName());
		// Only fields declared on the object's own class come back, not inherited ones, and in no
		// guaranteed order, hence the sort.
		Field[] fileds = c.getDeclaredFields();
		// 传入的参数要排序
		fileds = sort(fileds);
		for (int i = 0; i < fileds.length; i++) {
			// Lets private fields be read. A null value yields "name=", so a=null, b=2 gives
			// "a=&b=2".
			fileds[i].setAccessible(true);
			if (i == fileds.length - 1) {
				result += fileds[i].getName() + "=" + (fileds[i].get(obj) == null ? "" : fileds[i].get(obj).toString());

			}
			if (i != fileds.length - 1) {
				result += fileds[i].getName() + "=" + (fileds[i].get(obj) == null ? "" : fileds[i].get(obj).toString())
						+ "&";
			}
		}

		return result;
	}

	/**
	 * In-place exchange sort by String.compareTo on the names, so upper case comes before lower
	 * case: b, a, C becomes C, a, b. Returns the same array it was given.
	 */
	private static Field[] sort(Field[] fields) {
		Field temp;
		int n = fields.length;
		for (int i = 0; i < n; i++) {
			for (int j = i; j < n; j++) {
				if (fields[i].getName().compareTo(fields[j].getName()) > 0) {
					temp = fields[i];
					fields[i] = fields[j];
					fields[j] = temp;
				}
			}
		}
		return fields;
	}
}
