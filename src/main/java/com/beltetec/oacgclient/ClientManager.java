package com.beltetec.oacgclient;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * 初始化客户端
 */
public class ClientManager {
    private static ClientManager instance;

    public static synchronized ClientManager getInstance() {
        if (instance == null) {
            instance = new ClientManager();
        }
        return instance;
    }

    private ClientManager() {
    }

    public void init(Context context, String clientId, String clientSecret, OkHttpClient client) {
        OacgClient.getInstance().init(clientId, clientSecret, client);
    }
}
