/*
 * Collects the integer result codes that a payment or a result query can report, with negative
 * values for client-side outcomes and 0 for success. Several names share one value (6900, 6999,
 * and 6251 to 6255), so a received code cannot tell those names apart. The number in a name's
 * suffix is not its value.
 */
package com.fentenix.interfaces.paycode;

/**
 * 返回码
 */
public class PayRetCode {

	public static final int PAY_FAIL = -100;// 支付失败
	/** 用户取消支付 */
	public static final int PAY_CANCEL = -101;
	/**
	 * QueryPayResult reports this code when the user chooses to stop querying.
	 */
	public static final int PAY_CANCEL_QUERY = -1010;
	/** 停留当前UI */
	public static final int STAY_CURRENT_UI = -102;
	public static final int STAY_CURRENT_UI1 = -112;
	/** 显示确认框 */
	public static final int USER_SHOW_CONFIRMDLG = -103;
	/**
	 * 不支持的支付方式
	 */
	public static final int DONT_SUPPORT_PAYTYPE = -104;
	/**
	 * 支付插件需要更新
	 */
	public static final int PLUGIN_UPDATE = -105;

	public static final int PAY_SUCCEED = 0; // 支付成功

	/** 绑定的卡已过期 */
	public static final int OVERDUE_BINDED_CARD_320 = 6420;
	/** 该支付方不支持扣款 */
	public static final int CANT_DEDUCT_FROM_CARD_321 = 6421;
	/** 订单业务处理中 */
	public static final int ORDER_IN_BUSSINESS_322 = 6900;
	/** 电子账户，卡内余额不足 */
	public static final int UNENOUGH_BALANCE_IN_CARD_317 = 6903;

	/** 银行卡支付超银行限额 */
	public static final int OVERFLOW_LIMIT_OF_BANK_123 = 123;

	/**
	 * Same value as ORDER_IN_BUSSINESS_322.
	 */
	public static final int CODE_6900 = 6900;
	/** 该卡已过期 */
	public static final int OVERDUE_OF_CARD_330 = 6999;
	/** 卡状态异常 */
	public static final int ILLEAL_STATUS_OF_CARD_331 = 6999;
	/** 该银行不支持网络支付 */
	public static final int UNSPPORT_NETWORK_PAYMENT_332 = 6999;
	/** 超过单卡限次限额 */
	public static final int OVERFLOW_BINDING_CARD_LIMIT_333 = 6251;
	/** 该卡今日超过次数限额 */
	public static final int OVERFLOW_TIMES_LIMIT_OF_THIS_CARD_TODAY_334 = 6254;
	/** 该卡今日超过金额限额 */
	public static final int OVERFLOW_PAYMENT_LIMIT_OF_THIS_CARD_TODAY_335 = 6252;
	/** 该卡本月超过次数限额 */
	public static final int OVERFLOW_TIMES_LIMIT_OF_THIS_CARD_MONTH_336 = 6255;
	/** 该卡本月超过金额限额 */
	public static final int OVERFLOW_PAYMENT_LIMIT_OF_THIS_CARD_MONTH_337 = 6253;
	/** 超过银行账户限额 */
	public static final int OVERFLOW_PAYMENT_LIMIT_OF_THIS_CARD_IN_BANK_338 = 338;
	/** 绑定卡的手机号码已变更 */
	public static final int PHONENUM_OF_BINDED_CARD_HAS_CHANGED_339 = 339;
	/** 超过单笔限额 */
	public static final int OVERFLOW_PAYMENT_LIMIT_IN_ONE_PAY_340 = 6251;
	/** 超过单日限次 */
	public static final int OVERFLOW_TIMES_LIMIT_IN_ONE_DAY_341 = 6254;
	/** 超过单日限额 */
	public static final int OVERFLOW_PAYMENT_LIMIT_IN_ONE_DAY_342 = 6252;
	/** 超过单月限次 */
	public static final int OVERFLOW_TIMES_LIMIT_IN_ONE_MONTH_343 = 6255;
	/** 超过单月限额 */
	public static final int OVERFLOW_PAYMENT_LIMIT_IN_ONE_MONTH_344 = 6253;
	/** 超过限额，需验证口令 */
	public static final int OVERFLOW_PAYMENT_AND_AUTH_PWD_350 = 6410;
	/** 鉴权不通过 */
	public static final int PASSWORD_AUTHED_FAILED_351 = 6411;

	public static final int PAY_OR_CHARGE = 9876;
}
