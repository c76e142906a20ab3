package com.beltetec.oacgclient;

import com.alibaba.fastjson.JSON;
import com.beltetec.oacgclient.http.HttpClient2;
import com.beltetec.oacgclient.http.HttpResponse2;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * 客户端令牌
 */
public class OacgClient {
    private static OacgClient instance;

    private String clientId = "";
    private String clientSecret = "";
    private String accessToken = "";
    private final HttpClient2 httpClient = new HttpClient2();

    public static synchronized OacgClient getInstance() {
        if (instance == null) {
            instance = new OacgClient();
        }
        return instance;
    }

    private OacgClient() {
    }

    final void init(String clientId, String clientSecret, OkHttpClient client) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        httpClient.setClient(client);
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * 是否已有客户端令牌
     */
    public boolean hasClientToken() {
        return !accessToken.equals("");
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 重新获取客户端令牌
     *
     * @return 获取成功时为true
     */
    public synchronized boolean fetchClientToken() {
        FormBody body = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .build();
        HttpResponse2 rs = httpClient.request("https://api.user.example/auth/token", body, "post");
        accessToken = "";
        if (rs.getStatus() == 8) {
            String token = JSON.parseObject(rs.getBody()).getString("access_token");
            accessToken = token == null ? "" : token;
        }
        return hasClientToken();
    }
}
