/*
 * Static shortcuts that read the current openid and game id from the SessionManager singleton.
 */
package com.beltetec.gamesdk.session;

import com.beltetec.gamesdk.manager.SessionManager;

/**
 * 缓存管理
 */
public final class SessionFacade {

    public static String getOpenid(){
        return SessionManager.getInstance().getUserInfo().getOpenid();
    }

    public static String getGameId() {
        return SessionManager.getInstance().getConfig().getGameId();
    }

}
