package com.beltetec.oacguaa.util;

import com.beltetec.gamesdk.util.Md5Helper;

/**
 * 密码摘要
 */
public final class Hasher {

    public static String hash(String plainText) {
        return Md5Helper.md5(plainText);
    }
}
