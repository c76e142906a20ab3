/*
 * Response subclass that, when given a JSON body, only logs its text and keeps no fields.
 */
package com.fentenix.account.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class JsonLogResponse extends Response{

	private final String TAG = WaitResponse.class.getSimpleName();
	
	@Override
	public void bodyReadFrom(JSONObject json) {
		// A null body returns early, so toString is never called on null.
		if(json == null){
			return;
		}
		Logger.log("json :" + json.toString());
	}
	
}
