/*
 * Static helpers that start SDK screens from a caller's context: openWebPage sends a URL to
 * TitleWvUi, and openLoginPage starts OacgGameUserLoginUi and expects a result back.
 */
package com.beltetec.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beltetec.gamesdk.ui.OacgGameUserLoginUi;
import com.beltetec.gamesdk.ui.TitleWvUi;

/**
 * 页面传递，请求处理
 */
public final class Navigator {

    /**
     * 打开一个webview页面
     *
     * @param activity activity
     * @param url      地址
     */
    public static void openWebPage(Context activity, String url) {
        // An empty URL starts no activity, so the call quietly does nothing.
        if (url.isEmpty()) { // 地址为空，不进行跳转
            return;
        }
        Intent intent = new Intent(activity, TitleWvUi.class);
        intent.putExtra("web_url", url); // 传递网页地址
        activity.startActivity(intent);
    }

    /**
     * 打开登录页面
     *
     * @param activity activity
     */
    public static void openLoginPage(Activity activity) {

        Intent intent = new Intent(activity, OacgGameUserLoginUi.class);
        // The caller's onActivityResult receives request code 123, so it must check for that same
        // number to handle the login result.
        activity.startActivityForResult(intent, 123);
    }
}
