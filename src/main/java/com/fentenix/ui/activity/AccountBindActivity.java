/*
 * Shows the account-binding screen and keeps it in step with the binding state stored in SDKMain.
 * onCreate finds the views and calls refreshBindList, which reads the bind type and the
 * bound-account array from SDKMain and shows or hides the bind entry and the list. The bind button
 * opens a confirm dialog and then calls SDKMain.bindingAccount. unBindingAccount confirms the same
 * way and then calls unBinding, which sends the chosen account's ID to SDKMain.unBindingAccount.
 * After a successful reply, the new lists are written back with updateAccountBindList before
 * refreshBindList runs, so the views rebuild from the updated shared state.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.protocol.response.BindingAccountRsp;
import com.fentenix.interfaces.network.protocol.response.UnBindingAccountRsp;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: AccountBindActivity.java</p>
 * <p>Description: 账户绑定页面</p>
 */
public class AccountBindActivity extends BaseActivity implements View.OnClickListener {
	
	private TitleBarManageUI titleBar = null;
	
    private RelativeLayout backLayout = null;
	
	Button bindButton;
	LinearLayout bindLayout;
	
	LinearLayout bindListLayout;
	ListView bindListView;

	/**
	 * 绑定账户列表
	 */
	List accounts;
	
	/**
	 * Set by refreshBindList and read by onClick to pick the dialog text; it keeps its previous
	 * value when SDKMain has no open schema.
	 */
	int bindType = 0;    //0：可绑定。1：已绑定  2：互斥绑定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_ui_account_bind_layout"));
		
		final View titleBarView = this.findViewById(ResourceIds.getIdRes(this, "title_bar"));
		titleBar = new TitleBarManageUI(this, titleBarView);
		
		titleBar.setMasterTitle("账号绑定");
		titleBar.setSubTitle("爱贝收银台");
		
        backLayout = (RelativeLayout) titleBarView.findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bindButton = (Button) findViewById(ResourceIds.getIdRes(this, "btn_bind_account"));
		bindButton.setOnClickListener(this);
		bindLayout = (LinearLayout) findViewById(ResourceIds.getIdRes(this, "ll_account_binding"));
		bindListLayout = (LinearLayout) findViewById(ResourceIds.getIdRes(this, "ll_account_binded_list"));
		bindListView = (ListView) findViewById(ResourceIds.getIdRes(this, "listview_account_bind"));
		
