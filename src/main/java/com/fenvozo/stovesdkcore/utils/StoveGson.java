/*
 * Keeps one shared Gson instance and turns a string map into JSON text.
 */
package com.fenvozo.stovesdkcore.utils;

import com.google.gson.Gson;

import java.util.HashMap;

public class StoveGson {
	public static final Gson gson = new Gson();

	public static String hashMapToString(HashMap<String, String> map) {
		return gson.toJson(map);
	}
}
