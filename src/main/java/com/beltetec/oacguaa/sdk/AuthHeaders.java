package com.beltetec.oacguaa.sdk;

import a.v;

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
    public static v bearerHeader(String token) {
        return v.a("Authorization", "bearer " + token);
    }
}
