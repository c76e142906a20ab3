/*
 * Runs numbered user-account operations through UserApi, choosing which access token to attach and
 * retrying once on an authentication failure. execute decides by operation number: 1, 2, 3, 7 and
 * 8 use the client token from OacgClient, fetching one if absent, while all others need a stored
 * user token from UserTokenManager. invokeApi then maps the number to a single UserApi call,
 * turning any exception into -1 and an unknown number into 23. The token manager, profile cache
 * and UserApi are created lazily and kept for the life of this service.
 */
package com.beltetec.oacguaa.sdk;

import com.beltetec.oacgclient.OacgClient;
import com.beltetec.oacgclient.storage.SpHelper;
import com.beltetec.oacguaa.cbdata.CbBinderData;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacguaa.cbdata.UserBaseTokenData;

final class UserService {
    private UserTokenManager tokenManager = null;
    private UserInfoCache profileStore = null;

    private UserApi authClient = null;

    private UserBaseTokenData tokenData = null;

    private final String tag = "OacgUserService";

    public UserService() {
        // Building the token manager eagerly also hands it the configured OkHttpClient before any
        // token refresh can run.
        tokenManager();
    }

    private UserTokenManager tokenManager() {
        if (this.tokenManager == null) {
            this.tokenManager = new UserTokenManager();
            // The manager owns a separate HttpClient2 for refresh requests, which needs this
            // client set before use.
            this.tokenManager.setOkHttpClient(OacgUaaSDK.getInstance().getConfig().getOkHttpClient());
        }
        return this.tokenManager;
    }

    private UserInfoCache profileStore() {
        if (this.profileStore == null) {
            this.profileStore = new UserInfoCache();
        }
        return this.profileStore;
    }

    private UserApi authClient() {
        if (this.authClient == null) {
            // UserApi receives this service's own manager and cache instances, the same ones
            // getUserBaseToken and getUserInfo read from.
            this.authClient = new UserApi(tokenManager(), profileStore());
            //设置请求实现
            this.authClient.setClient(OacgUaaSDK.getInstance().getConfig().getOkHttpClient());
        }
        return this.authClient;
    }


    public final int execute(int api, String ...params){
        // 这些接口使用客户端的令牌，其余接口使用用户令牌
        Boolean usesClientToken = api==1 ? true :
                api==2 ? true :
                api==3 ? true :
                api==7 ? true :
                api==8 ? true :
                false;
        if(usesClientToken){
            //判断是否已经登录
            if (OacgClient.getInstance().hasClientToken()) {
                int code = this.invokeApi(api, OacgClient.getInstance().getAccessToken(), params);
                //认证错误 策略
                if(isAuthError(code)){
                    // When the client token is rejected with 1 or 2, a fresh one is fetched and
                    // the call repeated once; if that fetch fails, control falls out of the
                    // branches to the final return of 23.
                    if(OacgClient.getInstance().fetchClientToken()){
                        code = this.invokeApi(api, OacgClient.getInstance().getAccessToken(), params);
                        return code;
                    }
                }else{
                    return code;
                }
            } else {
                // With no client token yet, one is fetched first; if fetching fails, the method
                // ends at the return of 23.
                if(OacgClient.getInstance().fetchClientToken()){
                    return this.invokeApi(api, OacgClient.getInstance().getAccessToken(), params);
                }
            }
        }else{
            //判断是否登录
            if (isLoggedIn()) {
                if (tokenManager().isLoggedIn()) {
                    // A rejected user token gets one refresh exchange and one retry; the second
                    // result is returned even if it is another auth error, leaving it to
                    // handleError.
                    int code = this.invokeApi(api, tokenManager().getUserToken().getAccess_token(), params);
                    //认证错误 尝试刷新token重试
                    if(isAuthError(code) && tokenManager().refreshToken()){
                        //刷新token成功
                        code = this.invokeApi(api, tokenManager().getUserToken().getAccess_token(), params);
                    }
                    return code;
                }
                return 2;//未登录
            }
            return 34;//账号未登录
        }
        return 23;//请求异常
    }

    /**
     * Maps an operation number to one UserApi call with the given auth value; any exception,
     * whether from the request or from building UserApi, yields -1, and an unmatched number yields
     * 23.
     */
    private int invokeApi(int api, String auth, String ...params){
        try{
            if(api== 1){
                return this.authClient().sendVerifyCode(auth,params);
            }else if(api== 2){
                return this.authClient().register(auth,params);
            } else if (api == 3) {
                return this.authClient().login(auth,params);
            } else if(api == 7){
                return this.authClient().loginThird(auth,params);
            }else if(api == 6){
                return this.authClient().changePassword(auth,params);
            }else if(api == 4){
                return this.authClient().getProfile(auth);
            }else if (api == 5){
                return this.authClient().updateProfile(auth,params);
            } else if (api == 8){
                return this.authClient().resetPassword(auth,params);
            }else if (api == 9) {
                return this.authClient().bindPhone(auth,params);
            }else if(api == 16){
                return this.authClient().getBoundAccounts(auth,params);
            }
        }catch (Exception e){//请求异常
            return -1;//异常
        }
        return 23;//请求异常
    }

    /**
     * 是否登录
     */
    public final Boolean isLoggedIn() {
        return tokenManager().isLoggedIn();
    }

    /**
     * 退出登录
     */
    public final void logout() {
        // Only a logged-in state is torn down: each store gets a fresh SpHelper and a commit, then
        // the cached token and profile objects are cleared in place, so later getUserToken calls
        // return that cleared object instead of reloading.
        if (this.isLoggedIn()) {
            UserTokenManager tokenStore = tokenManager();
            SpHelper sp = new SpHelper(OacgUaaSDK.getInstance().get(), "user_token_sp");
            sp.commit();
            tokenStore.getUserToken().clear();

            UserInfoCache infoStore = profileStore();
            sp = new SpHelper(OacgUaaSDK.getInstance().get(), "user_profile_sp");
            sp.commit();
            infoStore.getUserInfo().clear();
        }
    }

    public final UserBaseTokenData getUserBaseToken() {
        if(this.tokenData == null){
            this.tokenData = new UserBaseTokenData();
        }
        // The single wrapper object is refilled from the current token on every call, so callers
        // holding an earlier return see the update too.
        this.tokenData.setData(tokenManager().getUserToken());
        return  this.tokenData;
    }

    public final CbBinderData getBinderData() {
        return this.tokenManager().getBinderData();
    }

    public final CbUserInfoData getUserInfo() {
        return profileStore().getUserInfo();
    }

    public final boolean refreshToken(){
        return tokenManager().refreshToken();
    }

    /**
     * Codes 1 and 2 trigger the retry in execute; handleError in UserRequestHandler checks the
     * same pair.
     */
    private static boolean isAuthError(int code){
        return (code == 2 || code == 1);
    }


}
