package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 支付方式：名称及处理类
 */
public enum PayChannelSheme {
	SHENZHOUFU("com.fentenix.pay.channel.gamepay.GamePayHandler"),
	GAMECARD("com.fentenix.pay.channel.gamepay.GamePayHandler"),
	UPPAY("com.fentenix.pay.channel.uppay.UpPayHandler"),
	VIRTUALCOIN("com.fentenix.pay.channel.fentenix.FenteNixHandler"),
	FASTPAY("com.fentenix.pay.channel.oneclickpay.OnekeyPayHandler"),
	ALIPAY(""),
	TENPAY("com.fentenix.pay.channel.tenpay.TenPayHandler"),
	WEIXINPAY("com.fentenix.pay.channel.weixinpay.WeixinPayHandler"),
	QQPAY("com.fentenix.pay.channel.qqpay.QQPayHandler");

	private final String channelEntry;

	PayChannelSheme(String channelEntry) {
		this.channelEntry = channelEntry;
	}

	public String getChannelName() {
		return name();
	}

	/** 处理类全名，空为不支持 */
	public String getChannelEntry() {
		return channelEntry;
	}
}
