/*
 * Carries a payment order's amount, order id, subject, description and type, and lets it be passed
 * between Android components as a Parcelable by writing and reading these five fields in one fixed
 * order.
 */
package com.beltetec.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayRequestData implements Parcelable {
	
	/**订单金额*/
	private float amount;
	/**订单号*/
	private String orderId;
	/**订单内容*/
	private String subject;
	/**订单描述*/
	private String descript;
	
	private String orderType;

	public PayRequestData() {
		super();
	}
	
	public PayRequestData(float amount, String orderId, String subject,
                          String descript, String orderType) {
		super();
		this.amount = amount;
		this.orderId = orderId;
		this.subject = subject;
		this.descript = descript;
		this.orderType = orderType;
	}

	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getDescript() {
		return descript;
	}
	public void setDescript(String descript) {
		this.descript = descript;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the private Parcel constructor exactly: the float amount first,
	 * then the four strings. Swapping two writes without swapping the matching reads would put,
	 * for example, the subject into orderId.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(amount);
		dest.writeString(orderId);
		dest.writeString(subject);
		dest.writeString(descript);
		dest.writeString(orderType);
	}
	/**
	 * Used by the Parcel framework to rebuild instances through the private constructor.
	 */
	public static final Parcelable.Creator CREATOR  = new Parcelable.Creator() {

		@Override
		public PayRequestData createFromParcel(Parcel source) {
			return new PayRequestData(source);
		}

		@Override
		public PayRequestData[] newArray(int size) {
			return new PayRequestData[size];
		}
	};
	private PayRequestData(Parcel source){
		amount=source.readFloat();
		orderId=source.readString();
		subject=source.readString();
		descript=source.readString();
		orderType=source.readString();
	}
}
