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
            MessageDigest e = MessageDigest.getInstance("MD5");
            e.update(plainText.getBytes());
            byte[] b = e.digest();
            if (b == null) {
                return null;
            } else {
                StringBuilder result = new StringBuilder(2 * b.length);

                for (int i = 0; i < b.length; ++i) {
                    String hex = Integer.toString(b[i] & 255, 16);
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
