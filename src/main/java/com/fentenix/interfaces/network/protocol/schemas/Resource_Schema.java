/*
 * Parses a resource entry from JSON into an integer type and a text payload that is URL-decoded on
 * read; writeTo does no serialising.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Resource_Schema extends ABSIO {
	/**
	 * 资源类型
	 */
	public int ResrcType;
	/**
	 * 资源内容，读取时做 URL 解码
	 */
	public String ResrcInfo;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}

		if (json.has("ResrcType"))
			ResrcType = json.getInt("ResrcType");

		if (json.has("ResrcInfo")) {
			String str = json.getString("ResrcInfo");
			// An empty string leaves ResrcInfo unchanged, so it stays null unless set earlier; a
			// value such as "a%20b+c" decodes to "a b c".
			if(!TextUtils.isEmpty(str)){
				 try {
					ResrcInfo = URLDecoder.decode(str,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Falls back to the decode that uses the platform-default charset.
					ResrcInfo = URLDecoder.decode(str);
				}  
			}
				
		}

	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}

		return null;
	}

}
