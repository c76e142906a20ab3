/*
 * Builds the wire form of a protocol request. toRequestString writes a JSON header from static
 * ProtocolConfig values, this request's config, and the device and session ids. It then lets the
 * subclass add its body through buildBody and wraps the serialized result in an envelope. With a
 * cryptor the envelope holds the encrypted data and an encryptkey; without one it holds the plain
 * JSON.
 */
package com.fentenix.protocol.request;

import com.fentenix.interfaces.Cryptor.ABSCryptor;
import com.fentenix.interfaces.Cryptor.Cryptor;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.protocol.ProtocolConfig;
import com.fentenix.DeviceInfo;
import com.fentenix.utils.SessionIds;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本协议请求包体
 */
public abstract class BaseRequest {
	@SuppressWarnings("unused")
	private final String tag = BaseRequest.class.getSimpleName();

	/** 协议配置信息 */
	protected ProtocolConfig config = new ProtocolConfig();
	/**
	 * Every request encrypts by default; the plain envelope is used only if a subclass sets this
	 * to null.
	 */
	Cryptor cryptor = new ABSCryptor();
	/**
	 * Field name under which subclasses place their body object.
	 */
	String bodyKey = "Body";
	
	/**
	 * 设置TokenID
	 * 
	 * @param token
	 */
	public final void setTokenId(String token) {
		this.config.tokenId = token;
	}

	/** 请求内容填充 */
	protected abstract JSONObject buildBody(JSONObject json);

	/** 转化为下发请求 */
	public final String toRequestString() {
		try {
			JSONObject json = new JSONObject();
			// 设置SDK版本,TokenID
			json.put(ProtocolConfig.KEY_PLAT_ID, ProtocolConfig.platId);
			json.put(ProtocolConfig.KEY_CMD_ID, this.config.cmdId);
			json.put(ProtocolConfig.KEY_DEVICE_TYPE, ProtocolConfig.deviceType);
			json.put(ProtocolConfig.KEY_OS_TYPE, this.config.osType);
			// terminalId
			json.put(ProtocolConfig.KEY_TERMINAL_ID, DeviceInfo.getTerminalId());
			json.put(ProtocolConfig.KEY_AC_ID, SessionIds.getAcId());
			json.put(ProtocolConfig.KEY_VERSION, ProtocolConfig.sdkVersion);
			json.put(ProtocolConfig.KEY_TOKEN_ID, this.config.tokenId);
			json.put(ProtocolConfig.KEY_RET_CODE, this.config.retCode);
			json.put(ProtocolConfig.KEY_ERR_MSG, this.config.errMsg);
			json.put(ProtocolConfig.KEY_COUNTRY, this.config.country);
			json.put(ProtocolConfig.KEY_LANG, this.config.language);
			json.put(ProtocolConfig.KEY_CURRENCY, this.config.currency);

			// The object returned by buildBody replaces the header object, so a subclass must
			// return the json it was given.
			json = buildBody(json);
			String src = json.toString();
			String requestString = null;
			if (src != null && src.length() > 0) {
				if (cryptor != null) {
					// encryptkey is the protocol version, then getPublicKeyNum(5), then the map's
					// RSA_DATA, joined as strings; data carries AES_DATA.
					Map map = cryptor.encrypt(src);
					JSONObject envelope = new JSONObject();
					envelope.put("data", map.get("AES_DATA"));
					envelope.put("encryptkey",
							RSAConfig.instance().getProtocolVer() + RSAConfig.instance().getPublicKeyNum(5)
									+ map.get("RSA_DATA"));
					requestString = envelope.toString();
				} else {
					JSONObject envelope = new JSONObject();
					envelope.put("data", src);
					requestString = envelope.toString();
				}
			}
			return requestString;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}

}
