package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * 收银台查询支付结果的回调
 */
public interface PayhubCallback {
	void onPreQueryPayResult();

	void onQueryPayResultSuccess(QueryRsp response);

	void onQueryPayResultFail(int code, String errMsg, Object... extra);
}
