package com.beltetec.oacguaa.sdk;

import okhttp3.Headers;

/**
 * 验证头信息
 */
final class AuthHeaders {
    /**
     * 构造Bearer Token验证头
     *
     * @param token authorization token
     * @return 头信息
     */
    public static Headers bearerHeader(String token) {
        return Headers.of("Authorization", "bearer " + token);
    }
}
