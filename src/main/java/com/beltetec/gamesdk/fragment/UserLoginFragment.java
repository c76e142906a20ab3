/*
 * Phone-number-and-password login screen. As the user types, the trimmed account text goes into
 * OacgGameUserLoginUi.account if it passes PhoneUtils.isPhoneNumber; otherwise that field is set
 * to an empty string. The login button validates the input and shows a loading state through
 * LoginFlowListener. It then sends a TYPE_LOGIN request and, on success, a TYPE_USER_INFO request,
 * and hands the user id and name to loginIntoGame. A failure in either request hides the loading
 * state and toasts a message on the UI thread. The find-password and register links are passed to
 * the same listener.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.beltetec.gamesdk.ui.OacgGameUserLoginUi;
import com.beltetec.gamesdk.util.PhoneUtils;
import com.beltetec.oacguaa.callback.UserCallBackTips;
import com.beltetec.oacguaa.listener.OnResultListener;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;
import com.beltetec.oacguaa.sdk.ParamKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录模块
 */
public class UserLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View references are set in onViewCreated and are null before it runs, so the click handler
     * and the text and checkbox listeners depend on that call having happened.
     */
    EditText accountInput;
    EditText passwordInput;
    CheckBox pwdTypeCheck;
    View findPwdView;
    View registerView;
    View loginView;

    /**
     * Optional. Every use is null-checked, so with no listener the find-password and register
     * clicks do nothing, and login sends its request without a loading indicator or an entry
     * callback.
     */
    private LoginFlowListener listener;

    public UserLoginFragment() {
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public final void setListener(LoginFlowListener listener) {
        // The field is read when a click or request callback fires, so a listener set after the
        // view exists still takes effect, and the most recent one wins.
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name through getLayoutRes. Passing false for attachToRoot
        // leaves it to the fragment machinery to add the view to the container.
        return inflater.inflate(getLayoutRes("oacg_game_sdk_user_login_fragment"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ids are resolved by name, and onClick resolves the same names again to tell the
        // clicked views apart.
        accountInput = (EditText) view.findViewById(getIdRes("et_user_account"));
        passwordInput = (EditText) view.findViewById(getIdRes("et_user_pwd"));
        pwdTypeCheck = (CheckBox) view.findViewById(getIdRes("cb_pwd_type"));
        findPwdView = view.findViewById(getIdRes("tv_find_pwd"));
        registerView = view.findViewById(getIdRes("btn_user_reg"));
        loginView = view.findViewById(getIdRes("btn_into_game"));

        //处理 密码输入框密码
        pwdTypeCheck.setChecked(false);
        // The field starts masked, to match the checkbox that was just cleared.
        passwordInput.setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_CLASS_TEXT
        );
        pwdTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // While the box is checked, the visible-password variation shows the typed
                    // characters in plain text.
                    passwordInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                                    InputType.TYPE_CLASS_TEXT
                    );
                } else {
                    passwordInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD |
                                    InputType.TYPE_CLASS_TEXT
                    );
                }

                // Changing the input type can reposition the cursor, so it is put back at the end
                // and further typing appends after the existing text.
                moveCursorToEnd(passwordInput);
            }
        });

        // All three views share onClick, which branches on the view id.
        findPwdView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        loginView.setOnClickListener(this);

        //当输入监听
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that passes the phone check is shared; anything else stores "". The
                // register screen reads this field to prefill its account box, so it gets either a
                // valid-looking number or nothing.
                String account = s.toString().trim();
                if (PhoneUtils.isPhoneNumber(account)) {
                    OacgGameUserLoginUi.account = account;
                } else {
                    OacgGameUserLoginUi.account = "";
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the id against a name lookup done at click time. An id that matches
        // none of them is ignored.
        int id = v.getId();
        if (id == getIdRes("tv_find_pwd")) {
            //去找回密码
            if (listener != null) {
                listener.intoFindPasswordUi();
            }
        } else if (id == getIdRes("btn_user_reg")) {
            //去注册
            if (listener != null) {
                listener.intoUserRegisterUi();
            }
        } else if (id == getIdRes("btn_into_game")) {
            //登录
            String inputAccount = accountInput.getText().toString().trim();
            String inputPwd = passwordInput.getText().toString().trim();
            //手机号非空验证
            if (inputAccount.isEmpty()) {
                showToast("手机号不能为空");
                return;
            }

            if (!PhoneUtils.isPhoneNumber(inputAccount)) {
                showToast("手机号格式不正确");
                return;
            }

            //密码输入检测
            if (inputPwd.length() < 6) {
                showToast("密码长度不能少于6位");
                return;
            }
            //检测OK 开始登录
            if (listener != null) {
                // The loading state shown here is cleared only in the two error handlers below.
                listener.optionLoading(true, "登录中");
            }

            // The request is built from ParamKey integer keys, with the account channel fixed to
            // "phone".
            final Map<Integer, String> dataMap = new HashMap<>();
            dataMap.put(ParamKey.ACCOUNT, inputAccount);
            dataMap.put(ParamKey.PASSWORD, inputPwd);
            dataMap.put(ParamKey.ACCOUNT_CHANNEL, "phone");

            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_LOGIN,
                    dataMap, new OnResultListener() {
                        @Override
                        public void onSucceed(Object o) {
                            // A successful login triggers a second request, with null parameters,
                            // to load the profile. Only when that succeeds are the id and name
                            // read back from the SDK singleton.
                            Log.i("User_LOGIN", "登录成功");
                            //获取用户信息
                            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_USER_INFO,
                                    null, new OnResultListener() {
                                        @Override
                                        public void onSucceed(Object o) {
                                            //登录成功进入游戏
                                            if (listener != null) {
                                                // The id comes from the token data set up by login,
                                                // and the name from the user info data loaded by the
                                                // request that just succeeded.
                                                listener.loginIntoGame(
                                                        OacgUaaSDK.getInstance().getUserBaseTokenData().getUser_id(),
                                                        OacgUaaSDK.getInstance().getUserInfoData().getName()
                                                );
                                            }
                                        }

                                        @Override
                                        public void onError(final int code) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (listener != null) {
                                                        listener.optionLoading(false, "");
                                                    }

                                                    // This uses the same code-to-text mapping as the
                                                    // login error handler below, applied to a failure of
                                                    // the user-info request.
                                                    String error = "";
                                                    if (code == 24) {
                                                        error = "无网络连接，请连接网络后重试";
                                                    } else if (code == 4) {
                                                        error = "账号未注册";
                                                    } else if (code == 5 || code == 8) {
                                                        error = "密码错误";
                                                    } else {
                                                        error = UserCallBackTips.getCodeTops(code);
                                                    }
                                                    showToast("登录失败:" + error);

                                                }
                                            });
                                        }
                                    });
                        }

                        @Override
                        public void onError(final int code) {
                            // Posted with runOnUiThread because it changes UI state and shows a
                            // toast, and the callback thread is not known.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.optionLoading(false, "");
                                    }
                                    String error = "";
                                    // Code 24 shows the no-network text, 4 shows not-registered, 5
                                    // or 8 show wrong-password, and any other code gets its text
                                    // from UserCallBackTips.getCodeTops. For example, code 8
                                    // toasts "登录失败:密码错误".
                                    if (code == 24) {
                                        error = "无网络连接，请连接网络后重试";
                                    } else if (code == 4) {
                                        error = "账号未注册";
                                    } else if (code == 5 || code == 8) {
                                        error = "密码错误";
                                    } else {
                                        error = UserCallBackTips.getCodeTops(code);
                                    }
                                    showToast("登录失败:" + error);
                                }
                            });

                        }
                    }
            );


        }

    }

    //登录流程
    public interface LoginFlowListener {
        //去找回密码
        void intoFindPasswordUi();

        //去注册
        void intoUserRegisterUi();

        //加载进度
        void optionLoading(boolean isIn, String msg);

        //登录成功
        void loginIntoGame(String userId, String userName);

    }
}
