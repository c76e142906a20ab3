package com.beltetec.oacgclient.http;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求
 */
public class HttpClient2 {
    private OkHttpClient client;

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void setOkHttpClient(OkHttpClient client) {
        setClient(client);
    }

    private OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * 同步请求，在调用线程执行
     */
    public HttpResponse2 request(String url, RequestBody body, String method) {
        return request(url, null, body, method);
    }

    public HttpResponse2 request(String url, Headers headers, RequestBody body, String method) {
        try (Response response = client().newCall(build(url, headers, body, method)).execute()) {
            return new HttpResponse2(response.isSuccessful() ? 8 : response.code(), response.body().string());
        } catch (IOException e) {
            return new HttpResponse2(-1, "");
        }
    }

    /**
     * 异步请求
     */
    public void request(String url, String method, final HttpCallback callback) {
        client().newCall(build(url, null, null, method)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        callback.onSuccess(r.body().string());
                    } else {
                        callback.onError();
                    }
                }
            }
        });
    }

    private static Request build(String url, Headers headers, RequestBody body, String method) {
        method = method.toUpperCase(Locale.US);
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        //GET请求的表单参数放到地址中
        if (method.equals("GET") && body instanceof FormBody) {
            FormBody form = (FormBody) body;
            for (int i = 0; i < form.size(); i++) {
                urlBuilder.addQueryParameter(form.name(i), form.value(i));
            }
            body = null;
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, body);
        if (headers != null) {
            builder.headers(headers);
        }
        return builder.build();
    }
}
