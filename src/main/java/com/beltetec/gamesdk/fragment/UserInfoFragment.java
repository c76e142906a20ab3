/*
 * Nickname editor: the field is prefilled from the SDK's current user info, the delete icon clears
 * it, and commit sends an edit-user-info request through OacgUaaSDK, whose result
 * UpdateNameListener reports. Back and a successful update both go through the public listener
 * field, which the host sets.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;
import com.beltetec.oacguaa.sdk.ParamKey;

import java.util.HashMap;
import java.util.Map;

public class UserInfoFragment extends BaseFragment implements OnClickListener {
    private ImageView clearButton;
    private EditText nameInput;
    /**
     * Public and nullable; UpdateNameListener also calls it after a successful update.
     */
    public BackListener listener;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("com_beltetec_game_fragment_change_account"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(getIdRes("iv_back")).setOnClickListener(this);
        view.findViewById(getIdRes("btn_commit")).setOnClickListener(this);

        TextView tvTitle = (TextView) view.findViewById(getIdRes("tv_title"));
        tvTitle.setText("修改昵称");

        nameInput = (EditText) view.findViewById(getIdRes("et_user_account"));
        clearButton = (ImageView) view.findViewById(getIdRes("iv_delete"));
        clearButton.setOnClickListener(this);

        CbUserInfoData userInfoData = OacgUaaSDK.getInstance().getUserInfoData();
        nameInput.setText(userInfoData.getName());
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdRes("iv_back")) {
            if (listener != null) {
                listener.onBack();
            }
        } else if (id == getIdRes("iv_delete")) {
            nameInput.setText("");
        } else if (id == getIdRes("btn_commit")) {
            // The text is not trimmed, so a name made only of spaces passes the empty check.
            final String name = nameInput.getText().toString();
            if (name.isEmpty()) {
                showToast("昵称不能为空");
                return;
            }
            // Compared with the stored name, so submitting the unchanged prefilled text is stopped
            // here without a request.
            if (name.equals(OacgUaaSDK.getInstance().getUserInfoData().getName())) {
                showToast("昵称未改变");
                return;
            }

            final CbUserInfoData userInfoData = OacgUaaSDK.getInstance().getUserInfoData();

            // The request carries the whole profile: only the name is new, the avatar is sent as
            // an empty string, and gender, intro, email and phone are copied from the current user
            // info.
            Map params = new HashMap<>();
            params.put(ParamKey.USER_NAME, name);
            params.put(ParamKey.USER_AVATAR, "");
            params.put(ParamKey.USER_GENDER, userInfoData.getGender());
            params.put(ParamKey.USER_INTRO, userInfoData.getIntro());
            params.put(ParamKey.USER_EMAINL, userInfoData.getEmail());
            params.put(ParamKey.USER_PHONE, userInfoData.getPhone());
            OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_EDIT_USER_INFO, params,new UpdateNameListener(this));
        }
    }

    /**
     * Separate from UserFindPwdFragment.BackListener, and has no loading callback.
     */
    public interface BackListener {
        void onBack();
    }
}
