package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * 支付结果查询回调
 */
public interface QueryPayResultCallback {
	void onQueryPayResultSuccess(QueryRsp response);

	void onQueryPayResultFail(int code, String errMsg, Object... extra);
}
