/*
 * Supplies a list adapter base that keeps its own copy of the rows and reuses row views through a
 * holder object. getView asks the subclass for a new holder only when no recycled view is offered,
 * stores that holder in the view's tag, and then calls bindViewHolder on every call to fill the
 * row for the current position.
 */
package com.beltetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LVBaseAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List items;

    public LVBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
    }

    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public Object getItem(int position) {
        if (this.items == null) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * The position doubles as the id, so a row's id changes when rows before it are added or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = createViewHolder(this.inflater);
            convertView = viewHolder.getItemView();
            convertView.setTag(viewHolder);
        } else {
            // A recycled view is expected to carry the holder set above, which holds as long as
            // every row view comes from createViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(viewHolder, position, getItem(position));
        return convertView;
    }

    public abstract void bindViewHolder(ViewHolder viewHolder, int position, Object data);

    public abstract ViewHolder createViewHolder(LayoutInflater layoutInflater);

    /**
     * A null list is ignored and keeps the current rows; otherwise the elements are copied in, so
     * later changes to itemList itself do not reach the adapter.
     */
    public final void setItems(List itemList) {
        if (itemList != null) {
            this.items.clear();
            this.items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        private View itemView;

        public final View getItemView() {
            return this.itemView;
        }

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
