/*
 * Prefixes a fixed header to the RSA encryption of a value under the pwd public key from
 * RSAConfig. If encryption throws, the result is the header alone.
 */
package com.fentenix.interfaces.Cryptor;

import com.fentenix.utils.Logger;
import com.fentenix.utils.RSAHelper;

/**
 * 使用密码公钥对数据做RSA加密，加密失败时不带原数据
 * */
public class AesKeyCryptor {
	private final static String HEAD = "!!0001";
	public static String encodePwd(String data){
		String rsaPwd = "";
		String key = RSAConfig.instance().getPublicKey_pwd();
		
			try {
				rsaPwd = RSAHelper.encryptByPublicKey(data, key);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log(e.toString());
			}
			Logger.log("rsaPwd："+rsaPwd);
			return HEAD+rsaPwd;
	}
}
