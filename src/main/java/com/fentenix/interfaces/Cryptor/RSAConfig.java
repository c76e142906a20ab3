/*
 * Holds RSA public key settings in a lazily created singleton. Fields start from built-in defaults
 * and are overwritten at construction by any values stored in the PUBLIC_KEY_FILE preferences.
 * After that they are refreshed whenever one of those preference keys changes, because the
 * instance registers itself as the change listener. Getters return the current values, and the
 * volatile fields let readers on other threads see the listener's updates. getPublicKeyNum returns
 * the key sequence left-padded with zeros to a requested width.
 */
package com.fentenix.interfaces.Cryptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.DeviceInfo;

/**
 * @notes RSA公钥配置
 * */
public class RSAConfig implements SharedPreferences.OnSharedPreferenceChangeListener {
	private volatile String publicModulus = "";
	private volatile String publicExponent = "";
	private volatile String publicKeyAbs = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmpIVZxolaMuPQwsgFCZhLBEzK0+S/TysP8fuOqWl7mo4KmN7ovcnP8jHAFZhEDJvHhiKKsoWPdK1Mweo8jny8dWPFWYmuVOaUMeKEn5mwNj1xpzHsptFAJJ71IOzXczraXLtHmsfJcnYfCjoDrn9WCp1kDqrg/AYuzBflKNVHSwIDAQAB";
	private volatile String publicKeyPwd = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQO7t4PPuu984gJ55Pm11Bh3+4iC+S/QqZJmXhCvRGVq9IYWzD4MCwKhHn/Qdx9i2z5YqPNqeGXLHsXUirkZ7YDeZItOSt80HjqOkYcuphUnpX5kQkOauj5O38oBTVO4PO5UjakCDuGdem9DqMUBBQND0aDrfvuqWrXaj05b0ggQIDAQAB";
	public static String PUBLIC_KEY_FILE = "PUBLIC_KEY_FILE";
	public static String PUBLIC_MODULUS = "PUBLIC_MODULUS";
	public static String PUBLIC_EXPONENT = "PUBLIC_EXPONENT";
	public static String PUBLIC_KEY_abs = "AbsPublicKey";
	public static String PUBLIC_KEY_pwd = "PwdPublicKey";
	public static String PUBLIC_KEY_NUM = "KeySeq";
	String protocolVer = "001";
	volatile String publicKeyNum = "3";
	private int repeatTimes = 1;
	private static RSAConfig instance = null;

	public static RSAConfig instance() {
		if (instance == null){
			instance = new RSAConfig();
		}
		return instance;
	}
	
	/**
	 * DeviceInfo must already hold a context, since the preferences file is opened through it.
	 */
	private RSAConfig(){
		SharedPreferences sp = DeviceInfo.getInstance().getContext()
				.getSharedPreferences(PUBLIC_KEY_FILE, Context.MODE_PRIVATE);
		sp.registerOnSharedPreferenceChangeListener(this);
		publicModulus = sp.getString(PUBLIC_MODULUS, publicModulus);
		publicExponent = sp.getString(PUBLIC_EXPONENT, publicExponent);
		publicKeyAbs = sp.getString(PUBLIC_KEY_abs, publicKeyAbs);
		publicKeyPwd = sp.getString(PUBLIC_KEY_pwd, publicKeyPwd);
		publicKeyNum = sp.getString(PUBLIC_KEY_NUM, publicKeyNum);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys are matched ignoring case. A change to any other key in the file leaves all fields
		// unchanged.
		if (key.equalsIgnoreCase(PUBLIC_MODULUS)) {
			publicModulus = sharedPreferences.getString(key, publicModulus);
		}else if (key.equalsIgnoreCase(PUBLIC_EXPONENT)) {
			publicExponent = sharedPreferences.getString(PUBLIC_EXPONENT, publicExponent);
		}else if(key.equalsIgnoreCase(PUBLIC_KEY_abs)){
			publicKeyAbs = sharedPreferences.getString(PUBLIC_KEY_abs, publicKeyAbs);
		}else if(key.equalsIgnoreCase(PUBLIC_KEY_NUM)){
			publicKeyNum = sharedPreferences.getString(PUBLIC_KEY_NUM, publicKeyNum);
		}else if(key.equalsIgnoreCase(PUBLIC_KEY_pwd)){
			publicKeyPwd = sharedPreferences.getString(PUBLIC_KEY_pwd, publicKeyPwd);
		}
	}

	public String getPublicMudulus() {
		return publicModulus;
	}

	public String getPublicExponent() {
		return publicExponent;
	}

	public String getPublicKey_abs() {
		return publicKeyAbs;
	}

	public String getPublicKey_pwd() {
		return publicKeyPwd;
	}
	
	public String getProtocolVer(){
		return protocolVer;
	}
	/**
	 * For example, a stored "3" with len 3 gives "003". A value that is already len characters
	 * long is returned as is.
	 */
	public String getPublicKeyNum(int len){
		if(publicKeyNum.length() == len){
			return publicKeyNum;
		}
		return padLeft(new String(publicKeyNum), len);
	}
	
	private static String padLeft(String src, int len) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // When src is longer than len, padCount is zero or negative, so the loop does not run and
        // src comes back untruncated. An empty value yields "".
        int padCount = len-src.length();
        for (int i = padCount; i>0; i--) {
        	src = "0"+src;
        }
        return src;
    }

	public int getRepeatTimes() {
		return repeatTimes;
	}

	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}
}
