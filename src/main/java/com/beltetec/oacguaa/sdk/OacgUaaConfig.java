/*
 * Holds a logout flag, false by default, and an OkHttpClient that stays null until setOkHttpClient
 * is called.
 */
package com.beltetec.oacguaa.sdk;

import okhttp3.OkHttpClient;

/**
 * 设置okhttp
 */

public class OacgUaaConfig {
    /**
     * 是否登出
     */
    private boolean isNeedToLogout = false;
    private OkHttpClient mOkHttpClient;

    public boolean isNeedToLogout() {
        return isNeedToLogout;
    }

    public void setNeedToLogout(boolean needToLogout) {
        isNeedToLogout = needToLogout;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /**
     * The client is returned exactly as stored, so callers get null if no client was set.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

}
