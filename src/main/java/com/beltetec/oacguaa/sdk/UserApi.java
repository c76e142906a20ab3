/*
 * Wraps each account endpoint in one method. Each method checks its positional string parameters,
 * sends a form or multipart request with a bearer header through HttpClient2, and returns an int
 * code. The codes are 200 on success, 2 when the auth token is null or empty, 23 when a successful
 * response could not be stored, and otherwise the result of parseErrorCode. Login-style responses
 * go to the token manager, profile responses to the info cache, and the bound list to the token
 * manager's binder store. A wrong parameter count or an empty required value throws
 * IllegalArgumentException instead of returning a code.
 */
package com.beltetec.oacguaa.sdk;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import com.beltetec.oacgclient.http.HttpClient2;
import com.beltetec.oacgclient.http.HttpResponse2;

import java.io.File;

/**
 * Api
 */
final class UserApi extends ApiHelper {

    /**
     * Written by register, login, loginThird and changePassword with the returned token body, and
     * by getBoundAccounts with the binder list.
     */
    private UserTokenManager tokenStore;
    /**
     * Replaced by getProfile and updateProfile when their response parses.
     */
    private UserInfoCache infoStore;
    /**
     * Created here, so requests use HttpClient2's own client until setClient supplies the
     * configured OkHttpClient.
     */
    private HttpClient2 httpClient;

    private final String serviceName = "OacgUserService";

    public UserApi(UserTokenManager tokenStore, UserInfoCache infoStore) {
        this.httpClient = new HttpClient2();
        this.tokenStore = tokenStore;
        this.infoStore = infoStore;
    }

    /**
     * Affects only requests issued after the call, through this instance's HttpClient2.
     */
    public final void setClient(OkHttpClient httpClient) {
        this.httpClient.setClient(httpClient);
    }

