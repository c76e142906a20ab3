package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告
 * @syntax AD = { "ad_img_url": "string" }
 */
public class AD_Schema extends ABSIO {

	public String ad_img_url;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		ad_img_url = json.optString("ad_img_url");
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
