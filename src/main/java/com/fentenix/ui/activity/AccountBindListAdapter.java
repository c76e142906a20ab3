/*
 * Fills one list row per bound-account entry with its LName, BTime and AName values and a fixed
 * unbind label, and sends a tap on that label back to the hosting activity with the row position.
 * Each new row is inflated from a layout looked up by name through ResourceIds. Its four TextViews
 * are cached in a holder stored as the view tag, so a recycled row reuses the holder instead of
 * searching for its views again.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.ui.resources.ResourceIds;

import java.util.List;

public class AccountBindListAdapter extends BaseAdapter {
	
	private Context context;
	LayoutInflater inflater = null;
	List items;

	public AccountBindListAdapter(Context context, List items) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ServiceCenterTextHolder holder;

		if (convertView == null) {
			holder = new ServiceCenterTextHolder();
			convertView = inflater.inflate(ResourceIds.getLayoutRes(context, "ipay_ui_account_bind_item"), parent, false);
			holder.firstText = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_account_bind_username"));
			holder.secondText = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_account_bind_time"));
			holder.thirdText = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_account_bind_resource"));
			holder.fourthText = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_account_bind_operate"));
			convertView.setTag(holder);
		} else {
			holder = (ServiceCenterTextHolder) convertView.getTag();
		}

		// Every element of items must be an OpenInfo_Schema, or this cast throws.
		OpenInfo_Schema entry = (OpenInfo_Schema) items.get(position);

		holder.firstText.setText(entry.LName);
		holder.secondText.setText(entry.BTime);
		holder.thirdText.setText(entry.AName);
		holder.fourthText.setText("解绑");
		// The constructor's context must be an AccountBindActivity because the click casts it, and
		// the captured final position tells the activity which entry to unbind.
		holder.fourthText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AccountBindActivity)context).unBindingAccount(position);
			}
		});

		return convertView;
	}
}
