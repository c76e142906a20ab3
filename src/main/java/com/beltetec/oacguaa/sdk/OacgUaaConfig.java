package com.beltetec.oacguaa.sdk;

import a.aa;

/**
 * 设置okhttp
 */

public class OacgUaaConfig {
    /**
     * 是否登出
     */
    private boolean isNeedToLogout = false;
    private aa mOkHttpClient;

    public boolean isNeedToLogout() {
        return isNeedToLogout;
    }

    public void setNeedToLogout(boolean needToLogout) {
        isNeedToLogout = needToLogout;
    }

    public void setOkHttpClient(aa okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public aa getOkHttpClient() {
        return mOkHttpClient;
    }

}
