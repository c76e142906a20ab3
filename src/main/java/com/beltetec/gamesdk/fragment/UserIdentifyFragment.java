/*
 * Shows a titled identify screen whose back button passes clicks on to an optional BackListener
 * that the host sets.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

public class UserIdentifyFragment extends BaseFragment implements OnClickListener {
    /**
     * The host assigns this from outside; while it is null, back clicks do nothing.
     */
    public UserIdentifyFragment.BackListener listener;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name through getLayoutRes; attachToRoot is false because the
        // fragment system attaches the returned view itself.
        return inflater.inflate(this.getLayoutRes("com_beltetec_game_fragment_identify"),
                container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(this.getIdRes("iv_back")).setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(this.getIdRes("tv_title"));
        tvTitle.setText("实名制");
    }

    public void onClick(View v) {
        int id = v.getId();
        // getIdRes resolves the same name used in onViewCreated, so this matches the registered
        // back button.
        if (id == this.getIdRes("iv_back") && this.listener != null) {
            this.listener.onBack();
        }

    }

    public interface BackListener {
        void onBack();
    }
}
