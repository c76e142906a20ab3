package com.fentenix.interfaces.network.protocol.request;

/**
 * 校验短信验证码
 */
public class VerifyPhoneSmsCodeReq extends BodyRequest {
	public VerifyPhoneSmsCodeReq(String phone, String smsCode) {
		super(204);
		put("Phone", phone);
		put("SmsCode", smsCode);
	}
}
