/*
 * Account screen showing the user's name and account from OacgUaaSDK, a fixed identity label, and
 * a checkbox bound to the saved auto-login setting. Tapping a row opens either a sub-page in a
 * child fragment container or a web page. Opening a sub-page hides the main layout. The sub-page's
 * back callback removes it, shows the main layout again and rereads the user info. Only one child
 * page is held at a time, tracked in childFragment. Views are looked up in onViewCreated before
 * onActivityCreated fills them.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beltetec.gamesdk.manager.Navigator;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;

/**
 * 账号信息
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener{
    private TextView userNameView;
    private TextView userIdView;
    private TextView realNameView;
    private CheckBox autoIntoGameBox;
    private View rootView;
    private View subPageContainer;

    /**
     * Distinct codes that openSubPage branches on to choose which child page to build: 11 name, 12
     * password, 13 recharge record, 14 identity.
     */
    private final int pageNameCode =11;
    private final int pageEditPwdCode =12;
    private final int pageRechargeRecordCode =13;
    private final int pageIdentifyCode =14;


    /**
     * Child page currently in rl_fragment, or null when the main layout is showing;
     * showSubPage(false) removes it and resets this to null.
     */
    private Fragment childFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("com_beltetec_game_fragment_account"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_title = (TextView) view.findViewById(getIdRes("tv_title"));
        tv_title.setText("账号");
        view.findViewById(getIdRes("ll_name")).setOnClickListener(this);
        view.findViewById(getIdRes("ll_user_id")).setOnClickListener(this);
        view.findViewById(getIdRes("ll_user_change_pwd")).setOnClickListener(this);
        view.findViewById(getIdRes("ll_user_recharge_record")).setOnClickListener(this);
        view.findViewById(getIdRes("ll_user_real")).setOnClickListener(this);
        view.findViewById(getIdRes("ll_haoduo")).setOnClickListener(this);

        rootView = view.findViewById(getIdRes("ll_root"));
        subPageContainer =  view.findViewById(getIdRes("rl_fragment"));


        userNameView = (TextView) view.findViewById(getIdRes("tv_user_name"));
        userIdView = (TextView) view.findViewById(getIdRes("tv_user_id"));
        realNameView = (TextView) view.findViewById(getIdRes("tv_user_real"));
        autoIntoGameBox = (CheckBox) view.findViewById(getIdRes("cb_auto_into_game"));
        // The listener is attached before refreshUserInfo calls setChecked, so loading a saved
        // value that differs from the current check state also fires it and writes the same value
        // back.
        autoIntoGameBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAutoIntoGame(isChecked);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so every view field is assigned before it is filled here.
        refreshUserInfo();
    }

    /*刷新用户信息*/
    private void refreshUserInfo(){
        // Also called from each sub-page's back callback, so changes made on a sub-page show up on
        // return.
        userNameView.setText(OacgUaaSDK.getInstance().getUserInfoData().getName());
        userIdView.setText(OacgUaaSDK.getInstance().getUserBaseTokenData().getUser_account());
        realNameView.setText("未实名");
        autoIntoGameBox.setChecked(SessionManager.getInstance().getConfig().loadAutoLogin());
    }

    /**
     * Static, so it works without a fragment instance; it writes straight through to the shared
     * SessionConfig.
     */
    public static void setAutoIntoGame(boolean isIntoGame){
        // 保存自动登录设置
        SessionManager.getInstance().getConfig().saveAutoLogin(isIntoGame);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click because they come from ResourceUtil at runtime
        // rather than compile-time constants, so a switch cannot be used here.
        if(id == getIdRes("ll_name")) {
            openSubPage(pageNameCode);
        }else if(id == getIdRes("ll_user_id")) {
            // 用户ID点击无操作
        }else if(id == getIdRes("ll_user_change_pwd")) {
            openSubPage(pageEditPwdCode);
        }else if(id == getIdRes("ll_user_recharge_record")) {
            openSubPage(pageRechargeRecordCode);
        }else if(id == getIdRes("ll_user_real")) {
            openSubPage(pageIdentifyCode);
        }else if(id == getIdRes("ll_haoduo")) {
            String url = "http://m.comic.example/channel/100001046/";
            Navigator.openWebPage(getActivity(),url);
        }
    }

    /**
     * true hides the main layout and shows the sub-page container; false first removes the current
     * child page, if any, then swaps visibility back.
     */
    private void showSubPage(boolean show) {
        if(show){
            rootView.setVisibility(View.GONE);
            subPageContainer.setVisibility(View.VISIBLE);
        }else{
            if(childFragment!=null){
                getChildFragmentManager().beginTransaction().remove(childFragment).commit();
                childFragment = null;
            }

            rootView.setVisibility(View.VISIBLE);
            subPageContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Example: tapping the password row calls openSubPage(12); the container is shown, a new
     * UserEditPwdFragment gets a back callback and is added to rl_fragment, and its back button
     * later runs showSubPage(false) and refreshUserInfo.
     */
    private void openSubPage(int type){
        showSubPage(true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = null;
        if(type == pageNameCode){
            UserInfoFragment realfragment = new UserInfoFragment();
            realfragment.listener =new UserInfoFragment.BackListener() {
                @Override
                public void onBack() {
                    // The visibility check makes a second back call, after the main layout is
                    // already visible, do nothing instead of removing again.
                    if(rootView.getVisibility() !=View.VISIBLE) {
                        showSubPage(false);
                        refreshUserInfo();
                    }
                }
            };
            fragment =realfragment;

        } else if(type == pageEditPwdCode){
            UserEditPwdFragment realfragment =new UserEditPwdFragment();
            realfragment.backListener =new UserEditPwdFragment.BackListener() {
                @Override
                public void onBack() {
                    if(rootView.getVisibility() !=View.VISIBLE) {
                        showSubPage(false);
                        refreshUserInfo();
                    }
                }
            };
            fragment =realfragment;
        }else if(type == pageRechargeRecordCode){
            UserPayRecordFragment realfragment =new UserPayRecordFragment();
            realfragment.listener =new UserPayRecordFragment.BackListener() {
                @Override
                public void onBack() {
                    if(rootView.getVisibility() !=View.VISIBLE) {
                        showSubPage(false);
                        refreshUserInfo();
                    }
                }
            };
            fragment =realfragment;
        }else if(type == pageIdentifyCode){
            UserIdentifyFragment realfragment =new UserIdentifyFragment();
            realfragment.listener =new UserIdentifyFragment.BackListener() {
                @Override
                public void onBack() {
                    if(rootView.getVisibility() !=View.VISIBLE) {
                        showSubPage(false);
                        refreshUserInfo();
                    }
                }
            };
            fragment =realfragment;
        }

        // A new page object is built on every call for the four codes, so it differs from the held
        // child; a previous child is removed in the same transaction that adds the new one,
        // keeping one page in the container.
        if(fragment!= childFragment){
            if(childFragment==null){
                transaction.add(getIdRes("rl_fragment"),fragment).commit();
            }else{
                if(!fragment.isAdded()){
                    transaction.remove(childFragment).add(getIdRes("rl_fragment"),fragment).commit();
                }else {
                    transaction.remove(childFragment).show(fragment).commit();
                }

            }
            childFragment = fragment;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
