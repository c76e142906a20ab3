package com.fentenix.protocol;

import java.io.Serializable;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可由 json 解析的协议对象
 */
public abstract class JsonModel implements Serializable {

	public abstract void parseJson(JSONObject json) throws JSONException;

	/**
	 * 解析一个对象
	 * @return clazz 的实例，json 为空或解析失败时为 null
	 */
	public static JsonModel parseObject(Class clazz, JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			JsonModel model = (JsonModel) clazz.newInstance();
			model.parseJson(json);
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析 json 中 key 对应的数组
	 * @return clazz 类型的数组，没有该数组时为 null
	 */
	public static Object parseArray(Class clazz, String key, JSONObject json) {
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		Object models = Array.newInstance(clazz, array.length());
		for (int i = 0; i < array.length(); i++) {
			Array.set(models, i, parseObject(clazz, array.optJSONObject(i)));
		}
		return models;
	}
}
