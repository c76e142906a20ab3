/*
 * Password-reset screen: the user enters a phone number, asks for a verification code, then
 * submits a new password with that code. Both requests go through OacgUaaSDK.doRequest with the
 * account channel fixed to "phone"; SendCodeListener and ResetPasswordListener report the outcome
 * as toasts, and after a successful reset ResetPasswordListener calls the BackListener. The phone
 * field is prefilled from OacgGameUserLoginUi.account once the activity exists. setBackListener
 * must be called before the back button or a completed reset can leave the screen.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.beltetec.gamesdk.ui.OacgGameUserLoginUi;
import com.beltetec.gamesdk.util.PhoneUtils;
import com.beltetec.gamesdk.windowview.TimeButton;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;
import com.beltetec.oacguaa.sdk.ParamKey;

import java.util.HashMap;
import java.util.Map;

public class UserFindPwdFragment extends BaseFragment implements OnClickListener {

    /**
     * Callbacks the host supplies; onBack is called by the back button here and by
     * ResetPasswordListener after a successful reset.
     */
    public interface BackListener {
        void onBack();

        //加载进度
        void optionLoading(boolean isIn, String msg);
    }

    /**
     * 手机号码输入框
     */
    EditText phoneInput;

    /**
     * 密码输入框
     */
    EditText passwordInput;

    /**
     * 验证码输入框
     */
    EditText codeInput;

    /**
     * 密码显示切换
     */
    CheckBox passwordToggle;

    /**
     * 返回
     */
    View backButton;

    /**
     * 完成按钮
     */
    View submitButton;

    /**
     * 发送验证码按钮
     */
    TimeButton sendCodeButton;

    /**
     * Package-private so ResetPasswordListener can read it; when it is null, the back button and a
     * successful reset do nothing beyond the toast.
     */
    BackListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("oacg_game_sdk_user_find_pwd_fragment"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = (EditText) view.findViewById(getIdRes("et_user_account"));
        passwordInput = (EditText) view.findViewById(getIdRes("et_user_pwd"));
        codeInput = (EditText) view.findViewById(getIdRes("et_user_code"));
        passwordToggle = (CheckBox) view.findViewById(getIdRes("cb_pwd_type"));
        backButton = view.findViewById(getIdRes("btn_user_reg"));
        submitButton = view.findViewById(getIdRes("btn_into_game"));
        sendCodeButton = (TimeButton) view.findViewById(getIdRes("tv_send_code"));

        passwordToggle.setChecked(false);
        // Starts in type 129 to match the unchecked toggle set just above.
        passwordInput.setInputType(129);
        // Switches between input type 145 when checked and 129 when not; moveCursorToEnd then
        // keeps the caret at the end of the typed text.
        passwordToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                passwordInput.setInputType(145);
            } else {
                passwordInput.setInputType(129);
            }
            moveCursorToEnd(passwordInput);
        });


        sendCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so phoneInput is already bound.
        phoneInput.setText(OacgGameUserLoginUi.account);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by comparing against ids looked up by resource name, so each branch
        // must use the same name used when binding in onViewCreated.
        int id = v.getId();
        if (id == getIdRes("tv_send_code")) {
            final String phone = phoneInput.getText().toString().trim();
            if (phone.isEmpty()) {
                showToast("手机号不能为空");
                return;
            } else if (!PhoneUtils.isValidPhone(phone)) {
                showToast("手机号格式不正确");
                return;
            }

            // The timer starts only after the phone passes both checks, so an invalid number
            // leaves the button untouched.
            sendCodeButton.initTimer();
            Map params = new HashMap<>();
            params.put(ParamKey.ACCOUNT, phone);
            params.put(ParamKey.ACCOUNT_CHANNEL, "phone");
            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_VERIFY_CODE, params, new SendCodeListener(this));
        } else if (id == getIdRes("btn_user_reg")) {
            if (listener != null) {
                listener.onBack();
            }
        } else if (id == getIdRes("btn_into_game")) {
            final String phone = phoneInput.getText().toString().trim();
            final String pwd = passwordInput.getText().toString().trim();
            final String code = codeInput.getText().toString().trim();

            // Checks run in order and stop at the first failure, so only one toast appears; for
            // example, a valid phone with the five-character password "abc12" is stopped at the
            // length check before the code is looked at.
            if (phone.isEmpty()) {
                showToast("手机号不能为空");
                return;
            } else if (!PhoneUtils.isValidPhone(phone)) {
                showToast("手机号格式不正确");
                return;
            }
            // Length is measured after trim, so surrounding spaces do not count toward the six
            // characters.
            if (pwd.length() < 6) {
                showToast("密码长度不能少于6位");
                return;
            }
            if (code.isEmpty()) {
                showToast("验证码不能为空");
                return;
            }

            Map params = new HashMap<>();
            params.put(ParamKey.ACCOUNT, phone);
            params.put(ParamKey.NEW_PASSWORD, pwd);
            params.put(ParamKey.VERIFY_CODE, code);
            params.put(ParamKey.ACCOUNT_CHANNEL, "phone");
            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_RESET_PASSWORD, params, new ResetPasswordListener(this));
        }
    }

    public final void setBackListener(BackListener listener) {
        this.listener = listener;
    }
}
