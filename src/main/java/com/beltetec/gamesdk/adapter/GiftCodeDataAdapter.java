/*
 * Binds GiftCode items into rows inflated from the item_gift_code layout, showing each code's name
 * and code and forwarding taps on the copy view to an optional OnCopyClickListener.
 * createViewHolder builds a ViewHolder that caches the row's three text views, and bindViewHolder
 * then casts the holder and the data and fills those views.
 */
package com.beltetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltetec.gamesdk.model.GiftCode;
import com.beltetec.gamesdk.util.ResourceUtil;

public class GiftCodeDataAdapter extends LVBaseAdapter {
    private OnCopyClickListener listener;

    public final void setOnCopyClickListener(OnCopyClickListener onCopyClickListener) {
        this.listener = onCopyClickListener;
    }

    public GiftCodeDataAdapter(Context context) {
        super(context);
    }

    @Override
    public final void bindViewHolder(LVBaseAdapter.ViewHolder holder, final int position, Object data) {
        ViewHolder vh = (ViewHolder) holder;
        final GiftCode code = (GiftCode) data;
        // A null item leaves the row's texts as they were, yet the copy listener below is still
        // attached and would receive null.
        if (code != null) {
            vh.nameView.setText(code.getName());
            vh.codeView.setText(code.getCode());
        }
        // The click handler reads the listener field when tapped, but it is attached only if a
        // listener was set before this row was bound.
        if (listener != null) {
            vh.copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onCopyClick(code);
                }
            });
        }
    }

    @Override
    public final LVBaseAdapter.ViewHolder createViewHolder(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceUtil.getLayoutId("item_gift_code", context), null);
        return new ViewHolder(v, context);
    }

    public interface OnCopyClickListener {
        void onCopyClick(Object data);
    }

    public static final class ViewHolder extends LVBaseAdapter.ViewHolder {
        TextView copyView = null;
        TextView nameView = null;
        TextView codeView = null;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_gift_name", context));
            this.codeView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_gift_code", context));
            this.copyView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_copy", context));
        }
    }
}
