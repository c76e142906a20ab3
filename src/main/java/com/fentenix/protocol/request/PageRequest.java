/*
 * Page request with command id 801. Its body, stored under Body, holds the page id and an
 * ElementList of name/value pairs.
 */
package com.fentenix.protocol.request;

import android.text.TextUtils;

import com.fentenix.protocol.element.PageElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面请求包
 */
public final class PageRequest extends BaseRequest {
	String pageId;
	PageElement[] elements = null;

	public PageRequest(String pageId, PageElement[] elements) {
		config.cmdId = 801;
		this.pageId = pageId;
		this.elements = elements;
	}

	@Override
	protected final JSONObject buildBody(JSONObject json) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PageID", pageId);
			// 构造页面数组
			JSONArray jsonArray = new JSONArray();
			// ElementList is written only when there is at least one element. Elements whose name
			// or value is empty are skipped, so the list can still end up empty.
			if (elements != null && elements.length != 0) {
				for (PageElement element : elements) {
					if (TextUtils.isEmpty(element.name)
							|| TextUtils.isEmpty(element.value)) {
						continue;
					}

					JSONObject elementJson = new JSONObject();
					elementJson.put("Name", element.name);
					elementJson.put("Value", element.value);
					jsonArray.put(elementJson);
				}
				jsonObject.put("ElementList", jsonArray);
			}
			// If a JSONException occurs first, the body is left out but the header json is still
			// returned.
			json.put(this.bodyKey, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
