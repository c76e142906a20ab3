package com.fentenix.ui.activity.normalpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.AccountBindActivity;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.adapter.TextItemAdapter;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.AmountUtils;
import com.fentenix.utils.SessionTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 全量收银台：商品、价格及全部支付方式；右上角为账号菜单
 */
public class PayHubActivity extends PayBaseActivity implements View.OnClickListener {

	TextView titleText;
	TextView priceText;
	TextView waresNameText;
	LinearLayout payTypeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_ui_pay_hub_layout"));
		findViewById(ResourceIds.getIdRes(this, "ll_left_title_bar")).setOnClickListener(this);
		findViewById(ResourceIds.getIdRes(this, "tv_right_button_aipay")).setOnClickListener(this);
		titleText = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_left_title_master"));
		priceText = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_wares_price_aipay"));
		waresNameText = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_wares_name_aipay"));
		payTypeLayout = (LinearLayout) findViewById(ResourceIds.getIdRes(this, "ll_pay_type_list"));
		titleText.setText("爱贝收银台");
		initData();
	}

	@Override
	protected void initData() {
		priceText.setText(AmountUtils.formatAmount(SDKMain.getInstance().getFinalPay(), "元"));
		waresNameText.setText(SDKMain.getInstance().getWaresName());
		payTypeLayout.removeAllViews();
		payTypeLayout.addView(new PayTypeListView(this, SDKMain.getInstance().getmFilterPayType(),
				SDKMain.getInstance().getFinalPay()).initLayout());
	}

	@Override
	protected void onBindError(String toastMsgStr) {
		ErrorWrapper.init(this).onWrapper(351, toastMsgStr);
	}

	@Override
	protected void onPayError(String toastMsgStr) {
		ErrorWrapper.init(this).onWrapper(350, toastMsgStr);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.getIdRes(this, "ll_left_title_bar")) {
			onBackPressed();
		} else if (v.getId() == ResourceIds.getIdRes(this, "tv_right_button_aipay")) {
			showAccountMenu();
		}
	}

	/**
	 * 账号菜单：登录后可设置(未设时)或修改支付密码、小额免密；有游戏账号时可绑定
	 */
	private void showAccountMenu() {
		final List<String> items = new ArrayList<String>();
		items.add("登录 / 切换账号");
		String userStatus = SDKMain.getInstance().getUserStatus();
		if (userStatus.equals("R")) {
			items.add("设置支付密码");
		} else if (userStatus.equals("T")) {
			items.add("修改支付密码");
			items.add("小额免密");
		}
		Open_Schema openSchema = SDKMain.getInstance().getOpenSchema();
		if (openSchema != null && openSchema.Bind != -1) {
			items.add("账号绑定");
		}
		items.add("服务中心");
		ListView listView = new ListView(this);
		listView.setAdapter(new TextItemAdapter(this, items));
		final CommonDialog dialog = new CommonDialog.Builder(this).setTitle("账号").setContentView(listView)
				.setNegativeButton("取  消", null).show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				String item = items.get(position);
				if (item.equals("登录 / 切换账号")) {
					acount(true, true);
				} else if (item.equals("设置支付密码")) {
					setPassword();
				} else if (item.equals("修改支付密码")) {
					modifyPassword();
				} else if (item.equals("小额免密")) {
					modifyValues();
				} else if (item.equals("账号绑定")) {
					startActivity(new Intent(PayHubActivity.this, AccountBindActivity.class));
				} else {
					serviceCenter();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		new CommonDialog.Builder(this).setTitle("提  示").setMessage("确认放弃购买商品？").setMessageCenter(true)
				.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SessionTracker.logEvent("cashier_cancel", null);
						finishFullPyaHub();
						SDKMain.getInstance().onPayResult(2, "", "用户取消");
					}
				}).setNegativeButton("取  消", null).show();
	}
}
