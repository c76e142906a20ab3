package com.beltetec.oacgclient.http;

/**
 * 异步请求回调
 */
public interface HttpCallback {

    void onSuccess(String data);

    void onError();
}
