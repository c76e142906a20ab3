package com.beltetec.gamesdk.model;

public final class UserInfo {
    private String openid = "";
    private String channelId = "";
    private String userName = "";
    private String loginOpenid = "";

    public final boolean hasLoginOpenid() {
        if (this.loginOpenid == null || "".equals(this.loginOpenid)) {
            return false;
        }
        return true;
    }

    public final String getOpenid() {
        return this.openid;
    }

    public final void setOpenid(String openid) {
        this.openid = openid;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }
}
