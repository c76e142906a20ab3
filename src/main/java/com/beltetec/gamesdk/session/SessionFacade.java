package com.beltetec.gamesdk.session;

import com.beltetec.gamesdk.manager.SessionManager;

/**
 * 缓存管理
 */
public final class SessionFacade {

    public static String getUserName(){
        return SessionManager.getInstance().getUserInfo().getStatus();
    }

    public static String getLoginToken() {
        return SessionManager.getInstance().getConfig().getAccessToken();
    }

}
