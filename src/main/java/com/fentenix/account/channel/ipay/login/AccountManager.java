/*
 * A single shared instance drives account login, SMS code sending and checking, and registration
 * against the remote account service. Callers first set the public fields (requestType, loginName,
 * password, userDc, smsCode, bindFlag) and then call one operation. Each operation reads those
 * fields to build a request, shows a loading dialog, and passes the request to the shared
 * HttpReqTask along with an anonymous listener. The listener decodes the JSON reply and reports a
 * code to a ResultCallback or SmsCallback. After a successful login or registration, it also
 * stores the returned user id, name and token in static fields of IpayAccountApi and caches the
 * account.
 */
package com.fentenix.account.channel.ipay.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.DeviceInfo;
import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.response.AccountResponse;
import com.fentenix.account.channel.ipay.response.AccountResponseAlt;
import com.fentenix.account.channel.ipay.response.JsonLogResponse;
import com.fentenix.account.channel.ipay.response.WaitResponse;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class AccountManager {
    private static final String tag = AccountManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and never replaced, so every caller reads and writes the same
     * field values.
     */
    private static AccountManager instance;

    /**
     * Each operation overwrites this reference with a new dialog before sending, and every
     * listener dismisses whatever this field holds when it finishes.
     */
    private IPayLoadingDialog loadingDialog;

    // type为0 为不使用 1：（密码方式验证）密码登录
    // type为2 为验证方式登陆
    // type为3时 为注册
    public int requestType = 0;
    /**
     * Sent as the credential for type 2 logins, and handed back unchanged in the type 2 success
     * callback.
     */
    public String userDc = "";
    public String loginName = "";
    /**
     * Kept as plain text; login type 1 and register pass it through AesKeyCryptor.encodePwd, but
     * any other login type sends it exactly as stored.
     */
    public String password = "";
    /**
     * Read by verifySmsCode and register; neither checks it for emptiness before sending.
     */
    public String smsCode = "";
    /**
     * When true, login and register set IsBind to 1; when false, IsBind keeps whatever value the
     * request class gives it.
     */
    public boolean bindFlag = false;

    private AccountManager() {

    }

    /**
     * Only creation is synchronized; the public fields are read and written without any locking.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Reports through callback, either right away for a local validation failure or later from the
     * listener. A success reply whose user schema is null gets no callback and only dismisses the
     * dialog.
     */
    public final void login(final Activity activity, final ResultCallback callback,
            final boolean useZuJi)
    {
        Logger.debug("----Login start----");
        Logger.debug("requestType：" + requestType);
        LoginReq request;
        if (requestType == 2) {
            // A missing name or userDc returns 2010 before any dialog is shown or any request is
            // sent.
            if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(userDc)) {
                callback.onResult(2010, "", "", "", null);
                return;
            }
            request = new LoginReq(2, loginName, userDc, useZuJi);
        } else if (requestType == 1) {
            // 登陆名+password
            if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
                // Code 2002 means a missing name or password; register returns the same code for
                // the same case.
                callback.onResult(2002, "", "", "", null);
                return;
            }
            request = new LoginReq(1, loginName, AesKeyCryptor.encodePwd(password), useZuJi);
        } else {
            // Any other type, including 0 and the 3 left behind by sendSmsCode2 or register, sends
            // the password field without encoding.
            request = new LoginReq(requestType, loginName, password, useZuJi);
        }

        if (bindFlag) {
            request.IsBind = 1;
        }

        Logger.debug("----Login request----:   " + request.toRequestString());
        // A fresh dialog is made on each call, replacing the reference to any earlier one.
        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.setMessage("正在登录爱贝账号...");
        loadingDialog.show();

        // useZuJi is passed both here and into LoginReq.
        HttpReqTask.getInstance().userAuth(request, new IHttpReqTaskListener() {
            public void onPreExecute() {

            }
            public void onPostExeute(JSONObject response) {
                Logger.verbose("response:" + response.toString());
                // A null decode falls through to the failure branch and reports -1.
                AccountResponse accountResponse = (AccountResponse) AccountResponse.decodeJson(AccountResponse.class, response);
                // RetCode 3112 takes the same success path as 0, and that code reaches the
                // callback unchanged so callers can tell the two apart.
                if (accountResponse != null && (accountResponse.getmHeader().RetCode == 0 || accountResponse
                        .getmHeader().RetCode == 3112))
                {
                    Logger.info("userLogin SUCCESS requestType :" + requestType);
                    if (accountResponse.getUserSchema() != null) {
                        String userDC = accountResponse.getUserSchema().voucher;
                        String uid = accountResponse.getUserSchema().userID;
                        String LoginName = accountResponse.getUserSchema().loginName;
                        String LoginToken = accountResponse.getUserSchema().token;
                        Logger.debug("登陆成功：UID:" + uid);
                        Logger.debug("登陆成功：LoginName:" + LoginName);
                        IpayAccountApi.mUserID = uid;
                        IpayAccountApi.mUserName = LoginName;
                        IpayAccountApi.mToken = LoginToken;
                        // Cached vouchers are cleared first, and the returned account is added
                        // only if its voucher is non-empty.
                        AccountCacheHelper.getInstance().removeUserDcAll(activity);
                        // Both branches cache the same way and differ only in the third callback
                        // argument. Type 2 passes the caller's userDc field, while the others pass
                        // the voucher from the reply.
                        if (requestType == 2) {
                            if (!TextUtils.isEmpty(userDC)) {
                                AccountCacheHelper.getInstance().addOrUpdateAccount(activity,
                                        accountResponse.getUserSchema());
                            }
                            callback.onResult(accountResponse.getmHeader().RetCode, LoginName, userDc,
                                    LoginToken, accountResponse);
                        } else {
                            if (!TextUtils.isEmpty(userDC)) {
                                AccountCacheHelper.getInstance().addOrUpdateAccount(activity,
                                        accountResponse.getUserSchema());
                            }
                            callback.onResult(accountResponse.getmHeader().RetCode, LoginName, userDC, LoginToken,
                                    accountResponse);
                        }
                    }

                } else {
                    // Failure path. For example, a reply with RetCode 1005 and an empty ErrMsg
                    // shows the network string in a centred toast and calls back with 1005, empty
                    // strings and a null response.
                    int tipsId;
                    String errMsg;
                    if (accountResponse != null) {
                        tipsId = accountResponse.getmHeader().RetCode;
                        if (!TextUtils.isEmpty(accountResponse.getmHeader().ErrMsg)) {
                            errMsg = accountResponse.getmHeader().ErrMsg;
                        } else {
                            errMsg = ResourceIds.getString(
                                    activity, "ipay_network_unconnent");
                        }
                    } else {
                        tipsId = -1;
                        errMsg = ResourceIds.getString(activity,
                                "ipay_network_unconnent");
                    }
                    Logger.info(errMsg);
                    Toast toast = Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    callback.onResult(tipsId, "", "", "", null);
                }
                // The dialog closes only after the callback, on both the success and failure
                // paths.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            public void onError(JSONObject response) {
                // This decodes with AccountResponseAlt, unlike onPostExeute, which uses
                // AccountResponse.
                AccountResponseAlt accountResponse = (AccountResponseAlt) AccountResponseAlt.
                decodeJson(AccountResponseAlt.class, response);
                String errMsg = "";
                // If the decode returned null, the NullPointerException is caught here, errMsg
                // stays empty, and the fallback string below is used.
                try {
                    errMsg = accountResponse.getmHeader().ErrMsg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = ResourceIds.getString(
                            activity, "ipay_network_unconnent");
                }
                Logger.info("登录失败：" + errMsg);
                Toast toast = Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Unlike the failure branch of onPostExeute, this passes null strings and the
                // decoded response, or -1 with null when decoding failed.
                callback.onResult(accountResponse != null ? accountResponse.getmHeader().RetCode : -1, null, null, null,
                        accountResponse);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void dismissPD() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, useZuJi);
    }

    /**
     * Sends loginName and smsCode with no local check. Codes are 0 on success, -99 when the reply
     * is refused or cannot be decoded, and -2 from onError.
     */
    public final void verifySmsCode(final Activity activity,
            final SmsCallback callback)
    {
        VerifyPhoneSmsCodeReq request = new VerifyPhoneSmsCodeReq(loginName, smsCode);
        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.setMessage("正在验证短信验证码...");
        loadingDialog.show();
        HttpReqTask.getInstance().verifyPhoneSmsCode(request, new IHttpReqTaskListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExeute(JSONObject response) {
                // The dialog closes before the reply is decoded here, whereas login closes it
                // after calling back.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JsonLogResponse resp = (JsonLogResponse) JsonLogResponse.decodeJson(JsonLogResponse.class, response);
                if (resp != null && resp.getmHeader().RetCode == 0) {
                    callback.onSmsResult(0, "");
                } else {
                    // The message comes from the DeviceInfo context rather than the activity, and
                    // uses the ipay_network_error key instead of login's key.
                    String err = ResourceIds.getString(
                            DeviceInfo.getInstance()
                                    .getContext(), "ipay_network_error");
                    if (resp != null && !TextUtils.isEmpty(resp.getmHeader().ErrMsg)) {
                        err = resp.getmHeader().ErrMsg;
                    }
                    callback.onSmsResult(-99, err);
                }
            }

            @Override
            public void onError(JSONObject response) {
                String err = "";
                JsonLogResponse resp = (JsonLogResponse) JsonLogResponse.decodeJson(JsonLogResponse.class,
                        response);
                try {
                    err = resp.getmHeader().ErrMsg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(err)) {
                    err = ResourceIds.getString(
                            DeviceInfo.getInstance().getContext(),
                            "ipay_network_error");
                }
                // -2 separates the onError path from the -99 refusal path in onPostExeute.
                callback.onSmsResult(-2, err);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void dismissPD() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sets requestType to 3 as a side effect, so a later login call made without resetting it
     * sends the password unencoded through the generic branch.
     */
    public final void sendSmsCode2(final Activity context, final SmsCallback callback)
    {
        this.requestType = 3;
        SendSmsCodeReq request = new SendSmsCodeReq(loginName);
        loadingDialog = new IPayLoadingDialog(context);
        loadingDialog.setMessage("正在获取验证码...");
        loadingDialog.show();
        HttpReqTask.getInstance().sendSmsCode(request, new IHttpReqTaskListener() {
            public void onPreExecute() {
            }

            public void onPostExeute(JSONObject response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A null decode gives -99 with the fallback network error text.
                WaitResponse waitResponse = (WaitResponse) WaitResponse.decodeJson(WaitResponse.class,
                    response);
                if (waitResponse != null && waitResponse.getmHeader().RetCode == 0) {
                    // On success, msg carries the getWait value instead of an error text.
                    callback.onSmsResult(0, waitResponse.getWait());
                } else {
                    String tipInfo = ResourceIds.getString(
                        DeviceInfo.getInstance().getContext(),
                        "ipay_network_error");
                    if (waitResponse != null && !TextUtils.isEmpty(waitResponse.getmHeader().ErrMsg)) {
                        tipInfo = waitResponse.getmHeader().ErrMsg;
                    }
                    callback.onSmsResult(-99, tipInfo);
                }
            }

            @Override
            public void onError(JSONObject response) {
                // Here, unlike verifySmsCode's onError, the dialog closes before the callback.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String error = "";
                WaitResponse waitResponse = (WaitResponse) WaitResponse.decodeJson(WaitResponse.class,
                    response);
                try {
                    error = waitResponse.getmHeader().ErrMsg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(error)) {
                    error = ResourceIds.getString(
                        DeviceInfo.getInstance().getContext(),
                        "ipay_network_error");
                }
                callback.onSmsResult(-2, error);
            }

            @Override
            public void dismissPD() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sets requestType to 3 even when validation then fails. That failure returns 2002 with null
     * strings, whereas login uses empty strings.
     */
    public final void register(final Activity activity, final ResultCallback callback)
    {
        this.requestType = 3;
        Logger.info("----Register start----");
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
            callback.onResult(2002, null, null, null, null);
            return;
        }
        // The password is encoded and sent with smsCode, which may be empty.
        RegisterReq request = new RegisterReq(loginName, AesKeyCryptor.encodePwd(password), smsCode);
        if (bindFlag) {
            request.IsBind = 1;
        }
        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.setMessage("正在注册新账号...");
        loadingDialog.show();
        HttpReqTask.getInstance().userRegister(request, new IHttpReqTaskListener() {
            public void onPreExecute() {

            }
            public void onPostExeute(JSONObject response) {
                AccountResponseAlt accountResponse = (AccountResponseAlt) AccountResponseAlt.
                decodeJson(AccountResponseAlt.class, response);
                // The same 0 or 3112 success rule as login applies. A success reply whose user
                // schema is null gets no callback.
                if (accountResponse != null && (accountResponse.getmHeader().RetCode == 0 || accountResponse
                        .getmHeader().RetCode == 3112))
                {
                    if (accountResponse.getUserSchema() != null) {
                        Logger.info("----Register SUCCESS----");
                        String userDC = accountResponse.getUserSchema().voucher;
                        String uid = accountResponse.getUserSchema().userID;
                        String LoginName = accountResponse.getUserSchema().loginName;
                        String LoginToken = accountResponse.getUserSchema().token;
                        Logger.debug("注册成功：UID:" + uid);
                        Logger.debug("注册成功：LoginName:" + LoginName);
                        IpayAccountApi.mUserID = uid;
                        IpayAccountApi.mUserName = LoginName;
                        IpayAccountApi.mToken = LoginToken;
                        // Unlike login, the cache is not cleared first; the new account is only
                        // added when its voucher is non-empty.
                        if (!TextUtils.isEmpty(userDC)) {
                            AccountCacheHelper.getInstance().addOrUpdateAccount(
                                    activity, accountResponse.getUserSchema());
                        }
                        // The second argument is the loginName field the caller set, not the
                        // LoginName returned in the reply.
                        callback.onResult(accountResponse.getmHeader().RetCode, loginName, userDC, LoginToken,
                                accountResponse);
                    }
                } else {
                    int tipsId;
                    String errMsg;
                    if (accountResponse != null) {
                        tipsId = accountResponse.getmHeader().RetCode;
                        if (!TextUtils.isEmpty(accountResponse.getmHeader().ErrMsg)) {
                            errMsg = accountResponse.getmHeader().ErrMsg;
                        } else {
                            errMsg = ResourceIds.getString(
                                    activity, "ipay_network_unconnent");
                        }
                    } else {
                        tipsId = -1;
                        errMsg = ResourceIds.getString(activity,
                                "ipay_network_unconnent");
                    }
                    Logger.info("-----注册失败----" + errMsg);
                    Toast toast = Toast.makeText(activity, errMsg,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Unlike login's failure branch, the decoded response is passed on, and it is
                    // null when decoding failed.
                    callback.onResult(tipsId, "", "", "", accountResponse);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            public void onError(JSONObject response) {
                // If this decode returns null, the catch below logs and absorbs the
                // NullPointerException, and the callback reports -1.
                AccountResponseAlt accountResponse = (AccountResponseAlt) AccountResponseAlt.
                        decodeJson(AccountResponseAlt.class, response);
                String errMsg = "";
                try {
                    errMsg = accountResponse.getmHeader().ErrMsg;
                } catch (Exception e) {
                    Logger.info(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = ResourceIds.getString(
                            activity, "ipay_network_unconnent");
                }
                Logger.info("注册失败：" + errMsg);
                Toast toast = Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                callback.onResult(accountResponse != null ? accountResponse.getmHeader().RetCode : -1, null, null, null,
                        accountResponse);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void dismissPD() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
                );

    }

    /**
     * A ResultCallback that keeps the activity it was given, or null, and takes no action on any
     * result.
     */
    public static class DefaultCallback implements ResultCallback {
        private Activity activity;

        public DefaultCallback(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
        }

        public void onResult(int tipsId, String loginName, String userDc, String loginToken,
                Response accountOrErrorResponse)
        {
            if (this.activity == null) {
                return;
            }
        }
    }

    // 登陆界面回调
    public interface ResultCallback {
        /**
         * tipsId is 0 or 3112 on success and the server RetCode on a refused reply. It is -1 when
         * the reply cannot be decoded, and 2002 or 2010 for local validation failures.
         */
        void onResult(int tipsId, String loginName, String userDc, String loginToken,
                Response accountOrErrorResponse);
    }

    // 区分验证码回调
    public interface SmsCallback {
        /**
         * code is 0, -99 or -2. msg is empty after a successful verify, holds the wait value after
         * a successful send, and holds an error text otherwise.
         */
        void onSmsResult(int code, String msg);
    }

}
