package com.fentenix.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，每次请求生成新的密钥，应答用同一密钥解密
 */
public final class AesCipher {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();
	private static volatile String key;

	/** 生成16位密钥并记住 */
	public static String generateKey() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		key = sb.toString();
		return key;
	}

	/** 最后一次生成的密钥 */
	public static String getKey() {
		return key;
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
