/*
 * Screen for turning small-amount password-free payment on or off and choosing its limit. onCreate
 * loads the amount options and the stored "no_pwd" limit, picks the matching option into
 * selectedIndex, and sets the switch image and list visibility. The switch and list taps change
 * noPwdEnabled and selectedIndex. Submit sends the chosen amount, or 0 when switched off, to
 * SDKMain together with the old pay password from the intent. SetNoPwdListener then closes the
 * loading dialog and either saves the limit and finishes, or shows the error.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免密开关
 */
public class AccountSmallAmountValueActivty extends BaseActivity implements
		View.OnClickListener {
	private final String logTag = AccountSmallAmountValueActivty.class
			.getSimpleName();
	private TitleBarManageUI titleBarManager;
	private RelativeLayout titleBackLayout;
	private ImageView switchImage; // 小额免密是否开启
	/**
	 * Starts true, but onCreate always recomputes it from the stored limit.
	 */
	private boolean noPwdEnabled = true; // 标志是否开启小额免密
	private Button submitButton; // 确认提交按钮
	/**
	 * Kept in hundredths of a yuan: labels divide by 100, so 5000 is shown as "50元". On success,
	 * this value is written back to the "no_pwd" setting.
	 */
	private int noPwdAmount = 0; // 小额免密金额
	/**
	 * Raw list whose elements are cast to Integer wherever they are read.
	 */
	private ArrayList noPwdOptions; // 小额免密金额选项
	private ArrayList amountLabels; // 显示金额的文字标签
	
	//错误码
    public final int RetCode_351 = 6411;
    public final int RetCode_352 = 6400;

    /**
     * Codes 2020 and 2010 make the failure dialog's button also close the payment hub and report
     * result 3 to the SDK.
     */
    public final int RetCode_2020 = 2020;
    public final int RetCode_2010 = 2010;
    public final int RetCode_other = 99999;
    public final int RetCode_0 = 0;
	
	
	LinearLayout amountListContainer;
	TextView amountTipText; // 提示文字

	private IPayLoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutId(this,
				"ipay_ui_small_value_layout"));
		View titleBar = findViewById(ResourceIds.getId(this,
				"fentenix_ui_title_bar"));
		titleBarManager = new TitleBarManageUI(this, titleBar);
		titleBarManager.setMasterTitle("设置小额免密");
		titleBarManager.setSubTitle("云付收银台");
		titleBarManager.setRightImageView(-1, View.GONE);
		titleBackLayout = (RelativeLayout) titleBar
				.findViewById(ResourceIds.getId(this,
						"title_bar_layout_back"));
		titleBackLayout.setOnClickListener(this);

		submitButton = (Button) findViewById(ResourceIds.getId(this,
				"btn_submit"));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog = new IPayLoadingDialog(AccountSmallAmountValueActivty.this);
				loadingDialog.setMessage("正在保存设置结果...");
				loadingDialog.show();
				// getStringExtra yields null when the launching intent did not put this extra.
				String oldPayPassword = getIntent().getStringExtra(
						"OLD_PAY_PWD");
				if (noPwdEnabled) {
					// selectedIndex holds the last list tap, or the option matched in onCreate.
					noPwdAmount = (Integer) noPwdOptions.get(selectedIndex); // 小额免密金额
				} else {
					noPwdAmount = 0;
				}
				SetNoPwdListener listener = new SetNoPwdListener();
				SDKMain.getInstance().setNoPwdLimit(noPwdAmount,
						oldPayPassword, listener);
				

			}
		});
		amountListContainer = (LinearLayout) findViewById(ResourceIds.getId(
				this, "ll_listview")); // 免密额度选择列表
		switchImage = (ImageView) findViewById(ResourceIds.getId(this,
				"btn_account_amount_set")); // 是否开启小额免密
		switchImage.setOnClickListener(this);
		amountTipText = (TextView) findViewById(ResourceIds.getId(this,
				"tv_amount_tips"));

		noPwdOptions = (ArrayList) PayConfigHelper.getInstance().getNoPwdList(); // 小额免密金额选项
		// A null or empty option list from the config falls back to four fixed amounts: 50, 100,
		// 200 and 500 yuan.
		if (noPwdOptions == null || noPwdOptions.size() <= 0) {
			if (noPwdOptions == null) {
				noPwdOptions = new ArrayList();
			}
			noPwdOptions.add(5000);
			noPwdOptions.add(10000);
			noPwdOptions.add(20000);
			noPwdOptions.add(50000);
		}
		String nonPwdLimitString = PayConfigHelper.getInstance()
				.get("no_pwd");
		// A null or empty setting means 0, which is the off state. Non-numeric text makes parseInt
		// throw NumberFormatException.
		noPwdAmount = TextUtils.isEmpty(nonPwdLimitString) ? 0 : Integer
				.parseInt(nonPwdLimitString); // 免密金额

		// 选项列表
		amountLabels = new ArrayList();
		for (int i = 0; i < noPwdOptions.size(); i++) {
			String amountString = (Integer) noPwdOptions.get(i) / 100 + "元";
			amountLabels.add(amountString);
			// If no option equals the stored limit, selectedIndex keeps its initial 0. For
			// example, a stored 30000 against the default options shows "50元" as selected.
			if (noPwdAmount == (Integer) noPwdOptions.get(i)) {
				selectedIndex = i;
			}
		}
		// The tip is set even when the feature is off, using the label at selectedIndex.
		String tip = "使用云付快付和云付币日累计消费金额小于"
				+ amountLabels.get(selectedIndex) + "，无需输入支付密码";
		amountTipText.setText(tip);

		// Zero or a negative limit counts as disabled.
		if (noPwdAmount<=0) {
			noPwdEnabled = false;
		}else{
			noPwdEnabled = true;
		}
		if (noPwdEnabled) {
			amountListContainer.setVisibility(View.VISIBLE);
			switchImage
					.setImageResource(ResourceIds.getDrawableId(this,
							"ipay_ui_radio_group_on"));
			// The list is only built when enabled; when disabled it is built later, on the first
			// toggle on.
			showAmountList();
		} else {
			amountListContainer.setVisibility(View.GONE);
			switchImage
					.setImageResource(ResourceIds.getDrawableId(this,
							"ipay_ui_radio_group_off"));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 界面关闭时的confirm操作
	 * 
	 * @param message
	 * @param type
	 *            0--点击标题那栏左上方的xx按钮 1--点击每个界面的返回按钮
	 */
	public void showCancleDialog(String mTitle, String message,
			final int type) {
		if (mTitle == null || "".equals(mTitle))
			mTitle = "提  示";
		if (message == null || "".equals(message))
			message = "您确定要退出？";
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(mTitle);
		builder.setMessage(message);
		builder.setMessageCenter(true);
		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by name on each click and compared, because ResourceIds supplies
		// ids at runtime.
		if (v.getId() == ResourceIds.getId(this,
				"btn_account_amount_set")) {
			if (noPwdEnabled) {
				noPwdEnabled = false;
				// Turning off only hides the list and leaves selectedIndex as it is. Turning on
				// again restores the previous choice.
				amountListContainer.setVisibility(View.GONE);
				switchImage.setImageResource(ResourceIds.getDrawableId(this,
						"ipay_ui_radio_group_off"));
			} else {
				noPwdEnabled = true;
				amountListContainer.setVisibility(View.VISIBLE);
				switchImage.setImageResource(ResourceIds.getDrawableId(this,
						"ipay_ui_radio_group_on"));
				// Each toggle on builds a new list view through showAmountList.
				showAmountList();
			}
		} else if (v.getId() == ResourceIds.getId(this,
				"title_bar_layout_back")) {
			showCancleDialog("提  示", "确定放弃修改免密设置?", 0);
		}
	}

	@Override
	public void onBackPressed() {
		showCancleDialog("提  示", "确定放弃修改免密设置?", 1);
	}

	// 动态显示选项列表
	private int selectedIndex = 0;

	/**
	 * Builds a new single-choice list over amountLabels, checks and scrolls to selectedIndex, and
	 * replaces whatever the container held.
	 */
	private void showAmountList() {
		MyListView amountListView = new MyListView(this, null);
		amountListView.setDividerHeight(0);
		amountListView.setAdapter(new ArrayAdapter(this, ResourceIds.getLayoutId(
				this, "ipay_layout_common_single_dialog_item"),
				ResourceIds.getId(this, "checked_tv"), amountLabels));
		amountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// Only the index changes here; noPwdAmount is derived from it at submit time.
				selectedIndex = position;
				String tip = "使用云付快付和云付币日累计消费金额小于"
						+ amountLabels.get(position) + "，无需输入支付密码";
				amountTipText.setText(tip);
			}
		});
		amountListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		amountListView.setItemChecked(selectedIndex, true);
		amountListView.setSelection(selectedIndex);
		// Clearing first keeps repeated toggles from stacking several lists in the container.
		amountListContainer.removeAllViews();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);		
		amountListContainer.addView(amountListView, params);
	}

	/**
	 * ListView whose measured height covers all its rows, so it does not scroll on its own inside
	 * a scrolling parent.
	 */
	public class MyListView extends ListView {
		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * 重写该方法，达到使ListView适应ScrollView的效果
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The top two bits of a MeasureSpec hold the mode, so the largest size is shifted
			// right by 2 to fit the remaining bits. AT_MOST then lets the list take the height of
			// every row.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	// 设置免密接口

	final class SetNoPwdListener implements IHttpReqTaskListener {
		@Override
		public void onPreExecute() {
		}
		@Override
		public void onPostExeute(JSONObject jsResult) {
			// The dialog is closed and cleared only if it is still showing.
			if(loadingDialog!=null){
				if(loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog.cancel();
					loadingDialog = null;
				}
			}
			Logger.debug("----修改小额免密Json：" + jsResult.toString());
			SetAccountInfoResp response = (SetAccountInfoResp) SetAccountInfoResp.decodeJson(
					SetAccountInfoResp.class, jsResult);
			// Success needs both a decoded response and header RetCode 0; anything else takes the
			// error branch.
			if (response != null && response.getmHeader().RetCode == 0) {
				showToastAtCenter("保存成功");
				// 保存小额免密设置
				PayConfigHelper.getInstance().put("no_pwd",
						noPwdAmount + "");
				// finish() does not return from this method, so the fee and pay-type update below
				// still runs.
				finish();
				// 更新费率
				if (response.order != null) {
					Cashier.instance().notifyFeeInfo(response.order);
					Cashier.instance().notifyPayTypeInfo(response.order);
				}

			} else {
				// -1 marks a response that could not be decoded.
				int retcode = response != null ? response.getmHeader().RetCode : -1;
				final int errorCode = retcode;	
				final String errInfo;
				if (response != null
						&& !TextUtils.isEmpty(response.getmHeader().ErrMsg)) {
					errInfo = response.getmHeader().ErrMsg;
				} else {
					// Falls back to a string resource when the server gave no message.
					errInfo = ResourceIds.getString(
							AccountSmallAmountValueActivty.this,
							"ipay_network_unconnent");
				}
				Logger.error(errInfo);
				
				CommonDialog.Builder builder = new CommonDialog.Builder(
						AccountSmallAmountValueActivty.this);
				builder.setTitle("提示");
				View view = LayoutInflater.from(AccountSmallAmountValueActivty.this).inflate(ResourceIds.getLayoutId(
						AccountSmallAmountValueActivty.this,
						"ipay_ui_common_tip_layout"), null);
				TextView tvTip = (TextView) view.findViewById(ResourceIds
						.getId(
								AccountSmallAmountValueActivty.this,
								"tv_tip"));
				ImageView imageTip = (ImageView) view.findViewById(ResourceIds
						.getId(
								AccountSmallAmountValueActivty.this,
								"image_tip"));
				// Only the text part of the shared tip layout is used.
				imageTip.setVisibility(View.GONE);
				tvTip.setText(errInfo);
				builder.setContentView(view);
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For these two codes the button also closes the payment hub and reports
						// result 3 with the error text. Other codes just close the dialog.
						if(errorCode == RetCode_2020||errorCode == RetCode_2010){
							finishFullPyaHub();
							SDKMain.getInstance().onPayResult(3, "", errInfo);
							HashMap<String, String> valueMap_SDKJSONObject = new HashMap<String, String>();
							valueMap_SDKJSONObject.put("msg", String.valueOf(errorCode));
						}
						dialog.dismiss();	
						
					}
				});
				builder.show();
				HashMap<String, String> valueMap_SDKJSONObject = new HashMap<String, String>();
				valueMap_SDKJSONObject.put("msg", String.valueOf(retcode));

				
			}
		}
		@Override
		public void onError(JSONObject errResult) {
			if(loadingDialog!=null){
				if(loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog.cancel();
					loadingDialog = null;
				}
			}
			int retcode = -1;
			String errInfo = "";
			try {
				// optString runs first, so the message is kept even if getInt then throws because
				// the code is missing, leaving retcode at -1.
				errInfo = errResult.optString("ErrMsg");
				retcode = errResult.getInt(ABSHeader.Ret_Code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(errInfo)){
				errInfo = ResourceIds.getString(
						AccountSmallAmountValueActivty.this, "ipay_network_unconnent");
			}

			HashMap<String, String> valueMap_SDKJSONObject = new HashMap<String, String>();
			valueMap_SDKJSONObject.put("msg", String.valueOf(retcode));

			// Errors from this path are shown as a centered toast rather than a dialog.
			ErrorWrapper.init(AccountSmallAmountValueActivty.this).onWrapper(retcode,
					errInfo);
		}

		@Override
		public void dismissPD() {

		}

	}
}
