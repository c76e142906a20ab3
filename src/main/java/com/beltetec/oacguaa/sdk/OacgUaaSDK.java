/*
 * Holds the SDK's process-wide state (context, app name and configuration) in a lazily created
 * singleton, and routes account requests to one shared UserRequestHandler. init must run first: it
 * stores the context and app name, keeps the first non-null config, and starts ClientManager with
 * that config's OkHttpClient. doRequest checks initialisation and connectivity on the caller's
 * thread, then runs the chosen handler method on a new thread, reporting failures as listener
 * error codes. The login state, logout, token refresh and cached-data getters delegate straight to
 * the handler's user service.
 */
package com.beltetec.oacguaa.sdk;

import okhttp3.OkHttpClient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltetec.oacgclient.ClientManager;
import com.beltetec.oacguaa.cbdata.CbBinderData;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacguaa.cbdata.UserBaseTokenData;
import com.beltetec.oacguaa.listener.OnResultListener;

import java.io.File;
import java.util.Map;

public class OacgUaaSDK {


    /**
     * Built on first use by getBusiness and then reused, so every request and accessor shares one
     * handler and its user service.
     */
    private UserRequestHandler bussiness;
    private Context mContext;
    //第三方应用名称
    private String mAppName = "";
    /**
     * Set at most once. setConfig ignores later values, and getConfig creates a default if nothing
     * was supplied.
     */
    private OacgUaaConfig mUaaConfig;

    private static OacgUaaSDK ourInstance;


    /**
     * Every call takes the class lock, so the instance is created once even when several threads
     * reach this together.
     */
    public static OacgUaaSDK getInstance() {
        synchronized (OacgUaaSDK.class) {
            if (ourInstance == null) {
                synchronized (OacgUaaSDK.class) {
                    if (ourInstance == null) {
                        ourInstance = new OacgUaaSDK();
                    }
                }
            }
            return ourInstance;
        }

    }

    private OacgUaaSDK() {
    }


    /**
     * Returns the context passed to init, or null before init. UserInfoCache and getConfig's
     * default path both read it, so init must come first.
     */
    public Context get() {
        return mContext;
    }

    /**
     * @param context Application
     */
    public void init(Context context, String oauthKey, String oauthsecret, String appName, OacgUaaConfig uaaConfig) {
        mContext = context;

        // A null appName aborts init after the context is already stored. An empty name is
        // accepted.
        if (appName != null) {
            mAppName = appName;
        } else {
            throw new IllegalArgumentException("APP_NAME value not found");
        }
        // The config is applied before the next line on purpose. getConfig would otherwise create
        // a default config, and setConfig could no longer replace it.
        setConfig(uaaConfig);
        //初始化client
        ClientManager.getInstance().init(context, oauthKey, oauthsecret, getConfig().getOkHttpClient());

    }

    public void setConfig(OacgUaaConfig uaaConfig) {
        // Only the first non-null config takes effect. Once a default has been created by
        // getConfig, calls here change nothing.
        if (uaaConfig != null && mUaaConfig == null) {
            mUaaConfig = uaaConfig;
        }
    }

    public OacgUaaConfig getConfig() {
        // The default enables logout and uses an OkHttpClient with builder defaults. This path
        // calls getCacheDir on the stored context, so it needs init to have run.
        if (mUaaConfig == null) {
            mUaaConfig = new OacgUaaConfig();
            mUaaConfig.setNeedToLogout(true);
            File cacheDir = new File(OacgUaaSDK.getInstance().get().getCacheDir(), "user_cache");
            OkHttpClient.Builder builder = new OkHttpClient.Builder() ;
            OkHttpClient httpClient = builder.build();
            mUaaConfig.setOkHttpClient(httpClient);

        }
        return mUaaConfig;
    }


    /**
     * 未初始化处理
     */
    private boolean isInit() {
        // Throws rather than returning false, so callers' catch blocks turn an uninitialised SDK
        // into error 25.
        if (mContext == null || mAppName == null) {
            throw new IllegalArgumentException("OacgUaaSDK should be initialized before you do business");
        }
        return true;
    }


