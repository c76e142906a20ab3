package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端配置
 */
public class ClientCfg_Schema extends ABSIO {

	public String serviceUrl;
	public String agreenUrl;
	public String bankListUrl;
	public String rech;
	public String bankRech;
	public String gameCfg;
	public String serviceTel;
	public String mobiCfg;
	public String weixin_referer;
	public String cfgVersion;

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		serviceUrl = json.optString("serviceUrl");
		agreenUrl = json.optString("agreenUrl");
		bankListUrl = json.optString("bankListUrl");
		rech = json.optString("rech");
		bankRech = json.optString("bankRech");
		gameCfg = json.optString("gameCfg");
		serviceTel = json.optString("serviceTel");
		mobiCfg = json.optString("mobiCfg");
		weixin_referer = json.optString("weixin_referer");
		cfgVersion = json.optString("cfgVersion");
	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		return null;
	}

}
