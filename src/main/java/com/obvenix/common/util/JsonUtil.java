/*
 * Wraps one shared Gson and JsonParser, created on first use by initGson, to convert objects to
 * JSON and back. Each public method calls initGson before touching either field.
 */
package com.obvenix.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON工具类
 */
public class JsonUtil {

	private static volatile Gson gson;
	private static volatile JsonParser jsonParser;

	public static <T> T fromJson(String json, Class<T> clazz) {
		initGson();
		return gson.fromJson(json, clazz);
	}

	public static String toJson(Object object) {
		initGson();
		return gson.toJson(object);
	}

	/**
	 * Double-checked locking on volatile fields, so the lock is taken only while gson is still
	 * null.
	 */
	private static void initGson() {
		if (gson == null) {
			synchronized (JsonUtil.class) {
				if (gson == null) {
					// gson last: a thread that sees it set sees the parser too
					jsonParser = new JsonParser();
					gson = new Gson();
				}
			}
		}
	}

	/**
	 * Parses the text into a JsonArray and converts each element with clazz, which avoids needing
	 * a generic type token for List<T>. Input that is not a JSON array makes getAsJsonArray throw
	 * IllegalStateException.
	 */
	public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
		initGson();
		List<T> list = new ArrayList<T>();
		JsonArray array = jsonParser.parse(json).getAsJsonArray();
		for (JsonElement elem : array) {
			list.add(gson.fromJson(elem, clazz));
		}
		return list;
	}
}