    /**
     * 代理用户请求
     */
    private UserRequestHandler getBusiness() {
        // Created lazily and reused on every later call.
        if (bussiness == null) {

            bussiness = new UserRequestHandler();

        }
        return bussiness;
    }


    /**
     * Looks only at the active network and returns false when there is none. mContext is
     * dereferenced, so init is required.
     */
    public boolean isNetworkConnected() {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The not-initialised (25) and offline (24) errors are delivered synchronously on the caller's
     * thread. Every outcome of the switch reaches the listener on the new worker thread.
     */
    public void doRequest(final int type, final Map params, final OnResultListener listener) {

        try {
            if (isInit()) {
                // Connectivity is checked before a thread is started, so an offline call never
                // spawns one.
                if (!isNetworkConnected()) {
                    listener.onError(24);
                    return;
                }
                // Each request gets its own thread, and nothing orders concurrent requests against
                // each other.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // type is matched against ParamKey's TYPE_ constants 31 to 40, and any
                            // other value reports 32. For example, type 33 calls login with the
                            // map.
                            switch (type) {
                                case ParamKey.TYPE_VERIFY_CODE:
                                    getBusiness().getVerifyCode(params, listener);
                                    break;
                                case ParamKey.TYPE_REGISTER:
                                    getBusiness().register(params, listener);
                                    break;
                                case ParamKey.TYPE_LOGIN:
                                    getBusiness().login(params, listener);
                                    break;
                                case ParamKey.TYPE_LOGIN_THIRD:
                                    getBusiness().loginByThird(params, listener);
                                    break;
                                case ParamKey.TYPE_USER_INFO:
                                    // The user-info and bound-list types take no parameters, so
                                    // the map is ignored for them.
                                    getBusiness().fetchUserInfo(listener);
                                    break;
                                case ParamKey.TYPE_EDIT_USER_INFO:
                                    getBusiness().updateUserInfo(params, listener);
                                    break;
                                case ParamKey.TYPE_CHANGE_PASSWORD:
                                    getBusiness().changePassword(params, listener);
                                    break;
                                case ParamKey.TYPE_RESET_PASSWORD:
                                    getBusiness().resetPassword(params, listener);
                                    break;
                                case ParamKey.TYPE_BOUND_PHONE:
                                    getBusiness().boundPhone(params, listener);
                                    break;
                                case ParamKey.TYPE_BOUND_LIST:
                                    getBusiness().getBoundList(listener);
                                    break;
                                default:
                                    //参数错误
                                    listener.onError(32);
                                    break;
                            }
                        } catch (IllegalArgumentException e) {
                            // An IllegalArgumentException raised by the handler is reported as 25.
                            // Other exception types are not caught here.
                            listener.onError(25);
                        }
                    }


                }.start();

            }
        } catch (IllegalArgumentException e) {
            // Reached only when isInit throws, because the thread body runs later, outside this
            // try.
            listener.onError(25);
        }

    }

    /**
     * 获取项目名称
     */
    public String getAppName() {
        return mAppName;
    }


    /**
     * 用户是否登录
     *
     * @return 用户登录时为true，未登录时为false
     */
    public boolean isLogin() {
        // This getter and the ones below build the handler on first call but do not call isInit.
        return getBusiness().getUserService().isLoggedIn();
    }

    /**
     * 退出登录
     */
    public void logout() {
        getBusiness().getUserService().logout();
    }

    /**
     * 获取用户登录数据
     *
     * @return 用户登录数据
     */
    public UserBaseTokenData getUserBaseTokenData() {
        return getBusiness().getUserService().getUserBaseToken();
    }


    /**
     * 获取用户绑定信息
     *
     * @return 用户绑定信息
     */
    public CbBinderData getUserBinderData() {
        return getBusiness().getUserService().getBinderData();
    }

    /**
     * 获取用户资料
     *
     * @return 用户数据
     */
    public CbUserInfoData getUserInfoData() {
        return getBusiness().getUserService().getUserInfo();
    }


    public boolean refreshUserToken() {
        return getBusiness().getUserService().refreshToken();
    }


}
