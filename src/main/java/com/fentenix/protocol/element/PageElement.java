/*
 * Holds one name/value pair of a page, read from the JSON keys Name and Value; an absent key
 * leaves its field unchanged, which is null on a new element.
 */
package com.fentenix.protocol.element;

import com.fentenix.protocol.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面元素
 */
public class PageElement extends JsonModel {
	public String name;
	public String value;

	@Override
	public final void parseJson(JSONObject json) throws JSONException {
		if (null == json) {
			return;
		}
		if (json.has("Name")) {
			this.name = json.getString("Name");
		}
		if (json.has("Value")) {
			this.value = json.getString("Value");
		}
	}
}
