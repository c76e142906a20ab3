package com.fentenix.ui.activity.normalpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.AmountUtils;
import com.fentenix.utils.SessionTracker;

/**
 * 全量收银台：商品、价格及全部支付方式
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
		}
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
