/*
 * Binds PayRecord items into rows from the item_pay_record layout, putting the record's body and
 * fee together in one text view and its pay time in another. createViewHolder caches both views in
 * a ViewHolder, and bindViewHolder then fills them.
 */
package com.beltetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltetec.gamesdk.model.PayRecord;
import com.beltetec.gamesdk.util.ResourceUtil;

public class PayRecordAdapter extends LVBaseAdapter {
    public PayRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public final void bindViewHolder(LVBaseAdapter.ViewHolder holder, int position, Object data) {
        ViewHolder vh = (ViewHolder) holder;
        PayRecord payRecord = (PayRecord) data;
        if (payRecord != null) {
            // String concatenation turns a null field into the text null, so body "Gems" with fee
            // "6.00" shows "Gems 6.00", and with an unset fee it shows "Gems null".
            vh.bodyView.setText(payRecord.getBody()+" "+payRecord.getTotalFee());
            vh.timeView.setText(payRecord.getPayTime());
        }
    }

    @Override
    public final LVBaseAdapter.ViewHolder createViewHolder(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceUtil.getLayoutId("item_pay_record", context), null);
        return new ViewHolder(v, context);
    }

    public static final class ViewHolder extends LVBaseAdapter.ViewHolder {
        TextView bodyView = null;
        TextView timeView = null;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.bodyView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_record_body", context));
            this.timeView = (TextView) itemView.findViewById(ResourceUtil.getId("tv_record_time", context));
        }
    }
}
