package com.fentenix.network;

import org.json.JSONObject;

/**
 * 网络请求回调，结果在主线程回调
 */
public interface IHttpReqTaskListener {
	void onPreExecute();

	/** 收到服务端应答(含返回码非0的应答) */
	void onPostExeute(JSONObject json);

	/** 请求失败：json 含 RetCode 及 ErrMsg 或 ErrorMsg */
	void onError(JSONObject json);

	void dismissPD();
}
