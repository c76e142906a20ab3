/*
 * Adapts caller-supplied parameter maps into numbered UserService.execute calls and reports each
 * outcome through an OnResultListener. Each public method pulls string values by ParamKey, hashes
 * any password it sends as Hasher.hash(account + password), picks an operation number, and treats
 * 200 as success. On success the listener receives true, the user id from the stored token, the
 * profile, or binder data, depending on the operation; any other code passes through handleError
 * first. One lazily created UserService is shared by every call, so token and profile state
 * persists between them.
 */
package com.beltetec.oacguaa.sdk;

import com.beltetec.oacguaa.listener.OnResultListener;
import com.beltetec.oacguaa.util.Hasher;

import java.util.Map;

final class UserRequestHandler {
    /**
     * Created on first use by getUserService and then reused, so every operation shares one token
     * manager, profile cache and UserApi.
     */
    private UserService userService;
    public final UserService getUserService(){
        if(userService == null){
            userService = new UserService();
        }
        return userService;
    }
    /**
     * 账号密码登录
     */
    public final void getVerifyCode(Map params,OnResultListener listener){
        // A null map fails with -1 before any request is made; individual missing keys are not
        // checked and reach execute as null values.
        if(params == null){
            listener.onError(-1);
            return;
        }
        String username =  (String) params.get(ParamKey.ACCOUNT);
        String accountType = (String) params.get(ParamKey.ACCOUNT_CHANNEL);
        // Operation 1 is among those UserService sends with the client token, so it works without
        // a logged-in user.
        int code = this.getUserService().execute(1,username,accountType);
        if(code == 200){
            listener.onSucceed(true);
        }else{
           listener.onError(this.handleError(code));
        }
    }
    
    /**
     * 注册
     */
    public final void register(Map params,OnResultListener listener){
        if(params == null){
            listener.onError(-1);
            return;
        }
        String type = (String) params.get(ParamKey.ACCOUNT_CHANNEL);
        String username = (String) params.get(ParamKey.ACCOUNT);
        String password = (String) params.get(ParamKey.PASSWORD);
        String verify_code = (String) params.get(ParamKey.VERIFY_CODE);
        // Only the hash of username followed by password is sent, e.g. account "a" and password
        // "b" hash the string "ab"; login and resetPassword build the same form, so the hashes
        // stay comparable.
        int code = this.getUserService().execute(2,username,Hasher.hash(username+password),type,verify_code);
        if(code == 200){
            // getUserBaseToken re-reads the token manager on each call, so the id reflects
            // whatever token it holds after this request.
            listener.onSucceed(this.getUserService().getUserBaseToken().getUser_id());
        }else{
            listener.onError(this.handleError(code));
        }
    }

    /**
     * 验证码登录
     */
    public final void login(Map params, OnResultListener listener){
        if(params == null){
            listener.onError(-1);
            return;
        }
        String type = (String) params.get(ParamKey.ACCOUNT_CHANNEL);
        String username = (String) params.get(ParamKey.ACCOUNT);
        String password = (String) params.get(ParamKey.PASSWORD);
        int code = this.getUserService().execute(3,username,Hasher.hash(username+password),type);
        if(code == 200){
            listener.onSucceed(this.getUserService().getUserBaseToken().getUser_id());
        }else{
            listener.onError(this.handleError(code));
        }
    };
    /**
     * 重置密码
     */
    public final void loginByThird(Map params, OnResultListener listener){
        if(params == null){
            listener.onError(-1);
            return;
        }
        String openid = (String) params.get(ParamKey.ACCOUNT);
        String token = (String) params.get(ParamKey.PASSWORD);
        String platform = (String) params.get(ParamKey.ACCOUNT_CHANNEL);
        // The account and password slots carry an openid and a third-party token here; they are
        // sent unhashed, together with the SDK's app name, as operation 7.
        int code = this.getUserService().execute(7,openid,token,platform,OacgUaaSDK.getInstance().getAppName());
        if(code == 200){
            listener.onSucceed(this.getUserService().getUserBaseToken().getUser_id());
        }else{
            listener.onError(this.handleError(code));
        }
    };

