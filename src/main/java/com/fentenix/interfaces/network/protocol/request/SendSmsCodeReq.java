package com.fentenix.interfaces.network.protocol.request;

/**
 * 获取短信验证码
 */
public class SendSmsCodeReq extends BodyRequest {
	public SendSmsCodeReq(String phone) {
		super(203);
		put("Phone", phone);
	}
}
