/*
 * Phone registration screen. The send-code button validates the phone number, starts the
 * TimeButton countdown and sends a TYPE_VERIFY_CODE request. The submit button validates the phone
 * number, password and code, shows a loading state, then sends TYPE_REGISTER followed by
 * TYPE_USER_INFO before passing the user id and name to RegisterFlowListener.registerIntoGame.
 * Submit is enabled only while the agreement box is checked. The account box is prefilled from the
 * value the login screen stored in OacgGameUserLoginUi.account.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.beltetec.gamesdk.manager.Navigator;
import com.beltetec.gamesdk.ui.OacgGameUserLoginUi;
import com.beltetec.gamesdk.util.PhoneUtils;
import com.beltetec.gamesdk.windowview.TimeButton;
import com.beltetec.oacguaa.callback.UserCallBackTips;
import com.beltetec.oacguaa.listener.OnResultListener;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;
import com.beltetec.oacguaa.sdk.ParamKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册模块
 */
public class UserRegisterFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * View references are set in onViewCreated; onActivityCreated and onClick both depend on them
     * being non-null.
     */
    EditText accountInput;
    EditText passwordInput;
    EditText codeInput;

    CheckBox pwdTypeCheck;
    CheckBox agreementCheck;

    View backView;
    View submitView;
    TimeButton sendCodeButton;

    /**
     * Optional. Every call is null-checked, so with no listener, back does nothing and
     * registration runs without loading feedback or the final entry callback.
     */
    private RegisterFlowListener listener;


    public UserRegisterFragment() {
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public final void setListener(RegisterFlowListener listener) {
        // Read at click and callback time, so the most recently set listener is the one called.
        this.listener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is resolved by name; attachToRoot is false so the fragment machinery adds the
        // view itself.
        return inflater.inflate(getLayoutRes("oacg_game_sdk_user_register_fragment"),
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (EditText) view.findViewById(getIdRes("et_user_account"));
        passwordInput = (EditText) view.findViewById(getIdRes("et_user_pwd"));
        codeInput = (EditText) view.findViewById(getIdRes("et_user_code"));
        pwdTypeCheck = (CheckBox) view.findViewById(getIdRes("cb_pwd_type"));
        agreementCheck = (CheckBox) view.findViewById(getIdRes("cb_user_agreement"));
        // The view with id btn_user_reg serves as the back control here: onClick sends it to
        // listener.onBack.
        backView = view.findViewById(getIdRes("btn_user_reg"));
        submitView = view.findViewById(getIdRes("btn_into_game"));
        sendCodeButton = (TimeButton) view.findViewById(getIdRes("tv_send_code"));

        //处理 密码输入框密码
        pwdTypeCheck.setChecked(false);
        // The password starts masked, to match the checkbox cleared just above.
        passwordInput.setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_CLASS_TEXT
        );
        pwdTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // While the box is checked, the password is shown as plain text; otherwise it
                    // is masked again.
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
                //光标移动到尾部
                moveCursorToEnd(passwordInput);
            }
        });
        //协议
        agreementCheck.setChecked(true);
        // Submit starts enabled to match the pre-checked agreement. The checkbox was set before
        // its listener was attached, so that first setChecked does not fire the listener.
        submitView.setEnabled(true);
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the agreement disables submit, so its click branch cannot run
                    // until the box is checked again.
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }
        });

        // The send-code, back and submit views, plus the agreement link below, all share onClick,
        // which branches on the view id.
        sendCodeButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        view.findViewById(getIdRes("tv_user_agreement")).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so accountInput already exists. The value is
        // "" if the last text typed on the login screen was not a valid phone number.
        accountInput.setText(OacgGameUserLoginUi.account);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdRes("tv_send_code")) {
            //发送验证码
            String inputAccount = accountInput.getText().toString().trim();
            //手机号非空验证
            if (inputAccount.isEmpty()) {
                showToast("手机号不能为空");
                return;
            }
            // Same phone checks as submit: empty first, then format. Either failure toasts a
            // message and returns before the timer starts.
            if (!PhoneUtils.isPhoneNumber(inputAccount)) {
                showToast("手机号格式不正确");
                return;
            }
            // The countdown starts once validation passes and before the request is sent, so it
            // runs whether or not the request succeeds.
            sendCodeButton.initTimer();
            final Map<Integer, String> dataMap = new HashMap<>();
            dataMap.put(ParamKey.ACCOUNT, inputAccount);
            dataMap.put(ParamKey.ACCOUNT_CHANNEL, "phone");
            // The code request sends only the account and the fixed "phone" channel; no password
            // is included.
            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_VERIFY_CODE,
                    dataMap, new OnResultListener() {
                        @Override
                        public void onSucceed(Object o) {
                            // The success handler is posted to the UI thread because it shows a
                            // toast and calls the listener.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.optionLoading(false, "");
                                    }
                                    showToast("验证码发送成功");
                                }
                            });

                        }

                        @Override
                        public void onError(final int code) {
                            // The text comes from UserCallBackTips.getCodeTops for every code,
                            // with none of the special cases the login screen uses. It is computed
                            // before posting and captured as a final variable.
                            final String error = UserCallBackTips.getCodeTops(code);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.optionLoading(false, "");
                                    }
                                    showToast(error);
                                }
                            });

                        }
                    }
            );


        } else if (id == getIdRes("btn_user_reg")) {
            //去登录
            if (listener != null) {
                listener.onBack();
            }
        } else if (id == getIdRes("btn_into_game")) {

            // All three inputs are trimmed. The checks run in order — phone empty, phone format,
            // password shorter than 6, code empty — and the first failure returns.
            String inputAccount = accountInput.getText().toString().trim();
            String inputPwd = passwordInput.getText().toString().trim();
            String inputCode = codeInput.getText().toString().trim();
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
            //验证码
            if (inputCode.isEmpty()) {
                showToast("验证码不能为空");
                return;
            }

            if (listener != null) {
                // The loading state shown here is cleared only by the two error handlers below.
                listener.optionLoading(true, "注册登录中");
            }

            final Map<Integer, String> dataMap = new HashMap<>();

            // The register request carries the account, password, verification code and the fixed
            // "phone" channel.
            dataMap.put(ParamKey.ACCOUNT, inputAccount);
            dataMap.put(ParamKey.PASSWORD, inputPwd);
            dataMap.put(ParamKey.VERIFY_CODE, inputCode);
            dataMap.put(ParamKey.ACCOUNT_CHANNEL, "phone");
            //开始注册
            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_REGISTER,
                    dataMap,
                    new OnResultListener() {
                        // After registration succeeds, a second request with null parameters loads
                        // the profile, and only its success leads to registerIntoGame.
                        @Override
                        public void onSucceed(Object o) {
                            //注册成功
                            //获取用户信息
                            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_USER_INFO,
                                    null, new OnResultListener() {
                                        @Override
                                        public void onSucceed(Object o) {
                                            //注册成功进入游戏
                                            if (listener != null) {
                                                // The id and name are read from the SDK singleton,
                                                // which by this point holds the token data and the
                                                // freshly loaded user info.
                                                listener.registerIntoGame(
                                                        OacgUaaSDK.getInstance().getUserBaseTokenData().getUser_id(),
                                                        OacgUaaSDK.getInstance().getUserInfoData().getName()
                                                );
                                            }
                                        }

                                        @Override
                                        public void onError(final int code) {
                                            // If the user-info request fails after registration,
                                            // the loading state is hidden and the generic code
                                            // text is toasted.
                                            final String tips = UserCallBackTips.getCodeTops(code);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (listener != null) {
                                                        listener.optionLoading(false, "");
                                                    }
                                                    showToast(tips);
                                                }
                                            });

                                        }
                                    });

                        }

                        @Override
                        public void onError(final int code) {
                            // If the register request fails, the loading state is hidden and the
                            // code text from UserCallBackTips is toasted.
                            final String tips = UserCallBackTips.getCodeTops(code);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.optionLoading(false, "");
                                    }
                                    showToast(tips);
                                }
                            });
                        }
                    });
        } else if (id == getIdRes("tv_user_agreement")) {
            // Opens the user agreement as a web page through Navigator, using the hosting activity
            // as the context.
            Navigator.openWebPage(getActivity(), "http://portal.example/gamecenter.php?m=User&a=agreement");
        }
    }

    //注册流程
    public interface RegisterFlowListener {
        /**
         * Called for the btn_user_reg view, to return to the login screen.
         */
        void onBack();

        //加载进度
        void optionLoading(boolean isIn, String msg);

        //注册成功进入游戏
        void registerIntoGame(String userId, String userName);

    }
}
