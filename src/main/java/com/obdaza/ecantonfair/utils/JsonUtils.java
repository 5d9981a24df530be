/*
 * Turns server JSON into model objects: Gson maps an object onto a class by field name, while the
 * envelope helpers use org.json to read "code" and "data" and hand each data element to Gson.
 */
package com.obdaza.ecantonfair.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to model mapping by field name.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	/** Maps json onto cls; null when json is empty or does not fit. */
	public static <T> T parseJson2Obj(String json, Class<T> cls) {
		// Any Gson failure, such as a syntax error on malformed text, is printed and becomes null,
		// so callers must check the result.
		try {
			return GSON.fromJson(json, cls);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The "code" of the envelope {"code":..., "data":[...]}; "" when it has none. */
	public static String getCode(String json) throws JSONException {
		return new JSONObject(json).optString("code");
	}

	/** The envelope's "data" array as a list of cls; empty when there is no data. */
	public static <T> List<T> parseJsonData2List(String json, Class<T> cls) throws JSONException {
		JSONArray data = new JSONObject(json).optJSONArray("data");
		List<T> list = new ArrayList<T>();
		if (data == null) {
			return list;
		}
		try {
			for (int i = 0; i < data.length(); i++) {
				// Each element is written back to text and parsed alone;
				// {"code":"0","data":[{"id":1},{"id":2}]} gives a list of two. One bad element
				// aborts the whole list, rethrown as JSONException so callers handle a single
				// exception type.
				list.add(GSON.fromJson(data.get(i).toString(), cls));
			}
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
		return list;
	}
}
