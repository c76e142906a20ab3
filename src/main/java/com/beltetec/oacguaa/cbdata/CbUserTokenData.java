package com.beltetec.oacguaa.cbdata;

/**
 * 用户令牌
 */

public class CbUserTokenData {

    private String access_token = "";
    private String token_type = "";
    private String refresh_token = "";
    private String scope = "";
    private String user_id = "";
    private String jti = "";
    private String account = "";
    private String account_type = "";
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getJti() {
        return jti;
    }

    public void setJti(String jti) {
        this.jti = jti;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void clear() {
        access_token = "";
        token_type = "";
        refresh_token = "";
        scope = "";
        user_id = "";
        jti = "";
        account = "";
        account_type = "";
        expires_in = 0;
    }
}
