/*
 * Serializable carrier for the payment parameters of one order: order id, pay parameters, channel
 * and sub-channel codes, the charge flag, pay info, fee id and a view schema. Everything is a
 * plain accessor, and charge starts as false.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.io.Serializable;

public class PayInfoBean implements Serializable {
	private String orderID;
	private String payParam; // 支付订单参数信息
	private Integer payChannel; // 支付渠道编码
	private boolean charge = false;// 充值商品
	private String payInfo;
	private String feeID;
	/**
	 * Has a setter but no getter.
	 */
	private Integer payChannel_child; // 支付子渠道
	private View_Schema view_Schema;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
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

	public void setPayChannel_child(Integer payChannel_child) {
		this.payChannel_child = payChannel_child;
	}

	public String getFeeID() {
		return feeID;
	}

	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}

	public View_Schema getView_Schema() {
		return view_Schema;
	}

	public void setView_Schema(View_Schema view_Schema) {
		this.view_Schema = view_Schema;
	}

	/**
	 * Leaves out feeID, payChannel_child and view_Schema.
	 */
	@Override
	public String toString() {
		return "PayInfoBean [orderID=" + orderID + ", payParam=" + payParam
				+ ", payChannel=" + payChannel + ", charge=" + charge
				+ ", payInfo=" + payInfo + "]";
	}

}
