/*
 * Serializable state of one order as it moves through payment: the chosen pay-type schema, fee
 * info and id, price limits, discount and recharge rate, final price, password, transaction id,
 * balance and bind mode. setPayChannel is the only place that sets the channel's display name and
 * entry; both come from a switch over the schema's PayType and map to PayChannelSheme constants.
 * Every other member is a plain accessor pair.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayChannelSheme;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import java.io.Serializable;

/**
 * 订单对象
 */
public class OrderBean implements Serializable {
	/**
	 * Read and written through getPayChannel and setPayChannel, which also derive the two fields
	 * below.
	 */
	private Paytype_Schema payChannelSchema;
	private String payInfo;
	private String feeID;
	/**
	 * Boxed, so it is null until set, and a caller that unboxes getOriginalPrice then gets a
	 * NullPointerException.
	 */
	private Integer originalPrice;

	/**
	 * Has no setter of its own; it stays null until setPayChannel runs, and after that it is never
	 * null.
	 */
	private String payChannelName; // 支付渠道名称
	private String payChannelEntry; // 支付渠道入口

	private int minPayFee;
	private int minChargeFee;
	private int maxPayFee;
	private int maxChargeFee;

	private int discount;
	private int rechrRate;
	private int ifSplit;
	
	/**
	 * Stored as given by setFinalPayPrice; nothing here computes it from discount or
	 * originalPrice.
	 */
	private int finalPayPrice;// 最终支付金额

	private boolean charge;// 充值商品
	private String payPwd;// 支付密码
	private String transID; // 交易订单号

	private MobileCardConfig configInfo; // 移动卡配置信息
	private Feeinfo_Schema feeInfo;
	private long balance; // 账户余额

	public static final int VERTICAL = 2;

	private int ignoreLast = 0;
	/**
	 * payByBind starts at 0, which is FLAG_PAYANDBIND; setPayByBind accepts any int.
	 */
	public static final int FLAG_PAYANDBIND = 0;
	public static final int FLAG_PAYWITHBIND = 1;
	private int payByBind = 0;

	public Paytype_Schema getPayChannel() {
		return payChannelSchema;
	}

	/**
	 * payChannel must not be null, because the switch reads its PayType straight away. Call this
	 * before getPayChannelName or getPayChannelEntry, or they return null.
	 */
	public void setPayChannel(Paytype_Schema payChannel) {
		this.payChannelSchema = payChannel;
		switch (payChannel.PayType) {

		case Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU:
			this.payChannelName = PayChannelSheme.SHENZHOUFU.getChannelName();
			this.payChannelEntry = PayChannelSheme.SHENZHOUFU
					.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_DIANKA:
			this.payChannelName = PayChannelSheme.GAMECARD.getChannelName();
			this.payChannelEntry = PayChannelSheme.GAMECARD.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_UPPAY:
			this.payChannelName = PayChannelSheme.UPPAY.getChannelName();
			this.payChannelEntry = PayChannelSheme.UPPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_ViRTUAL:
			this.payChannelName = PayChannelSheme.VIRTUALCOIN.getChannelName();
			this.payChannelEntry = PayChannelSheme.VIRTUALCOIN
					.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_FASTPAY:
			this.payChannelName = PayChannelSheme.FASTPAY.getChannelName();
			this.payChannelEntry = PayChannelSheme.FASTPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_ALIPAY:
			this.payChannelName = PayChannelSheme.ALIPAY.getChannelName();
			this.payChannelEntry = PayChannelSheme.ALIPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_TENPAY:
			this.payChannelName = PayChannelSheme.TENPAY.getChannelName();
			this.payChannelEntry = PayChannelSheme.TENPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_WEIXIN_PAY:
			this.payChannelName = PayChannelSheme.WEIXINPAY.getChannelName();
			this.payChannelEntry = PayChannelSheme.WEIXINPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_QQ_H5:
			this.payChannelName = PayChannelSheme.QQPAY.getChannelName();
			this.payChannelEntry = PayChannelSheme.QQPAY.getChannelEntry();
			break;
		// An unknown PayType yields empty strings rather than null, so string use of the name and
		// entry stays well-defined.
		default:
			this.payChannelName = "";
			this.payChannelEntry = "";
		}
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getFeeID() {
		return feeID;
	}

	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}

	public Integer getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Integer originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getPayChannelName() {
		return this.payChannelName;
	}
	
	public String getPayChannelEntry() {
		return this.payChannelEntry;
	}

	public int getMinPayFee() {
		return minPayFee;
	}

	public void setMinPayFee(int minPayFee) {
		this.minPayFee = minPayFee;
	}

	public int getMinChargeFee() {
		return minChargeFee;
	}

	public void setMinChargeFee(int minChargeFee) {
		this.minChargeFee = minChargeFee;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getRechrRate() {
		return rechrRate;
	}

	public void setRechrRate(int rechrRate) {
		this.rechrRate = rechrRate;
	}

	public int getIfSplit() {
		return ifSplit;
	}

	public void setIfSplit(int ifSplit) {
		this.ifSplit = ifSplit;
	}

	public int getIgnoreLast() {
		return ignoreLast;
	}

	public void setIgnoreLast(int ignoreLast) {
		this.ignoreLast = ignoreLast;
	}

	public int getPayByBind() {
		return payByBind;
	}

	public void setPayByBind(int payByBind) {
		this.payByBind = payByBind;
	}

	public MobileCardConfig getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(MobileCardConfig configInfo) {
		this.configInfo = configInfo;
	}

	public int getFinalPayPrice() {
		return finalPayPrice;
	}

	public void setFinalPayPrice(int finalPayPrice) {
		this.finalPayPrice = finalPayPrice;
	}

	public Feeinfo_Schema getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(Feeinfo_Schema feeInfo) {
		this.feeInfo = feeInfo;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	public String getTransID() {
		return transID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public int getMaxPayFee() {
		return maxPayFee;
	}

	public void setMaxPayFee(int maxPayFee) {
		this.maxPayFee = maxPayFee;
	}

	public int getMaxChargeFee() {
		return maxChargeFee;
	}

	public void setMaxChargeFee(int maxChargeFee) {
		this.maxChargeFee = maxChargeFee;
	}

	@Override
	public String toString() {
		// Lists only some fields: finalPayPrice, charge, payPwd, transID, balance, the max fees,
		// feeInfo, configInfo and payByBind are left out.
		return "OrderBean [payChannel=" + payChannelSchema + ", payInfo="
				+ payInfo + ", feeID=" + feeID + ", originalPrice="
				+ originalPrice + ", payChannelName=" + payChannelName + ", payChannelEntry=" + payChannelEntry
				+ ", minPayFee=" + minPayFee + ", minChargeFee=" + minChargeFee
				+ ", discount=" + discount + ", rechrRate=" + rechrRate
				+ ", ifSplit=" + ifSplit + ", ignoreLast=" + ignoreLast + "]";
	}

}
