/*
 * Process-wide holder for the session. It owns one SessionConfig, a UserInfo snapshot copied from
 * OacgUaaSDK's user data, and a lazily built login listener tied to a main-thread handler. The
 * single instance is created when the class loads, so OACGGameSDK's context and OacgUaaSDK's user
 * data must be ready before the first getInstance call.
 */
package com.beltetec.gamesdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.beltetec.gamesdk.OACGGameSDK;
import com.beltetec.gamesdk.login.UiThreadLoginListener;
import com.beltetec.gamesdk.model.UserInfo;
import com.beltetec.gamesdk.util.ChannelUtil;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;

/**
 * 缓存管理
 */
public final class SessionManager {
    private static volatile SessionManager instance = new SessionManager();
    private SessionConfig config = null;
    private UserInfo userInfo = null;
    private Handler mainHandler;
    private UiThreadLoginListener loginHelper = null;

    public static  SessionManager getInstance() {
        return instance;
    }

    private SessionManager(){
        mainHandler = new Handler(Looper.getMainLooper());
        config = new SessionConfig();
        refreshUserInfo();
    }

    /**
     * 是否已登录
     */
    public final boolean isLoggedIn() {
        // Requires both the underlying SDK login state and a login openid in the cached UserInfo;
        // that cache comes from the last refreshUserInfo.
        return OacgUaaSDK.getInstance().isLogin() &&userInfo.hasLoginOpenid();
    }

    /**
     * 刷新用户信息
     */
    public final void refreshUserInfo() {
        // The existing UserInfo object is updated in place, so holders of it see the new values;
        // clearUserInfo instead swaps in a new object.
        if(userInfo ==null){
            userInfo = new UserInfo();
        }
        CbUserInfoData info = OacgUaaSDK.getInstance().getUserInfoData();
        userInfo.setLoginOpenid(info.getOpenid()); //属于openid
        userInfo.setOpenid(info.getOpenid());  //属于openid
        userInfo.setUserName(info.getName());  //属于user_name
        userInfo.setChannelId(getChannelId());


    }

    /**
     * 清空用户信息
     */
    public final void clearUserInfo(){
        userInfo = new UserInfo();
    }

    /**
     * 获取配置
     *
     * @return SessionConfig
     */
    public final SessionConfig getConfig() {
        return config;
    }

    /**
     * 获取用户信息
     *
     * @return UserInfo
     */
    public final UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 获取渠道id
     */
    public static String getChannelId(){
        return ChannelUtil.getMetaData(OACGGameSDK.getInstance().getContext(),"channel_id");
    }

    /**
     * 获取一个登录请求器(UI线程)
     */
    public final UiThreadLoginListener getLoginHelper() {
        // Built on the first call and reused afterwards, posting to the main-looper handler made
        // in the constructor.
        if (loginHelper == null) {
            loginHelper = new UiThreadLoginListener(mainHandler);
        }
        return loginHelper;
    }
}
