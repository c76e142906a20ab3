/*
 * Builds a vertical list of saved bank cards. Each row is styled from the card's bank name through
 * BankCardStyles, and the row views are found by resource name through ResourceIds. Tapping a row
 * logs an event, stores the row position as fastPayIndex on the SDK's current pay type, sets
 * result 110 on the hosting Activity and finishes it. The context must therefore be an Activity,
 * and cardList must hold only BankCardInfo objects.
 */
package com.fentenix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.bankcard.BankCardInfo;
import com.fentenix.ui.bankcard.BankCardStyles;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.utils.SessionTracker;

import java.util.List;

public class BankCardListView implements OnItemClickListener{
	/**
	 * Read directly by the inner adapter, so this list is the row data for every list built by
	 * initLayout.
	 */
	List cardList;
	private Context context;
	
	public BankCardListView(Context context,List cardList) {
		this.context = context;
		this.cardList=cardList;
	}


	/**
	 * Each call creates a new list and adapter over the same cardList.
	 */
	public LinearLayout initLayout()
	{
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		MyListView listView = new MyListView(context, null);
		listView.setDividerHeight(0);
		listView.setAdapter(new BankCardAdapter(context));
		listView.setOnItemClickListener(this);
		linearLayout.addView(listView,new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return linearLayout;
	}

	public class MyGridView extends GridView
	{
		public MyGridView(Context context, AttributeSet attr) {
			super(context, attr);
		}

		// Lets the grid take its full content height
		@Override  
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec
	        // (the top two bits hold the mode). With AT_MOST, the grid reports the summed height
	        // of its rows.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	                MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);  
	    }  
	}

	public class MyListView extends ListView
	{
		public MyListView(Context context, AttributeSet attr) {
			super(context, attr);
		}

		// Lets the list take its full content height
		@Override  
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	        // Same measure spec as the grid, so the list reports all rows' height instead of a
	        // scrollable window.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	                MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);  
	    }  
	}




	public class BankCardAdapter extends BaseAdapter
	{
		private Context context;
		LayoutInflater inflater = null;

		public BankCardAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			// cardList must be non-null; an empty list shows no rows.
			return cardList.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return null;
		}

		@Override
		public long getItemId(int id)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// attachToRoot is false because the ListView adds the returned row itself. A new row
			// is inflated on every call, so all of the view lookups below also run for each row.
			View view=inflater.inflate(ResourceIds.getLayoutRes(this.context,"ipay_ui_bank_card_item"), parent,false);

			RelativeLayout cardItem = (RelativeLayout) view.findViewById(ResourceIds.getIdRes(
					BankCardListView.this.context, "rl_bank_card_item"));
			TextView tvDefault = (TextView) view.findViewById(ResourceIds.getIdRes(
					BankCardListView.this.context, "tv_default_bank_card_mark"));
			ImageView ivBankIcon = (ImageView) view.findViewById(ResourceIds.getIdRes(
					BankCardListView.this.context, "iv_bank_card_icon"));
			ImageView ivBankWatermark = (ImageView) view.findViewById(ResourceIds.getIdRes(
					BankCardListView.this.context, "iv_bank_card_watermark"));
			TextView tvBankName = (TextView) view.findViewById(ResourceIds.getIdRes(
					BankCardListView.this.context, "tv_bank_card_name"));
			TextView tvBankType = (TextView) view.findViewById(ResourceIds.getIdRes(
					BankCardListView.this.context, "tv_bank_card_type"));
			TextView tvBankLastNo = (TextView) view.findViewById(ResourceIds.getIdRes(
					BankCardListView.this.context, "tv_bank_card_last_no"));
			
			// The row position indexes cardList directly; a non-BankCardInfo element throws
			// ClassCastException here.
			BankCardInfo bankCardInfo=(BankCardInfo) cardList.get(position);
			// INVISIBLE rather than GONE keeps the mark's space, so rows with and without it line
			// up.
			if (bankCardInfo.isDefault()) {
				tvDefault.setVisibility(View.VISIBLE);
			} else {
				tvDefault.setVisibility(View.INVISIBLE);
			}
			
			String bankName=bankCardInfo.getBankName();
			
			// Logo, background and watermark all use the same bank name, so an unlisted name gets
			// the default logo, default watermark and blue background together.
			ivBankIcon.setImageResource(BankCardStyles
					.getBankLogoRes(context, bankName));
			cardItem.setBackgroundResource(BankCardStyles
					.getBankBackgroundRes(context, bankName));
			ivBankWatermark.setImageResource(BankCardStyles
					.getBankWatermarkRes(context, bankName));
			tvBankName.setText(bankName);
			tvBankType.setText(bankCardInfo.getCardType());
			tvBankLastNo.setText(bankCardInfo.getLastNo());
			
			return view;

		}

	}

	public List getListBeans(){
		return cardList;
	}
	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
		SessionTracker.logEvent("000708", null);
		// The chosen card is handed back only through fastPayIndex on the current pay type object;
		// the Activity result code 110 signals the selection before the screen closes.
		SDKMain.getInstance().getmCurrPayType().fastPayIndex=position;
		((Activity) context).setResult(110);
		((Activity) context).finish();
	}


	
}
