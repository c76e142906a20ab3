/*
 * Gift screen: it lists gifts, lets the user claim one, and can swap the list for a child screen
 * hosted in a container. onActivityCreated builds the adapter, shows the gifts cached by
 * GameDataManager, then requests a fresh list through GameApi; GiftLoadListener feeds the result
 * back into showGifts or, on failure, into the tips view, which doubles as a refresh button.
 * Claiming a gift calls getGiftCode with a GiftReceiveListener that flags the gift and redraws the
 * list. toggleContent shows rootView and fragmentContainer one at a time.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetec.gamesdk.adapter.GiftDataAdapter;
import com.beltetec.gamesdk.api.GameApi;
import com.beltetec.gamesdk.api.GameApiClient;
import com.beltetec.gamesdk.model.Gift;
import com.beltetec.gamesdk.model.GameDataManager;

import java.util.List;

public class UserGiftFragment extends BaseFragment implements OnClickListener {

    private GameApi giftService = GameApiClient.getInstance();
    ListView giftList;
    TextView tipsView;
    /**
     * True until the first failed load; GiftLoadListener uses it to skip the toast for that
     * failure.
     */
    boolean initialLoad = true;
    private final int pageSize=11;

    View rootView;
    private View fragmentContainer;
    private Fragment childFragment;
    /**
     * Created in onActivityCreated; showGifts and GiftReceiveListener both use it, so neither must
     * run before then.
     */
    GiftDataAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes("com_beltetec_game_fragment_gift"), container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = (TextView) view.findViewById(getIdRes("tv_title"));
        tvTitle.setText("礼包");

        view.findViewById(getIdRes("tv_save")).setOnClickListener(this);
        giftList = (ListView) view.findViewById(getIdRes("lv_list"));
        tipsView = (TextView) view.findViewById(getIdRes("tv_tips"));
        tipsView.setOnClickListener(this);

        rootView = view.findViewById(getIdRes("ll_root"));
        fragmentContainer = view.findViewById(getIdRes("rl_fragment"));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set up before showGifts below, which calls adapter.setItems.
        adapter = new GiftDataAdapter(getActivity());
        adapter.setOnGetClickListener(new GiftDataAdapter.OnGetClickListener() {
            @Override
            public void onGetClick(Object item) {
                final Gift gift = (Gift) item;
                giftService.getGiftCode(gift,new GiftReceiveListener(UserGiftFragment.this, gift));
            }
        });
        giftList.setAdapter(adapter);
        // Cached gifts fill the list at once; loadGifts then replaces them when the request
        // answers.
        showGifts(GameDataManager.getInstance().getGifts());
        // onActivityCreated already runs on the UI thread, so Activity.runOnUiThread calls
        // loadGifts straight away.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGifts();
            }
        });


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdRes("tv_save")) {
            // Hides the list and shows the container before the child is attached.
            toggleContent(true);
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction beginTransaction = manager.beginTransaction();
            Fragment fragment;
            // A new UserSaveBagFragment is built on each click, with a GiftSaveBagBackListener
            // bound to this fragment.
            fragment = new UserSaveBagFragment();
            ((UserSaveBagFragment) fragment).listener = new GiftSaveBagBackListener(this);
            if (fragment != childFragment) {
                // With no current child, the new one is added; otherwise the current child is
                // removed in the same transaction. childFragment is then updated so toggleContent
                // can remove it later.
                if (childFragment == null) {
                    beginTransaction.add(getIdRes("rl_fragment"), fragment).commit();
                } else if (!fragment.isAdded()) {
                    beginTransaction.remove(childFragment).add(getIdRes("rl_fragment"),
                            fragment).commit();
                } else {
                    beginTransaction.remove(childFragment).show(fragment).commit();
                }
                childFragment = fragment;
            }
        } else if (id == getIdRes("tv_tips")) {
            showToast("正在刷新数据");
            // Also reached from the failure text, whose hint asks for a tap to refresh.
            loadGifts();
        }
    }


    private void loadGifts() {


        giftService.getGiftList(new GiftLoadListener(this));

    }


    void showGifts(final List gifts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the placeholder text instead of an empty ListView.
                if (gifts == null || gifts.isEmpty()) {
                    giftList.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("我们正在努力导入礼包\n敬请期待！");
                } else {
                    giftList.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    adapter.setItems(gifts);
                }
            }
        });

    }


    void toggleContent(boolean isShow) {

        if (isShow) {
            rootView.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            // Hiding removes the child and clears childFragment, so the next open starts with an
            // add.
            if (childFragment != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction beginTransaction = fragmentManager
                        .beginTransaction();
                beginTransaction.remove(childFragment).commit();
                childFragment = null;
            }
            rootView.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
        }

    }
}
