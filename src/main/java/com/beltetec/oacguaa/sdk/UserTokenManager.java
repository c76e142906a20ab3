/*
 * Holds the user's token and account-binding data, backed by the "user_token_sp" SpHelper store,
 * and refreshes the token over HTTP. getUserToken and getBinderData load from storage once and
 * cache the result; saveUserToken and saveBinder parse JSON with fastjson, write the store, and
 * replace the cached copy. refreshToken posts the client credentials and the stored refresh token
 * as a form, and on response code 8 saves the returned JSON as the new token. Login state is
 * simply whether the cached access token is non-empty.
 */
package com.beltetec.oacguaa.sdk;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import com.alibaba.fastjson.JSON;
import com.beltetec.oacgclient.OacgClient;
import com.beltetec.oacgclient.http.HttpResponse2;
import com.beltetec.oacgclient.storage.SpHelper;
import com.beltetec.oacguaa.cbdata.CbBinderData;
import com.beltetec.oacguaa.cbdata.CbUserTokenData;

class UserTokenManager {
    private final String tag = "OacgUserService";
    private CbUserTokenData userToken = null;
    private CbBinderData binderData = null;
    /**
     * Its OkHttpClient is supplied through setOkHttpClient, which UserService calls right after
     * construction.
     */
    private com.beltetec.oacgclient.http.HttpClient2 httpClient = new com.beltetec.oacgclient.http.HttpClient2();

    public final CbUserTokenData getUserToken() {
        // The lock is class-wide, so all instances share it; inside it the token is read from
        // storage only while the field is null, and the same object is returned afterwards.
        synchronized ( UserTokenManager.class) {
            if (this.userToken == null) {
                synchronized ( UserTokenManager.class) {
                    if (this.userToken == null) {
                        this.userToken = loadUserToken();
                    }
                }
            }
            return this.userToken;
        }
    }

    public final CbBinderData getBinderData() {
        synchronized ( UserTokenManager.class) {
            if (this.binderData == null) {
                synchronized ( UserTokenManager.class) {
                    if (this.binderData == null) {
                        SpHelper sp= new SpHelper(OacgUaaSDK.getInstance().get(), "user_token_sp");
                        // If parsing yields null, the field stays null and the next call reads
                        // storage again.
                        this.binderData = UserTokenManager.parseBinder(sp.getString("binder_json"));
                    }
                }
            }
            return this.binderData;
        }
    }


    public final void setOkHttpClient(OkHttpClient client){
        this.httpClient.setOkHttpClient(client);
    }

    public final boolean isLoggedIn(){
        // Logged in means the cached token's access token is not the empty string.
        return getUserToken().getAccess_token().equals("") ? false : true;
    }

    public final boolean refreshToken() {
        String refreshToken=getUserToken().getRefresh_token();
        // Without a refresh token no request is made, and the false result makes UserService skip
        // its retry.
        if(refreshToken.equals("")){
            return false;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("client_id",OacgClient.getInstance().getClientId());
        builder.add("client_secret",OacgClient.getInstance().getClientSecret());
        builder.add("grant_type","refresh_token");
        builder.add("refresh_token",refreshToken);
        HttpResponse2 response = httpClient.request("https://api.user.example/auth/token", builder.build(), "post");
        // Only response code 8 counts as success; the body is then saved with empty account
        // fields, so the stored account and account_type keys are left unchanged.
        if(response.getCode() == 8){
            return saveUserToken(response.getBody(),"","");
        }
        return false;
    }

    public final boolean saveUserToken(String tokenJson, String account_type, String account) {
        // parseUserToken returns null for bad JSON or an empty access token, and in that case
        // nothing is written.
        CbUserTokenData userTokenData = parseUserToken(tokenJson);
        if (userTokenData != null) {
            boolean success = false;
            if (userTokenData != null) {
                userTokenData.toString();

                SpHelper sp = new SpHelper(OacgUaaSDK.getInstance().get(), "user_token_sp");
                sp.putString("access_token",userTokenData.getAccess_token());
                sp.putString("token_type",userTokenData.getToken_type());
                sp.putString("refresh_token",userTokenData.getRefresh_token());
                sp.putInt("expires_in",userTokenData.getExpires_in());
                sp.putString("scope",userTokenData.getScope());
                sp.putString("user_id",userTokenData.getUser_id());
                sp.putString("jti",userTokenData.getJti());

                // Null or empty account values are skipped, so a refresh does not overwrite the
                // ones saved at login.
                if (account_type != null && !account_type.equals("")) {
                    sp.putString("account_type",account_type);
                }
                if (account != null && !account.equals("")) {
                    sp.putString("account",account);
                }
                success = true;
            }
            if(success){
                // Reloading from storage instead of keeping the parsed object makes the cache
                // match what was written, including the account fields the token JSON does not
                // carry.
                this.userToken = loadUserToken();
            }
            return success;
        }

        return false;
    }

    private static CbUserTokenData parseUserToken(String tokenJson) {
        try {
            CbUserTokenData userTokenData = JSON.parseObject(tokenJson, CbUserTokenData.class);
            if (userTokenData == null || userTokenData.getAccess_token() == null || userTokenData.getAccess_token().isEmpty()) {
                return null;
            }
            new StringBuilder("\u5237\u65b0mUserTokenData\u89e3\u6790\u6210\u529f access_TOKEN ==== ")
                    .append(userTokenData.getAccess_token());
            return userTokenData;
        } catch (Exception e) {
            new StringBuilder("\u5237\u65b0mUserTokenData \u89e3\u6790\u5f02\u5e38").append(e.getMessage());
        }
        return null;
    }

    private static CbUserTokenData loadUserToken() {
        SpHelper sp = new SpHelper(OacgUaaSDK.getInstance().get(), "user_token_sp");
        // With no stored user_id an unfilled token object is returned, never null, so callers can
        // always call its getters.
        CbUserTokenData userTokenData = new CbUserTokenData();

        String user_id = sp.getString("user_id");
        // user_id marks a saved login; every other field is read only when it is present.
        if (user_id != null && !user_id.isEmpty()) {
            userTokenData.setAccess_token(sp.getString("access_token"));
            userTokenData.setToken_type(sp.getString("token_type"));
            userTokenData.setRefresh_token(sp.getString("refresh_token"));
            userTokenData.setExpires_in(sp.getInt("expires_in"));
            userTokenData.setUser_id(user_id);

            userTokenData.setScope(sp.getString("scope"));
            userTokenData.setJti(sp.getString("jti"));

            userTokenData.setAccount(sp.getString("account"));
            userTokenData.setAccount_type(sp.getString("account_type"));
        }
        return userTokenData;
    }

    public final boolean saveBinder(String binder){
        // The raw string is stored, and only after it parses; a failed parse leaves the previous
        // cache and store untouched.
        CbBinderData binderData = UserTokenManager.parseBinder(binder);
        if(binderData != null){
            this.binderData = binderData;
            SpHelper sp = new SpHelper(OacgUaaSDK.getInstance().get(), "user_token_sp");
            sp.putString("binder_json",binder);
            return true;
        }
        return false;
    }

    private static CbBinderData parseBinder(String binder) {
        try {
            // Any parse exception becomes null, which callers treat as having no binder data.
            return JSON.parseObject(binder, CbBinderData.class);
        } catch (Exception e) {
            new StringBuilder("\u89e3\u6790\u5f02\u5e38").append(e.getMessage());
        }
        return null;
    }
}
