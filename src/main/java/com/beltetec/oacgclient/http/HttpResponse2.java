package com.beltetec.oacgclient.http;

/**
 * 请求结果
 */
public class HttpResponse2 {
    /**
     * 8为请求成功(2xx)，否则为http状态码，-1为网络异常
     */
    private final int status;
    private final String body;

    HttpResponse2(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return getStatus();
    }

    public String getBody() {
        return body;
    }

    public String getContent() {
        return getBody();
    }
}
