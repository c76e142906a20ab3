/*
 * Response with command id 8801 that reads a page from the Body object: its PageID, its elements
 * through JsonModel.parseArray, and its element names as strings. Each part is read only when its
 * key is present, so missing parts leave their fields unchanged.
 */
package com.fentenix.protocol.response;

import com.fentenix.protocol.JsonModel;
import com.fentenix.protocol.element.PageElement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面响应包
 */
public class PageResponse extends BaseResponse implements Serializable, Cloneable {
	public String pageId;
	public PageElement[] elements = null;
	public ArrayList elementNames = null;

	public PageResponse() {
		config.cmdId = 8801;
	}

	@Override
	public final void parseResponse(JSONObject json) {
		if (null == json) {
			return;
		}
		if (!json.has("Body")) {
			return;
		}
		// A JSONException stops parsing at that point: fields set before it keep their new values,
		// and later ones stay as they were.
		try {
			JSONObject jsonObject = json.getJSONObject("Body");
			if (null == jsonObject) {
				return;
			}
			if (jsonObject.has("PageID")) {
				this.pageId = jsonObject.getString("PageID");
			}
			// parseArray builds PageElement objects from the ElementList array, and its result is
			// cast to PageElement[].
			if (jsonObject.has("ElementList")) {
				// 解析element
				this.elements = (PageElement[]) JsonModel.parseArray(PageElement.class, "ElementList",
						jsonObject);
			}
			if (jsonObject.has("ElementNameList")) {
				JSONArray jsonArray = jsonObject.getJSONArray("ElementNameList");
				this.elementNames = new ArrayList();
				for (int i = 0; i < jsonArray.length(); ++i) {
					// toString turns each entry into text, so ["a", 1] gives "a" and "1".
					this.elementNames.add(jsonArray.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
