/*
 * Response with command id 8803 that reads the page id from PageID in the Body object and exposes
 * it through getPageId.
 */
package com.fentenix.protocol.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PageIdResponse extends BaseResponse implements Serializable,
		Cloneable {
	String pageId;

	public PageIdResponse() {
		config.cmdId = 8803;
	}

	@Override
	public final void parseResponse(JSONObject json) {
		if (null == json) {
			return;
		}
		if (!json.has("Body")) {
			return;
		}
		try {
			JSONObject jsonObject = json.getJSONObject("Body");
			if (null == jsonObject) {
				return;
			}
			// getString throws when PageID is absent; the catch below prints the error, and pageId
			// keeps its old value, null on a new object.
			this.pageId = jsonObject.getString("PageID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final String getPageId() {
		return pageId;
	}
}
