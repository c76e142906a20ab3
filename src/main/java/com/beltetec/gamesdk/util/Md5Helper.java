/*
 * Produces the MD5 digest of a string as lowercase hex, taking the string's bytes in the platform
 * default charset.
 */
package com.beltetec.gamesdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Helper {
    /**
     * MD5加密
     *
     * @param plainText 字符串内容
     */
    public static String md5(String plainText) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(plainText.getBytes());
            byte[] bytes = digest.digest();
            if (bytes == null) {
                return null;
            } else {
                StringBuilder result = new StringBuilder(2 * bytes.length);

                for (int i = 0; i < bytes.length; ++i) {
                    // Masking with 255 turns the signed byte into 0..255, and a single digit gets
                    // a leading zero, e.g. -1 gives ff and 10 gives 0a, so 16 digest bytes yield
                    // 32 characters.
                    String hex = Integer.toString(bytes[i] & 255, 16);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }

                    result.append(hex);
                }

                return result.toString();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
