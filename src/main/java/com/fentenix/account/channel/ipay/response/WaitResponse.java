/*
 * Reads the optional "Wait" string from a response's "Body" and keeps it for getWait(). JSON
 * errors are printed, not thrown.
 */
package com.fentenix.account.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitResponse extends Response {

	private final String TAG = WaitResponse.class.getSimpleName();
	private String wait;
	
	@Override
	public void bodyReadFrom(JSONObject json) {
		if (null != json) {
			Logger.log("json :" + json.toString());
		}
		JSONObject bodyJson = null;
		try {
			// Returns early and leaves wait unchanged when the body is missing.
			if (json == null || !json.has("Body"))
				return;
			bodyJson = json.getJSONObject("Body");
			if(bodyJson == null)
				return;
			if (bodyJson.has("Wait")) {
				wait = bodyJson.getString("Wait");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until a parsed body contains "Wait".
	 */
	public final String getWait() {
		return wait;
	}
}
