/*
 * Shows the gift-code list under the title "存号箱". When the activity is ready, it displays the
 * codes held in GameDataManager, then requests a fresh list through GameApi and replaces the
 * display with the result. Tapping an item's copy action puts that code on the clipboard. On
 * failure, the error goes into a tips view, and tapping that view reloads. The back button is
 * passed to an optional SaveBagBackListener.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetec.gamesdk.adapter.GiftCodeDataAdapter;
import com.beltetec.gamesdk.api.GameApi;
import com.beltetec.gamesdk.api.GameApiClient;
import com.beltetec.gamesdk.api.ResultCallback;
import com.beltetec.gamesdk.model.GameDataManager;
import com.beltetec.gamesdk.model.GiftCode;
import com.beltetec.gamesdk.util.ClipboardUtil;

import java.util.List;

public class UserSaveBagFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The list and the tips view take turns: each display path makes one visible and hides the
     * other.
     */
    ListView listView;
    TextView tipsView;

    private GameApi repository;
    private GiftCodeDataAdapter adapter;

    public UserSaveBagFragment() {
        // The client is captured once at construction and reused for every reload.
        repository = GameApiClient.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("com_beltetec_game_fragment_save_bag"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(getIdRes("tv_title"))).setText("存号箱");
        view.findViewById(getIdRes("iv_back")).setOnClickListener(this);
        listView = (ListView) view.findViewById(getIdRes("lv_list"));
        tipsView = (TextView) view.findViewById(getIdRes("tv_tips"));
        tipsView.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and its copy callback are set up before any data is shown, because
        // showGiftCodes calls setItems on the adapter.
        adapter = new GiftCodeDataAdapter(getActivity());
        adapter.setOnCopyClickListener(new GiftCodeDataAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(Object obj) {
                // The adapter passes a plain Object, which is cast to GiftCode. A null item is
                // skipped, so nothing is copied and no toast appears.
                GiftCode code = (GiftCode) obj;
                if (code != null) {
                    ClipboardUtil.copyToClipboard(getActivity(), code.getCode());
                    showToast("复制成功");
                }
            }
        });
        listView.setAdapter(adapter);
        // Cached codes are shown first so the list has content while the request is pending.
        showGiftCodes(GameDataManager.getInstance().getGiftCodes());
        // This is called on the main thread, so Activity.runOnUiThread runs loadGiftCodes right
        // away.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGiftCodes();
            }
        });

    }

    //加载礼包码
    private void loadGiftCodes() {
        this.repository.getGiftCodeList(new ResultCallback() {
            @Override
            public void onFail(final String error) {
                // The error is toasted and shown in the tips view with a tap-to-refresh hint;
                // tapping it calls loadGiftCodes again through onClick.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                        listView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(error + "\n（点击刷新）");
                    }
                });
            }

            @Override
            public void onComplete(Object obj) {
                // This is an unchecked cast, so a non-List result throws here. A list holding
                // other element types would fail later, when items are read as GiftCode.
                List<GiftCode> records = (List<GiftCode>) obj;
                //展示
                showGiftCodes(records);
            }
        });
    }

    private void showGiftCodes(final List<GiftCode> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list and an empty list both show the prompt to go claim gift packs, and
                // the adapter keeps its previous items.
                if (data == null || data.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("赶快去领取礼包吧！");
                } else {
                    listView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    adapter.setItems(data);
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
            loadGiftCodes();
        }
    }

    public interface SaveBagBackListener {
        void onBack();
    }

    /**
     * A public field the owner assigns directly; while it is null, the back button does nothing.
     */
    public SaveBagBackListener listener;

}
