/*
 * Response with command id 8802 that carries no data: parseResponse reads nothing from the JSON it
 * receives.
 */
package com.fentenix.protocol.response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 空响应包
 *
 */
public class EmptyResponse extends BaseResponse implements Serializable,
		Cloneable {
	public EmptyResponse() {
		config.cmdId = 8802;
	}

	@Override
	public final void parseResponse(JSONObject json) {
		if (null == json){
			return;
		}
    	
	}
}
