/*
 * Holds SDK settings: the game id and orientation in memory only, and the auto-login flag
 * persisted in the user_sp_config preferences. The constructor reads the context from OACGGameSDK,
 * so that context must be set up before the first instance is created.
 */
package com.beltetec.gamesdk.manager;

import com.beltetec.gamesdk.OACGGameSDK;
import com.beltetec.gamesdk.util.PrefsHelper;

/**
 * sdk 设置
 */
public final class SessionConfig {

    private boolean autoLoginEnabled = true; // 自动登录状态
    private PrefsHelper prefs;
    private String gameId = null; // 游戏id
    private boolean landscape = false;

    public final String getGameId() {
        return gameId;
    }

    public final void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public SessionConfig() {
        prefs = new PrefsHelper(OACGGameSDK.getInstance().getContext(), "user_sp_config"); // 配置文件
    }

    public final boolean isLandscape() {
        return landscape;
    }

    public final void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * 获取本地保存的自动登录设置
     */
    public final boolean loadAutoLogin() {
        // Loading overwrites the cached field, so its initial true is replaced by whatever the
        // preferences return.
        autoLoginEnabled = prefs.getBoolean( "auto_login");
        return autoLoginEnabled;
    }

    /**
     * 保存自动登录设置
     *
     * @param enabled enabled
     */
    public final void saveAutoLogin(boolean enabled) {
        prefs.putBoolean( "auto_login", enabled);
        autoLoginEnabled = enabled;
    }
}
