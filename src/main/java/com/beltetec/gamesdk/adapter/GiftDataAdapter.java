/*
 * Binds Gift items into rows inflated from oacg_game_sdk_gift_item, showing name and description
 * plus a claim button whose label and enabled state follow the gift's claimed flag. Taps on the
 * button go to an optional OnGetClickListener along with the bound Gift. createViewHolder builds
 * the holder that caches the row's views, and bindViewHolder then fills them.
 */
package com.beltetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltetec.gamesdk.model.Gift;
import com.beltetec.gamesdk.util.ResourceUtil;

public class GiftDataAdapter extends LVBaseAdapter {
    private OnGetClickListener listener;

    public interface OnGetClickListener {
        void onGetClick(Object data);
    }

    public GiftDataAdapter(Context context) {
        super(context);
    }

    public final void setOnGetClickListener(OnGetClickListener onGetClickListener) {
        this.listener = onGetClickListener;
    }

    @Override
    public final void bindViewHolder(final LVBaseAdapter.ViewHolder holder, int position, Object data) {
        final ViewHolder vh = (ViewHolder) holder;
        final Gift gift = (Gift) data;
        // There is no null check here, unlike the gift-code adapter, so data must be a non-null
        // Gift.
        vh.nameView.setText(gift.getName());
        vh.descView.setText(gift.getDesc());
        // Gift.isGet is false only for the string "0", so only that case gets the enabled claim
        // label; every other value shows the claimed label with the button disabled.
        if (!gift.isGet()) {
            vh.getButton.setText("领取");
            vh.getButton.setEnabled(true);
        } else {
            vh.getButton.setText("已领取");
            vh.getButton.setEnabled(false);
        }
        // A disabled button receives no clicks, so the listener is reached only for unclaimed
        // gifts.
        if (listener != null) {
            vh.getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onGetClick(gift);
                }
            });
        }
    }

    @Override
    public final LVBaseAdapter.ViewHolder createViewHolder(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceUtil.getLayoutId("oacg_game_sdk_gift_item", context), null);
        return new ViewHolder(v, context);
    }

    public static final class ViewHolder extends LVBaseAdapter.ViewHolder {
        TextView nameView = null;
        TextView descView = null;
        Button getButton = null;
        TextView overTimeView = null;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_gift_name", context));
            this.descView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_gift_desc", context));
            this.getButton = (Button) itemView.findViewById(ResourceUtil.getId("btn_get_gift", context));
            this.overTimeView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_over_time", context));
        }
    }
}