    /**
     * 赋值用户信息
     */
    public final void fetchUserInfo(OnResultListener listener){
        // Operation 4 uses the user token, so without a stored login execute returns 34 instead of
        // calling the server.
        int code = this.getUserService().execute(4);
        if(code == 200){
            listener.onSucceed(this.getUserService().getUserInfo());
        }else {
            listener.onError(this.handleError(code));
        }
    };

    /**
     * 更新用户信息
     */
    public final void updateUserInfo(Map params, OnResultListener listener) {
        if (params == null) {
            listener.onError(-1);
            return;
        }
        String name = (String) params.get(ParamKey.USER_NAME);
        String avatar = (String) params.get(ParamKey.USER_AVATAR);
        String gender = (String) params.get(ParamKey.USER_GENDER);
        String intro = (String) params.get(ParamKey.USER_INTRO);
        String email = (String) params.get(ParamKey.USER_EMAINL);
        String phone = (String) params.get(ParamKey.USER_PHONE);
        // All six fields are forwarded as they are, including nulls for keys the caller left out.
        int code = this.getUserService().execute(5,name,avatar,gender, intro, email, phone);
        if (code == 200) {
            listener.onSucceed(this.getUserService().getUserInfo());
        } else {
            listener.onError(this.handleError(code));
        }
    };

    /**
     * 更改密码
     */
    public final void changePassword(Map params, OnResultListener listener) {
        if (params == null) {
            listener.onError(-1);
            return;
        }
        String old_password = (String) params.get(ParamKey.PASSWORD);
        String new_password = (String) params.get(ParamKey.NEW_PASSWORD);
        // Both passwords are salted with the account from the current stored token rather than one
        // from params, so this depends on an existing login.
        String user_account=this.getUserService().getUserBaseToken().getUser_account();
        int code = this.getUserService().execute(6,Hasher.hash(user_account+old_password),Hasher.hash(user_account+new_password));
        if (code == 200) {
            listener.onSucceed(true);
        } else {
            listener.onError(this.handleError(code));
        }
    };

    /**
     * 验证电话
     */
    public final void resetPassword(Map params, OnResultListener listener) {
        if (params == null) {
            listener.onError(-1);
            return;
        }
        String phone = (String) params.get(ParamKey.ACCOUNT);
        String password = (String) params.get(ParamKey.NEW_PASSWORD);
        String type = (String) params.get(ParamKey.ACCOUNT_CHANNEL);
        String verification_code = (String) params.get(ParamKey.VERIFY_CODE);
        // The verification code comes before the type here, which is the reverse of register's
        // argument order.
        int code = this.getUserService().execute(8,phone,Hasher.hash(phone+password),verification_code,type);
        if (code == 200) {
            listener.onSucceed(true);
        } else {
            listener.onError(this.handleError(code));
        }
    };

    /**
     * 解绑账号
     */
    public final void boundPhone(Map params, OnResultListener listener) {
        if (params == null) {
            listener.onError(-1);
            return;
        }
        String account = (String) params.get(ParamKey.ACCOUNT);
        String verifyCode = (String) params.get(ParamKey.VERIFY_CODE);
        String accountType = (String) params.get(ParamKey.ACCOUNT_CHANNEL);
        int code = this.getUserService().execute(9, account, verifyCode, accountType);
        if (code == 200) {
            listener.onSucceed(true);
        } else {
            listener.onError(this.handleError(code));
        }
    };


    /**
     * 获取绑定信息
     */
    public final void getBoundList(OnResultListener listener) {
        // On success the binder list is read from the token manager's cache, which is loaded from
        // storage on first access.
        int code = this.getUserService().execute(16, OacgUaaSDK.getInstance().getAppName());
        if (code == 200) {
            listener.onSucceed(this.getUserService().getBinderData());
        } else {
            listener.onError(this.handleError(code));
        }
    };

    /**
     * 处理异常
     */
    private int handleError(int code) {
        // Codes 1 and 2 are the pair UserService treats as auth errors; they arrive here only
        // after its single retry has also failed, and are reported as 33 whether or not logout
        // runs.
        if (code == 2 || code == 1) {
            //登录失效
            if (OacgUaaSDK.getInstance().getConfig().isNeedToLogout()) {
                // Logging out is controlled by the SDK config; without it the stored token stays
                // in place.
                this.getUserService().logout();
            }
            return 33;//用户身份验证已失效，请重新登录！
        }
        return code;
    }
}
