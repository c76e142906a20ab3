package com.fentenix.interfaces.network.protocol.response;

import java.io.Serializable;

/**
 * 已绑定的银行卡
 */
public class PaySchemaBean implements Serializable {
	public String bankname;
	public String bindid;
	public String cardtype;
	public String lastno;
	public String msisdn;
	public Integer ifentrustpay;
}
