package com.fentenix.ui.activity.normalpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.fentenix.ui.adapter.TextItemAdapter;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.utils.AmountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱贝币充值：先选充值方式，再选充值金额
 */
public class ChargeActivity extends PayBaseActivity implements AdapterView.OnItemClickListener {

	private TextView balanceText;
	private ListView listView;
	private List<Paytype_Schema> chargeTypes = new ArrayList<Paytype_Schema>();
	private Paytype_Schema chargeType; // 已选的充值方式
	private List amounts; // 充值档位(元)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_ui_charge_layout"));
		View titleBarView = findViewById(ResourceIds.getIdRes(this, "title_bar"));
		TitleBarManageUI titleBar = new TitleBarManageUI(this, titleBarView);
		titleBar.setMasterTitle("爱贝币充值");
		titleBar.setSubTitle("爱贝收银台");
		titleBar.setRightImageView(-1, View.GONE);
		titleBarView.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		balanceText = (TextView) findViewById(ResourceIds.getIdRes(this, "tv_charge_balance"));
		listView = (ListView) findViewById(ResourceIds.getIdRes(this, "lv_charge"));
		listView.setOnItemClickListener(this);
		initData();
	}

	/** 余额及充值方式列表 */
	@Override
	protected void initData() {
		balanceText.setText("余额：" + AmountUtils.formatAmount(Cashier.instance().getBalance(), "元"));
		chargeType = null;
		chargeTypes.clear();
		List<String> names = new ArrayList<String>();
		for (Paytype_Schema type : SDKMain.getInstance().getChargeType()) {
			if (type.PayType != Paytype_Schema.PAY_ACCOUNT_ViRTUAL) {
				chargeTypes.add(type);
				names.add(type.PayTypeDesc);
			}
		}
		listView.setAdapter(new TextItemAdapter(this, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (chargeType == null) {
			chargeType = chargeTypes.get(position);
			amounts = PayConfigHelper.getInstance().getChargeList(chargeType);
			List<String> labels = new ArrayList<String>();
			for (Object amount : amounts) {
				labels.add(amount + "元");
			}
			listView.setAdapter(new TextItemAdapter(this, labels));
			return;
		}
		int fen = (Integer) amounts.get(position) * 100;
		if (chargeType.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY) {
			Intent intent = new Intent(this, MiniPayHubActivity.class);
			intent.putExtra("PAY_TYPE_MARK", Paytype_Schema.PAY_ACCOUNT_FASTPAY);
			intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", true);
			intent.putExtra("PAY_TYPE_VALUE_MARK", fen);
			startActivity(intent);
		} else {
			SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(chargeType, fen), this);
		}
	}

	@Override
	public void onBackPressed() {
		if (chargeType != null) {
			initData();
		} else {
			finish();
		}
	}

	@Override
	protected void onBindError(String toastMsgStr) {
		ErrorWrapper.init(this).onWrapper(351, toastMsgStr);
	}

	@Override
	protected void onPayError(String toastMsgStr) {
		ErrorWrapper.init(this).onWrapper(350, toastMsgStr);
	}
}
