/*
 * Shows each list element as a single line of text in a row layout looked up by name. A recycled
 * row is reused by keeping its TextView as the view tag.
 */
package com.fentenix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.ui.resources.ResourceIds;

import java.util.List;

/**
 * 以单行文本显示每一项的列表适配器
 */
public class TextItemAdapter extends ArrayAdapter {
	private static final String TAG = TextItemAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being filled.
	 */
	private TextView itemText;

	public TextItemAdapter(Context context, List objects) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			RelativeLayout layout = (RelativeLayout) inflater
					.inflate(ResourceIds.getLayoutRes(context,
							"ipay_ui_text_item"), parent, false);
			itemText = (TextView) layout
					.findViewById(ResourceIds.getIdRes(context,
							"textView_item"));
			convertView = layout;
			convertView.setTag(itemText);
		} else {
			itemText = (TextView) convertView.getTag();
		}

		// Elements must be CharSequence values, since the item is cast rather than converted with
		// toString.
		itemText.setText((CharSequence) getItem(position));
		return convertView;
	}
}
