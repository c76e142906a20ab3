/*
 * Shows the pay records list. When the activity is ready, it first displays the records held in
 * GameDataManager, then requests a fresh list from GameApiClient, and the result replaces the
 * display. On failure, the list is hidden and the error appears in a tips view; tapping that view
 * requests the list again. The back button is passed to an optional BackListener.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetec.gamesdk.adapter.PayRecordAdapter;
import com.beltetec.gamesdk.api.GameApiClient;
import com.beltetec.gamesdk.api.ResultCallback;
import com.beltetec.gamesdk.model.GameDataManager;

import java.util.List;

/**
 * 充值记录
 */
public class UserPayRecordFragment extends com.beltetec.gamesdk.fragment.BaseFragment implements View.OnClickListener {

    /**
     * The list and the tips view take turns: each display path makes one visible and hides the
     * other.
     */
    ListView recordList;
    TextView tipsView;

    GameApiClient recordRepository;
    PayRecordAdapter adapter;

    public UserPayRecordFragment() {
        // The client is captured once at construction and reused for every reload.
        this.recordRepository = GameApiClient.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("com_beltetec_game_fragment_recharge_record"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(getIdRes("iv_back")).setOnClickListener(this);
        ((TextView) view.findViewById(getIdRes("tv_title"))).setText("充值记录");
        recordList = (ListView) view.findViewById(getIdRes("lv_list"));
        tipsView = (TextView) view.findViewById(getIdRes("tv_tips"));
        tipsView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter has to exist before showRecords runs, because its non-empty branch calls
        // setItems on it.
        adapter = new PayRecordAdapter(getActivity());
        recordList.setAdapter(adapter);
        // Cached records are shown first so the screen has content while the network request is
        // pending.
        showRecords(GameDataManager.getInstance().getPayRecords());
        // This is called from onActivityCreated on the main thread, so Activity.runOnUiThread runs
        // loadRecords immediately rather than later.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRecords();
            }
        });
    }

    //加载充值记录
    private void loadRecords() {
        //加载充值记录
        this.recordRepository.getPayList(new ResultCallback() {
            @Override
            public void onFail(final String error) {
                // The error is toasted and also placed in the tips view with a tap-to-refresh
                // hint. Tapping it goes through onClick back into loadRecords.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                        recordList.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(error + "\n（点击刷新）");
                    }
                });
            }

            @Override
            public void onComplete(Object obj) {
                // The result is cast to a raw List, so a callback that delivers any other type
                // would throw ClassCastException here.
                List records = (List) obj;
                //展示
                showRecords(records);
            }
        });
    }

    private void showRecords(final List records) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list and an empty list both show the no-records text, and the adapter
                // keeps whatever items it had before.
                if (records == null || records.isEmpty()) {
                    recordList.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("未查询到您的充值记录");
                } else {
                    recordList.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    adapter.setItems(records);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdRes("iv_back")) {
            if (listener != null) {
                listener.onBack();
            }
        } else if (id == getIdRes("tv_tips")) {
            showToast("正在刷新数据");
            //重新请求数据
            loadRecords();
        }
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * A public field the owner assigns directly; while it is null, the back button does nothing.
     */
    public BackListener listener;
}
