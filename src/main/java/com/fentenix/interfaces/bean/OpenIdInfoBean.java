package com.fentenix.interfaces.bean;

import java.io.Serializable;

public class OpenIdInfoBean implements Serializable {
	private String orderID;
	private String payParam; // 支付订单参数信息
	private Integer payChannel; // 支付渠道编码
	private boolean charge = false;// 充值商品
	private String payInfo;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean flag) {
		charge = flag;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public Integer getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(Integer payChannel) {
		this.payChannel = payChannel;
	}

	@Override
	public String toString() {
		return "PayInfoBean [orderID=" + orderID + ", payParam=" + payParam
				+ ", payChannel=" + payChannel + ", charge=" + charge
				+ ", payInfo=" + payInfo + "]";
	}

}
