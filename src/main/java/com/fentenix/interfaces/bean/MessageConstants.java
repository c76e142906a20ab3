/*
 * Integer codes that name outcome messages for the main screen, grouped by pay, charge, query,
 * registration and account change. Most fall between 10081 and 10107, while 9999, 12000 and 20001
 * lie outside that range.
 */
package com.fentenix.interfaces.bean;

/**
 * 通知主界面的消息(eg.pay，logout...)(各种异常情况)
 */
public class MessageConstants {

	public static final int MSG_INIT_ERROR = 9999;
	public static final int MSG_ACCOUNT_CHANGE_SUCCESSED = 10081;
	public static final int MSG_ACCOUNT_CHANGE_FAILED = 10082;

	public static final int MSG_PAY_FAILED = 10091;
	public static final int MSG_PAY_CANCEL = 10092;
	public static final int MSG_PAY_PREVORDER_UNKNOW = 10093;

	public static final int MSG_CHARGE_PREVORDER_UNKNOW = 10106;
	public static final int MSG_SET_PAY_PASSWORD = 10107;

	/**
	 * Query and registration codes fill 10094 to 10099, and charge codes sit on both sides of that
	 * run, so a new code must be checked against every group to avoid duplicates.
	 */
	public static final int MSG_QUERY_SUCCESED = 10094;
	public static final int MSG_QUERY_FAILED = 10095;

	public static final int MSG_REGIST_SUCCESSD = 10096;
	public static final int MSG_REGIST_FAILED = 10097;
	public static final int MSG_REGIST_CANCEL = 10098;
	public static final int MSG_REGIST_ERROR = 10099;

	public static final int MSG_ORDER_FAILED = 10101;
	public static final int MSG_CHARGE_SUCCESSED = 10103;
	public static final int MSG_CHARGE_FAILED = 10104;
	public static final int MSG_CHARGE_CANCEL = 10105;

	public static final int MSG_REFRESH = 12000;

	public static final int MSG_PAY_FAIL_PLUS_INIT_ERROR = 20001;

}
