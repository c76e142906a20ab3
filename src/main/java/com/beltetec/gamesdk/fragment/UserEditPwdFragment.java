/*
 * Change-password page that checks the old and new passwords typed by the user and sends them
 * through OacgUaaSDK as a change-password request. The outcome is reported by toast. Its host sets
 * backListener before showing it, and both the back button and a successful change call it.
 * Results are moved to the UI thread through BaseFragment.runOnUiThread.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetec.oacguaa.callback.UserCallBackTips;
import com.beltetec.oacguaa.listener.OnResultListener;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;
import com.beltetec.oacguaa.sdk.ParamKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class UserEditPwdFragment extends BaseFragment implements View.OnClickListener {
    EditText oldPwdInput;
    EditText newPwdInput;
    /**
     * Set by the host, as AccountFragment does; when null, back and success leave the page in
     * place.
     */
    public BackListener backListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("com_beltetec_game_fragment_edit_pwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(getIdRes("iv_back")).setOnClickListener(this);
        view.findViewById(getIdRes("btn_commit")).setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(getIdRes("tv_title"));
        titleView.setText("修改密码");
        oldPwdInput = (EditText) view.findViewById(getIdRes("et_user_old_pwd"));
        newPwdInput = (EditText) view.findViewById(getIdRes("et_user_new_pwd"));


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdRes("iv_back")) {
            if(backListener!=null){
                backListener.onBack();
            }
        } else if (id == getIdRes("btn_commit")) {
            // Both values are trimmed, so leading or trailing spaces never count toward length or
            // comparison.
            final String oldPwdValue = oldPwdInput.getText().toString().trim();
            final String newPwdValue = newPwdInput.getText().toString().trim();

            // Checks run in order and stop at the first failure: either field empty, then a new
            // password shorter than 6 characters, then new equal to old. Example: old 'abc123'
            // with new 'abc123' passes the first two checks and is rejected by the third; a new
            // '12345' (5 characters) is rejected by the length check.
            if(oldPwdValue.isEmpty()||newPwdValue.isEmpty()){
                showToast("密码不能为空");
                return;
            }

            if(newPwdValue.length()<6){
                showToast("密码长度为6-11");
                return;
            }

            if(oldPwdValue.equals(newPwdValue)){
                showToast("新旧密码不能相同");
                return;
            }

            // 2: 旧密码, 5: 新密码
            Map<Integer, Object> map = new HashMap<>();
            map.put(ParamKey.PASSWORD, oldPwdValue);
            map.put(ParamKey.NEW_PASSWORD, newPwdValue);

            // 37: 修改密码请求
            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_CHANGE_PASSWORD, map, new OnResultListener() {
                @Override
                public void onSucceed(Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("密码修改成功");
                            if(backListener!=null){
                                backListener.onBack();
                            }
                        }
                    });

                }

                @Override
                public void onError(int status) {
                    // The message is chosen on the callback's thread and only the toast is moved
                    // to the UI thread; status 33 gets its own text, and every other code goes
                    // through UserCallBackTips.
                    final String tips;
                    // 33: 登录认证过期
                    if (status == 33) {
                        tips = "登录认证过期";
                    } else {
                        tips =  UserCallBackTips.getCodeTops(status);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(tips);
                        }
                    });
                }
            });
        }
    }

    /**
     * Single callback for leaving the page; AccountFragment uses it to remove this page and
     * refresh its own info.
     */
    public interface BackListener{
        void onBack();
    }



}
