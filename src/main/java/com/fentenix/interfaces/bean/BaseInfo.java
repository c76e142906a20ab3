/*
 * Abstract serializable base for the JSON messages: it holds a message type code and a terminal
 * ID, and each subclass builds its own JSONObject from them.
 */
package com.fentenix.interfaces.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>json基础信息</h1>
 */
public abstract class BaseInfo implements Serializable {
	/**
	 * 终端的标识 0 终端硬件1 终端软件2 应用程序3 交易终端4 事件
	 */
	public int msgtype;
	public String terminalid;// 终端ID
	/**
	 * These constants are the allowed values for msgtype.
	 */
	public static final int MSGTYPE_TERMIAL_HARD = 0;
	public static final int MSGTYPE_TERMIAL_SOFT = 1;
	public static final int MSGTYPE_APP = 2;
	public static final int MSGTYPE_TRANS = 3;
	public static final int MSGTYPE_EVENT = 4;

	/**
	 * Subclasses build the JSON form, and any JSONException passes straight to the caller.
	 */
	public abstract JSONObject getJSONObject() throws JSONException;
}
