package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;

import org.json.JSONObject;

/**
 * 绑定游戏账号应答
 * @syntax Body = { "Open": {}, "OInfs": [] }
 */
public class BindingAccountRsp extends Response {
	public Open_Schema Open;
	public OpenInfo_Schema[] OInfs;

	@Override
	public void bodyReadFrom(JSONObject root) {
		JSONObject body = root.optJSONObject("Body");
		if (body == null) {
			return;
		}
		Open = (Open_Schema) ABSIO.decodeSchema(Open_Schema.class, body.optJSONObject("Open"));
		OInfs = (OpenInfo_Schema[]) ABSIO.decodeSchemaArray(OpenInfo_Schema.class, "OInfs", body);
	}
}