		// Must run after the findViewById calls above, because refreshBindList changes the
		// visibility of those views.
		refreshBindList();
	}
	
	/**
	 * 会显示绑定入口，和绑定列表视图
	 * 
	 * Bind字段，0可绑定，1已绑定，2互斥绑定
	 */
	private void refreshBindList() {
		// A new list on each refresh keeps repeated refreshes from stacking duplicate entries.
		accounts = new ArrayList();
		if (SDKMain.getInstance().getOpenSchema() != null) {
			bindType = SDKMain.getInstance().getOpenSchema().Bind;
		}
		
		// A null or empty array leaves accounts empty, and the list section is then hidden below.
		OpenInfo_Schema[] oInfos = SDKMain.getInstance().getOpenInfoSchema();
		if (oInfos != null && oInfos.length > 0) {
			for (int i = 0; i < oInfos.length; i++) {
				accounts.add(oInfos[i]);
			}
		}
		
		// Only value 1 hides the bind entry; 0, 2 and any other value show it.
		if (bindType == 1) {
			bindLayout.setVisibility(View.GONE);
		} else {
			bindLayout.setVisibility(View.VISIBLE);
		}
		
		if (accounts.size() > 0) {
			bindListLayout.setVisibility(View.VISIBLE);
			// A new adapter on each refresh; positions passed to unBinding index into this same
			// accounts list, so the two must not drift apart.
			bindListView.setAdapter(new AccountBindListAdapter(this, accounts));// 绑定账号列表
		} else {
			bindListLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 解绑定账户按钮事件
	 */
	public void unBindingAccount(final int position) {
		
		// The position is captured here and reaches unBinding only through the positive button;
		// cancelling just closes the dialog.
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("提  示");
		builder.setMessage("您确定解绑与此账号的绑定关系吗？");
		builder.setMessageCenter(true);
		
		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		
		builder.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
				unBinding(position);
			}
		});
		builder.show();
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the bind button is routed here, because the back layout has its own listener.
		if(v.getId() == ResourceIds.getIdRes(this, "btn_bind_account")) {
			String content = "现在绑定游戏账号，即可享受便捷安全的支付体验";
			// Type 2 swaps in text warning that binding this account removes its binding to
			// another payment account.
			if (bindType == 2) {
				content = "当前账号已绑定了其他支付账号，继续绑定当前账号，将解除与其他支付账号的绑定关系";
			}
			
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle("提  示");
			builder.setMessage(content);
			builder.setMessageCenter(true);
			
			builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dialog.cancel();
				}
			});
			
			builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dialog.cancel();
					// Shown before the request; each listener callback that ends the request
					// dismisses it.
					showPrograssBar(AccountBindActivity.this, "", "加载中...");
					SDKMain.getInstance().bindingAccount(new IHttpReqTaskListener() {
						
						@Override
						public void onPreExecute() {
						}
						
						@Override
						public void onPostExeute(JSONObject json) {
							prograssBarDismiss();
							Logger.log("----bind----" + json);
							BindingAccountRsp response = (BindingAccountRsp)BindingAccountRsp.decodeJson(BindingAccountRsp.class, json);
							if (response != null && response.getmHeader() != null) {
								// Codes 0 and 3110 both store the returned Open and OInfs and
								// refresh the screen; 0 shows a fixed success text, 3110 shows the
								// server's ErrMsg.
								if (response.getmHeader().RetCode == 0) {
									SDKMain.getInstance().updateAccountBindList(response.Open, response.OInfs);
									refreshBindList();
									showToastAtCenter("绑定成功");
								} else if (response.getmHeader().RetCode == 3110) {
									SDKMain.getInstance().updateAccountBindList(response.Open, response.OInfs);
									refreshBindList();
									showToastAtCenter(response.getmHeader().ErrMsg);
								} else {
									showToastAtCenter(response.getmHeader().ErrMsg);
								}
							} else {
								// A reply that fails to decode, or has no header, falls back to
								// the network-unavailable string resource.
								showToastAtCenter(ResourceIds.getStringValue(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent"));
							}
						}
						
						@Override
						public void onError(JSONObject json) {
							prograssBarDismiss();
							String message = "";
							int ret = 0;
							// If ErrMsg is absent, getString throws, RetCode is not read, and the
							// empty message triggers the fallback text below.
							try {
								message = json.getString("ErrMsg");
								ret = json.getInt("RetCode");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (TextUtils.isEmpty(message)) {
								message = ResourceIds.getStringValue(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
							}
							showToastAtCenter(message);
						}
						
						@Override
						public void dismissPD() {
							prograssBarDismiss();
						}
					});
				}
			});
			builder.show();
		}
		
	}
	
	/**
	 * 解绑定账户操作
	 */
	public void unBinding(int position) {
		
		// With no accounts loaded there is nothing to unbind, so the call does nothing.
		if(accounts == null || accounts.size() <= 0) {
			
		} else {
			// position must lie within accounts, or get throws; a null entry returns before any
			// progress bar is shown.
			OpenInfo_Schema oinfo = (OpenInfo_Schema)accounts.get(position);
			if (oinfo == null) {
				return;
			}
			showPrograssBar(AccountBindActivity.this, "", "加载中...");
			SDKMain.getInstance().unBindingAccount(oinfo.ID, new IHttpReqTaskListener() {
				
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onPostExeute(JSONObject json) {
					prograssBarDismiss();
					Logger.log("----unbind----" + json);
					UnBindingAccountRsp response = (UnBindingAccountRsp)UnBindingAccountRsp.decodeJson(UnBindingAccountRsp.class, json);
					if (response != null && response.getmHeader() != null) {
						// Codes 0 and 3111 both store the returned lists and refresh the screen;
						// 3111 shows the server's message instead of the fixed text.
						if (response.getmHeader().RetCode == 0) {
							SDKMain.getInstance().updateAccountBindList(response.Open, response.OInfs);
							refreshBindList();
							showToastAtCenter("绑定关系已解除");
						} else if (response.getmHeader().RetCode == 3111) {
							SDKMain.getInstance().updateAccountBindList(response.Open, response.OInfs);
							refreshBindList();
							showToastAtCenter(response.getmHeader().ErrMsg);
						} else {
							showToastAtCenter(response.getmHeader().ErrMsg);
						}
						
					} else {
						// Same fallback as binding: an undecodable reply or missing header gives
						// the network-unavailable text.
						showToastAtCenter(ResourceIds.getStringValue(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent"));
					}
				}
				
				@Override
				public void onError(JSONObject json) {
					prograssBarDismiss();
					String message = "";
					int ret = 0;
					try {
						// A missing ErrMsg throws before RetCode is read, so the empty-message
						// fallback below applies.
						message = json.getString("ErrMsg");
						ret = json.getInt("RetCode");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (TextUtils.isEmpty(message)) {
						message = ResourceIds.getStringValue(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
					}
					showToastAtCenter(message);
				}

				@Override
				public void dismissPD() {
					prograssBarDismiss();
				}
			});
		}
	}
	
}