    /**
     * 获取验证码
     *
     * @param auth 授权token
     * @param params 接口参数
     *               account 手机号或者邮箱
     *               accountType 账户类型[phone, email]
     * @return <br>200成功<br>2未登录<br>其他为错误码
     */
    public final int sendVerifyCode(String auth, String... params) {
        String  authorization;

        // Exactly two params, account then account type. Any other count throws before the auth
        // token is looked at.
        if (params.length != 2) throw new IllegalArgumentException("params error");
        String account = requireValidParam(params[0]);
        String accountType = requireValidParam(params[1]);

        // Parameters are validated first, so a bad parameter throws even when there is no token.
        if (auth == null || auth.equals("")) return 2;//是空是 没有登录

        authorization = auth;

        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/verify",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("account", account)
                        .add("account_type", accountType)
                        .build(),
                "post");
        // Success returns 200 without reading the body, which is the same result parseErrorCode
        // gives for status 8.
        if (rs.getStatus() == 8) return 200;
        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 注册
     * @param auth 授权token
     * @param params 接口参数
     *               account 手机号或者邮箱
     *               password 注册用户的密码
     *               accountType 账户类型[phone, email]
     *               verifyCode 用户调用发送验证码接口获取的验证码
     * @return <br>200成功<br>2未登录<br>23数据保存失败<br>其他为错误码
     *
     */
    public final int register(String auth, String... params) {
        String authorization;

        // The order is account, password, account type, verify code. resetPassword puts the code
        // before the type.
        if (params.length != 4) throw new IllegalArgumentException("params error");
        String account = requireValidParam(params[0]);
        String password = requireValidParam(params[1]);
        String accountType = requireValidParam(params[2]);
        String verifyCode = requireValidParam(params[3]);

        if (auth == null || auth.equals("")) return 2;
        authorization = auth;

        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/register",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("account", account)
                        .add("password", password)
                        .add("account_type", accountType)
                        .add("verify_code", verifyCode)
                        .build(),
                "post");
        if (rs.getStatus() == 8) {

            // The body is stored together with the account type and account. If the token manager
            // reports false, the result is 23 even though the server accepted the registration.
            if (tokenStore.saveUserToken(rs.getBody(), accountType, account)) return 200;
            else return 23;
        }
        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 登录
     * @param auth 授权token
     * @param params 接口参数
     *               account 手机号或者邮箱
     *               password 登录用户的密码
     *               accountType 账户类型[phone, email]
     * @return <br>200成功<br>2未登录<br>23数据保存失败<br>其他为错误码
     *
     */
    public final int login(String auth, String... params) {
        String authorization;

        // Three params: account, password, account type.
        if (params.length != 3) throw new IllegalArgumentException("params error");
        String account = requireValidParam(params[0]);
        String password = requireValidParam(params[1]);
        String accountType = requireValidParam(params[2]);
        if (auth == null || auth.equals("")) return 2;

        authorization = auth;
        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/login",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("account", account)
                        .add("password", password)
                        .add("account_type", accountType)
                        .build(),
                "post");
        if (rs.getStatus() == 8) {
            // Stores the returned token the same way register does, with 23 when saving fails.
            if (tokenStore.saveUserToken(rs.getBody(), accountType, account)) return 200;
            else return 23;

        }
        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 第三方登录
     * @param auth 授权token
     * @param params 接口参数
     *               openid 第三方给予我们的用户身份ID
     *               token 用户第三方登录后给予的access_token或者oauth_token
     *               platform 第三方平台[qq、wechat、sina]
     *               app 发起请求的应用名称
     * @return <br>200成功<br>2未登录<br>23数据保存失败<br>其他为错误码
     *
     */
    public final int loginThird(String auth, String... params) {
        String authorization;

        // Params are openid, third-party token, platform and app name. When the token is saved,
        // platform and openid take the place of account type and account.
        if (params.length != 4) throw new IllegalArgumentException("params error");
        String openid = requireValidParam(params[0]);
        String token = requireValidParam(params[1]);
        String platform = requireValidParam(params[2]);
        String app = requireValidParam(params[3]);
        if (auth == null || auth.equals("")) return 2;

        authorization = auth;

        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/login3rd",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("openid", openid)
                        .add("token", token)
                        .add("platform", platform)
                        .add("app", app)
                        .build(),
                "post");
        if (rs.getStatus() == 8) {

            if (tokenStore.saveUserToken(rs.getBody(), platform, openid)) return 200;
            else return 23;
        }

        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 获取用户资料
     *
     * @param auth 授权token
     * @return <br>200成功<br>2未登录<br>23数据保存失败<br>其他为错误码
     *
     */
    public final int getProfile(String auth) {
        // Only the auth token is needed, and the GET is sent with a null body.
        String path, authorization;

        path = "https://api.account.example/v1/user/profile";
        if (auth == null || auth.equals("")) return 2;
        authorization = auth;

        HttpResponse2 rs = httpClient.request(path, AuthHeaders.bearerHeader(authorization), null, "get");
        if (rs.getStatus() == 8) {
            // The body must parse into a wrapper with non-null data, otherwise the result is 23.
            if (infoStore.updateFromJson(rs.getBody())) return 200;
            else return 23;
        }

        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 更新用户资料
     * @param auth 授权token
     * @param params 接口参数
     *               name 用户名字
     *               avatar 用户头像的地址，为空则不更新头像
     *               gender 用户性别[0未知，1男，2女]
     *               intro 个人介绍
     *               email 电子邮箱
     *               phone 联系电话
     *
     * @return <br>200成功<br>2未登录<br>23数据保存失败<br>其他为错误码
     *
     */
    public final int updateProfile(String auth, String... params) {
        String path, authorization;

        // Six params in order: name, avatar path, gender, intro, email, phone. Only name goes
        // through requireValidParam, and the rest are used as given.
        if (params.length != 6) throw new IllegalArgumentException("params error");
        String name = requireValidParam(params[0]);
        String avatar = params[1];
        String gender = params[2];
        String intro = params[3];
        String email = params[4];
        String phone = params[5];

        if (auth == null || auth.equals("")) return 2;
        authorization = auth;

        path = "https://api.account.example/v1/user/profile";
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("name", name);
        // avatar must not be null, and an empty string means no new avatar. A non-empty path to a
        // file that does not exist also leaves the avatar part out.
        if (!avatar.equals("")) {
            File file = new File(avatar);
            if (file.exists()) {
                // The part is labelled image/png and named after the file.
                bodyBuilder.addPart(MultipartBody.Part.createFormData("avatar", file.getName(), RequestBody.create(MediaType.parse("image/png"), file)));
            }
        }
        // Gender, intro, phone and email are added on every update, empty strings included, so the
        // server receives all four each time.
        bodyBuilder.addFormDataPart("gender", gender);
        bodyBuilder.addFormDataPart("intro", intro);
        bodyBuilder.addFormDataPart("phone", phone);
        bodyBuilder.addFormDataPart("email", email);
        HttpResponse2 rs = httpClient.request(path,
                AuthHeaders.bearerHeader(authorization),
                bodyBuilder.build(),
                "post");
        if (rs.getStatus() == 8) {
            if (infoStore.updateFromJson(rs.getBody())) return 200;
            else return 23;
        }
        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 修改密码
     * @param auth 授权token
     * @param params 接口参数
     *               current 当前密码
     *               new 新密码
     * @return <br>200成功<br>2未登录<br>23数据保存失败<br>其他为错误码
     *
     */
    public final int changePassword(String auth, String... params) {
        String  authorization;

        // Two params: current password, then new password.
        if (params.length != 2) throw new IllegalArgumentException("params error");

        String current = requireValidParam(params[0]);
        String newPassword = requireValidParam(params[1]);

        if (auth == null || auth.equals("")) return 2;
        authorization = auth;

        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/password",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("current", current)
                        .add("new", newPassword)
                        .build(),
                "put");
        if (rs.getStatus() == 8) {
            // On success the returned body is stored as the user token with empty strings for
            // account type and account. A failed save gives 23.
            if (tokenStore.saveUserToken(rs.getBody(), "", "")) return 200;
            else return 23;
        }
        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 重置密码
     * @param auth 授权token
     * @param params 接口参数
     *               account 手机号或者邮箱
     *               password 注册用户的密码
     *               verify_code 用户调用发送验证码接口获取的验证码
     *               account_type 账户类型，[phone, email]
     * @return <br>200成功<br>2未登录<br>其他为错误码
     *
     */
    public final int resetPassword(String auth, String... params) {
        String  authorization;

        // The order here is account, password, verify code, account type, with the code before the
        // type, unlike register.
        if (params.length != 4) throw new IllegalArgumentException("params error");
        String account = requireValidParam(params[0]);
        String password = requireValidParam(params[1]);
        String verifyCode = requireValidParam(params[2]);
        String accountType = requireValidParam(params[3]);
        if (auth == null || auth.equals("")) return 2;
        authorization = auth;

        // Shares its path with changePassword and differs by using POST instead of PUT.
        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/password",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("account", account)
                        .add("password", password)
                        .add("account_type", accountType)
                        .add("verify_code", verifyCode)
                        .build(),
                "post");
        if (rs.getStatus() == 8) {
            // Nothing is stored locally on success.
            return 200;
        }

        //解析错误

        return parseErrorCode(rs);
    }

    /**
     * 绑定手机
     *
     * @param auth 授权token
     * @param params 接口参数
     *               account 手机号
     *               verify_code 验证码
     *               account_type 账户类型
     * @return <br>200成功<br>2未登录<br>其他为错误码
     *
     */
    public final int bindPhone(String auth, String... params) {
        String  authorization;

        // Three params: account, verify code, account type. None of them passes through
        // requireValidParam, so empty values are sent to the server as they are.
        if (params.length != 3) throw new IllegalArgumentException("params error");

        String account = params[0];
        String verifyCode = params[1];
        String accountType = params[2];

        if (auth == null || auth.equals("")) return 2;
        authorization = auth;

        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/account/binder",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("account", account)
                        .add("verify_code", verifyCode)
                        .add("account_type", accountType)
                        .build(),
                "post");
        if (rs.getStatus() == 8) {

            // Nothing is stored on success, and the local bound list changes only through
            // getBoundAccounts.
            return 200;
        }

        //解析错误
        return parseErrorCode(rs);
    }

    /**
     * 绑定列表
     *
     * @param auth      授权token
     * @param params  app名称
     * @return <br>200成功<br>2未登录<br>23数据保存失败<br>其他为错误码
     */
    public final int getBoundAccounts(String auth, String... params) {
        String  authorization;

        // One param, the app name, which must be non-empty.
        if (params.length != 1) throw new IllegalArgumentException("params error");

        String app = requireValidParam(params[0]);
        if (auth == null || auth.equals("")) return 2;
        authorization = auth;

        HttpResponse2 rs = httpClient.request(
                "https://api.account.example/v1/user/account/binder",//请求地址
                AuthHeaders.bearerHeader(authorization),//bearer
                new FormBody.Builder()
                        .add("app", app)
                        .build(),
                "get");
        if (rs.getStatus() == 8) {
            // The body goes to the token manager's binder store, and a false return becomes 23.
            if (tokenStore.saveBinder(rs.getBody())) return 200;
            else return 23;

        }
        //解析错误
        return parseErrorCode(rs);
    }

}
