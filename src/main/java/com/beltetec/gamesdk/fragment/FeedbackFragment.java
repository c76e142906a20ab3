/*
 * Customer service screen showing a contact number and a group number, each copyable by tapping.
 * It first shows the values cached in the user_sp_config preferences, then asks GameApiClient for
 * current ones. On success setContacts stores and shows them; on failure the error text is
 * toasted. Both results go through BaseFragment.runOnUiThread, so they are dropped if the page has
 * already left its activity.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetec.gamesdk.api.GameApiClient;
import com.beltetec.gamesdk.api.ResultCallback;
import com.beltetec.gamesdk.model.StringPair;
import com.beltetec.gamesdk.util.ClipboardUtil;
import com.beltetec.gamesdk.util.PrefsHelper;

/**
 * 客服
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    private TextView qqView;
    private TextView qqsView;
    private GameApiClient presenter = GameApiClient.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("com_beltetec_game_fragment_feedback"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_title = (TextView) view.findViewById(getIdRes("tv_title"));
        tv_title.setText("客服");

        qqView = (TextView) view.findViewById(getIdRes("tv_qq"));
        qqView.setOnClickListener(this);
        qqsView = (TextView) view.findViewById(getIdRes("tv_qqs"));
        qqsView.setOnClickListener(this);

        // Cached values from an earlier successful request; empty strings before any request
        // succeeds, so the views start blank until the request answers.
        PrefsHelper prefs = new PrefsHelper(getActivity(), "user_sp_config"); // 配置文件

        String qq = prefs.getString("kefu_qq", "");
        final String qqs = prefs.getString("user_qqs", "");

        qqView.setText(qq);
        qqsView.setText(qqs);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 请求客服信息
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //请求网络
                presenter.getHelpInfo(new ResultCallback() {
                    @Override
                    public void onFail(final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errMsg);
                            }
                        });
                    }

                    @Override
                    public void onComplete(final Object datas) {
                        // The result is expected as a pair: first is the contact number and second
                        // is the group number, matching the setContacts parameters.
                        final StringPair result = (StringPair) datas;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setContacts(result.getFirst(), result.getSecond());
                            }
                        });
                    }
                });
            }
        });
    }

    public final void setContacts(String qq, String group) {
        PrefsHelper prefs = new PrefsHelper(getActivity(), "user_sp_config"); // 配置文件
        // Each value is updated only when not null, so a reply missing one part keeps the cached
        // value and text for it; an empty string is still stored.
        if (qq != null) {
            prefs.putString("kefu_qq", qq);
            qqView.setText(qq);
        }
        if (group != null) {
            prefs.putString("user_qqs", group);
            qqsView.setText(group);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdRes("tv_qqs")) {
            copyToClipboard(qqsView);
        } else if (id == getIdRes("tv_qq")) {
            copyToClipboard(qqView);
        }
    }

    /**
     * QQ群，QQ号复制到粘贴板
     *
     * @param textView textView
     */
    private void copyToClipboard(TextView textView) {
        // Trimmed text is used, so a view holding only spaces counts as empty and nothing is
        // copied.
        String text = textView.getText().toString().trim();
        if (text.isEmpty()) {
            showToast("内容为空");
            return;
        }
        ClipboardUtil.copy(getActivity(), text);
        showToast("复制成功");
    }

}
