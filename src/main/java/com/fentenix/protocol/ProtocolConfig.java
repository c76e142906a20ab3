/*
 * Holds the common header values of the protocol packets and fills them from a JSON object.
 * parseJson copies each recognised key into its field and leaves fields whose key is absent at
 * their current value. platId, deviceType and sdkVersion are static, so parsing any packet changes
 * them for every instance. The KEY_ constants name the JSON fields that parseJson reads.
 */
package com.fentenix.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProtocolConfig extends JsonModel {
	/**
	 * Static: one value shared by all instances and overwritten by any parseJson call that carries
	 * PlatID.
	 */
	public static int platId = 10000;
	public int cmdId = 0;
	public static int deviceType = 100;
	public int osType = 1;
	public String terminalId = null;
	public String acId = "999";
	public static String sdkVersion = "FENTENIX_3.3.2_Android"; // SDK版本号
	public String tokenId = "";
	public int retCode = -1;
	public String errMsg = "";
	/**
	 * country, language and currency are not read by parseJson; they keep these defaults unless
	 * set directly.
	 */
	public String country = "CHN"; // 国家代码
	public String language = "CHS"; // 语言代码
	public String currency = "RMB"; // 货币

	// key
	public static String KEY_PLAT_ID = "PlatID";
	public static String KEY_CMD_ID = "CmdID";
	public static String KEY_DEVICE_TYPE = "DeviceType";
	public static String KEY_OS_TYPE = "OsType";
	public static String KEY_TERMINAL_ID = "TerminalID";
	public static String KEY_AC_ID = "ACID";
	public static String KEY_VERSION = "Version";
	public static String KEY_TOKEN_ID = "TokenID";
	public static String KEY_RET_CODE = "RetCode";
	public static String KEY_ERR_MSG = "ErrMsg";
	public static String KEY_COUNTRY = "Country";
	public static String KEY_LANG = "Lang";
	public static String KEY_CURRENCY = "Currency";

	@Override
	public final void parseJson(JSONObject json) throws JSONException {
		if (null == json) {
			return;
		}

		if (json.has(KEY_PLAT_ID)) {
			// The cast needs the JSON value to already be an Integer; any other type, such as a
			// number sent as text, throws ClassCastException.
			ProtocolConfig.platId = (Integer) json.get(KEY_PLAT_ID);
		}
		if (json.has(KEY_CMD_ID)) {
			this.cmdId = (Integer) json.get(KEY_CMD_ID);
		}
		if (json.has(KEY_DEVICE_TYPE)) {
			ProtocolConfig.deviceType = (Integer) json.get(KEY_DEVICE_TYPE);
		}
		if (json.has(KEY_OS_TYPE)) {
			this.osType = (Integer) json.get(KEY_OS_TYPE);
		}
		if (json.has(KEY_TERMINAL_ID)) {
			this.terminalId = (String) json.get(KEY_TERMINAL_ID);
		}
		if (json.has(KEY_AC_ID)) {
			this.acId = (String) json.get(KEY_AC_ID);
		}
		if (json.has(KEY_VERSION)) {
			ProtocolConfig.sdkVersion = (String) json.get(KEY_VERSION);
		}
		if (json.has(KEY_TOKEN_ID)) {
			this.tokenId = (String) json.get(KEY_TOKEN_ID);
		}
		if (json.has(KEY_RET_CODE)) {
			this.retCode = (Integer) json.get(KEY_RET_CODE);
		}
		if (json.has(KEY_ERR_MSG)) {
			this.errMsg = (String) json.get(KEY_ERR_MSG);
		}
		// Checked after ErrMsg, so when both keys are present the ErrorMsg text is the one kept.
		if (json.has("ErrorMsg")) {
			this.errMsg = json.getString("ErrorMsg");
		}
	}

}
