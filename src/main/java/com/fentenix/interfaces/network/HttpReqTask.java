package com.fentenix.interfaces.network;

import com.fentenix.http.RequestManager;
import com.fentenix.interfaces.network.protocol.request.BodyRequest;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.protocol.request.BaseRequest;

import org.json.JSONObject;

/**
 * 支付服务器请求：全部经 RequestManager 发往同一接口，以 CmdID 区分，结果在主线程回调
 */
public class HttpReqTask {
	private static final String MODULE = "oneclickpay";

	private static HttpReqTask instance = new HttpReqTask();

	/** 收银台交易号(开始会话应答的 OrderInfo.TransID)，作为 TokenID 随每个请求上送 */
	private String tokenId = "";

	private HttpReqTask() {
	}

	public static HttpReqTask getInstance() {
		return instance;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	/** 开始支付会话 */
	public void beginSession(String appId, String payInfo, IHttpReqTaskListener listener) {
		send(new BodyRequest(101).put("AppID", appId).put("PayInfo", payInfo), listener);
	}

	/** 下单，body 由订单信息填写 */
	public void order(JSONObject body, IHttpReqTaskListener listener) {
		send(new BodyRequest(102, body), listener);
	}

	/** 查询订单结果 */
	public void query(QueryReq request, IHttpReqTaskListener listener) {
		send(request, listener);
	}

	public void userAuth(LoginReq request, IHttpReqTaskListener listener, boolean useZuJi) {
		send(request, listener);
	}

	public void userRegister(RegisterReq request, IHttpReqTaskListener listener) {
		send(request, listener);
	}

	public void sendSmsCode(SendSmsCodeReq request, IHttpReqTaskListener listener) {
		send(request, listener);
	}

	public void verifyPhoneSmsCode(VerifyPhoneSmsCodeReq request, IHttpReqTaskListener listener) {
		send(request, listener);
	}

	/** 绑定游戏账号 */
	public void bindingAccount(IHttpReqTaskListener listener) {
		send(new BodyRequest(301), listener);
	}

	/** 解除绑定 */
	public void unBindingAccount(String id, IHttpReqTaskListener listener) {
		send(new BodyRequest(302).put("ID", id), listener);
	}

	/** 校验支付密码(已加密) */
	public void paypwdCheck(String payPwd, IHttpReqTaskListener listener) {
		send(new BodyRequest(303).put("PayPwd", payPwd), listener);
	}

	/** 设置小额免密额度(分，0 为关闭)，payPwd 已加密 */
	public void setNoPwdLimit(int noPwdLimit, String payPwd, IHttpReqTaskListener listener) {
		send(new BodyRequest(304).put("NoPwdLimit", noPwdLimit).put("PayPwd", payPwd), listener);
	}

	/** 设置支付密码，密码均已加密，原密码可为空 */
	public void setPayPwd(String oldPayPwd, String payPwd, IHttpReqTaskListener listener) {
		send(new BodyRequest(305).put("OldPayPwd", oldPayPwd).put("PayPwd", payPwd), listener);
	}

	private void send(BaseRequest request, IHttpReqTaskListener listener) {
		request.setTokenId(tokenId);
		listener.onPreExecute();
		RequestManager.getInstance().new RequestTask(new RequestManager.RequestEntry(MODULE, request, listener))
				.execute();
	}
}
