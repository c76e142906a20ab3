/*
 * Base activity for payment and charge screens that turns SDK results into dialogs, follow-up
 * screens or the end of the flow. Each instance registers its PayHandler with SDKMain in onCreate
 * and onResume, so results reach whichever instance was registered last. A message carries the
 * result code in arg1, the register lead flag in arg2, an error message or user name in obj, and
 * an optional "url" in its data. The handler routes each result to ErrorWrapper,
 * handleSpecialCode, handleRegLead or finishFullPyaHubAndCallBack. A successful query sets
 * payFinished, and later account, register and returning-screen events read it to end the flow
 * with code 0. Subclasses supply initData, onBindError and onPayError.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.account.channel.ipay.ui.WebActivity;
import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.MessageConstants;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.BindingAccountRsp;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.service.logs.EventLogger;
import com.fentenix.ui.activity.minipay.BankCardActivity;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBaseActivity extends BaseActivity {

	private final String tag = PayBaseActivity.class.getSimpleName();
	/**
	 * Holds the last non-empty "url" from a handler message's data. It is opened when a query or a
	 * registration succeeds after payment.
	 */
	private String webUrl = "";
	/**
	 * Bound to the looper of the thread that builds the activity, normally the main thread, so
	 * handleMessage runs there.
	 */
	protected PayHandler handler = new PayHandler(Looper.myLooper());
	/**
	 * Set only by MSG_QUERY_SUCCESED. It is never reset inside this class, so every later
	 * finishing check sees the payment as done.
	 */
	private boolean payFinished = false;

	/**
	 * Static, so all instances share it. One activity can set it, and the next one to resume calls
	 * initData once and then clears it.
	 */
	private static boolean needRefresh = false;

	/**
	 * Hook that rebuilds subclass state. It is called on a pending refresh in onResume, on every
	 * activity result that does not finish the flow, and after account, registration, charge and
	 * code 6903 results.
	 */
	protected abstract void initData();

	/**
	 * Called from handleSpecialCode for codes 351 and 6411, with the server message.
	 */
	protected abstract void onBindError(String toastMsgStr);

	/**
	 * Called from handleSpecialCode for codes 350 and 6410, with the server message.
	 */
	protected abstract void onPayError(String toastMsgStr);

	/**
	 * 
	 * 显示操作提示框
	 * 
	 */
	private void showTipDialog(String message) {
		// Non-cancelable dialog. Confirm starts a bank card charge of amount 0 when SDKMain has no
		// bound cards (a null or empty list counts as none). Otherwise confirm opens
		// BankCardActivity so the user can choose a card. Cancel only closes the dialog.
		CommonDialog.Builder builder = new CommonDialog.Builder(this);// 提示
		builder.setTitle("提  示").setMessage(message).setCancelable(false)
				.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
						List cardBeans = SDKMain.getInstance()
								.getCardBindBeans();
						if (cardBeans == null || cardBeans.size() <= 0) { // 没绑定银行卡--绑定
							startBankCardPay(true, 0);
						} else {
							Intent in = new Intent(PayBaseActivity.this,
									BankCardActivity.class);
							startActivity(in);
						}

					}
				});

		builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();

			}
		});
		builder.show();

	}

	/**
	 * Uses the charge type list when isCharge is true, or the filtered pay type list otherwise. It
	 * stops at the first PAY_ACCOUNT_FASTPAY entry and copies its discount, split flag, minimum
	 * fee and type into a new schema with an empty description. It then builds an order marked
	 * payByBind 0 and starts a charge or a payment. If no such entry exists, nothing is started.
	 */
	protected final void startBankCardPay(boolean isCharge, int chargeAmount) {
		final List<Paytype_Schema> payTypes = isCharge ? SDKMain.getInstance()
				.getChargeType() : SDKMain.getInstance().getmFilterPayType();
		for (final Paytype_Schema schema : payTypes) {
			// 6: bank card
			if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY) {
				Paytype_Schema bankSchema = new Paytype_Schema();
				bankSchema.Discount = schema.Discount;
				bankSchema.IfSplit = schema.IfSplit;
				bankSchema.Minpayfee = schema.Minpayfee;
				bankSchema.PayType = schema.PayType;
				bankSchema.PayTypeDesc = "";

				if (isCharge) {
					OrderBean orderBean;
					// 充值
					orderBean = SDKMain.getInstance().buildChargeInfo(
							bankSchema, chargeAmount);
					orderBean.setPayByBind(0);
					SDKMain.getInstance().startCharge(orderBean, PayBaseActivity.this);
				} else {
					OrderBean orderBean;
					orderBean = SDKMain.getInstance().bulidBindCardInfo(
							bankSchema);
					orderBean.setPayByBind(0);
					SDKMain.getInstance().startPay(orderBean, this);

				}
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered again in onResume, so that after another activity returns, results come back
		// to this one.
		SDKMain.getInstance().setHandler(handler);

	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKMain.getInstance().setHandler(handler);
		if (needRefresh) {
			initData();
			// Cleared after initData, so each set of the flag causes only one reload.
			needRefresh = false;
		}
	}

	/**
	 * Builds a non-login LoginEntity for SDKMain.userRegister. If allowChange is true, it uses reg
	 * type 4. Otherwise, a fast-pay current pay type with a non-empty user name passes that name
	 * and the SMS code with phoneOccupied false and no reg type set. Every other case uses reg
	 * type 1. For example, handleRegLead with flag 2, name "abc" and windControl false on fast pay
	 * takes the name branch. The current pay type schema from Cashier must be non-null.
	 */
	private void startRegister(String userName, String smsCode, boolean allowChange,
			boolean isPaySuccess) {
		LoginEntity loginEntity = new LoginEntity();
		loginEntity.setLogin(false);

		int payType = Cashier.instance().getmCurrPaytypeSchema().PayType;
		if (allowChange) {

			loginEntity.setRegType(4);
			loginEntity.setPhoneOccupied(true);
			loginEntity.setPaySuccess(isPaySuccess);
		} else {
			if (payType == Paytype_Schema.PAY_ACCOUNT_FASTPAY
					&& !"".equals(userName)) {

				loginEntity.setPhoneOccupied(false);
				loginEntity.setUserName(userName);
				loginEntity.setSmsCode(smsCode);
				loginEntity.setPaySuccess(isPaySuccess);
			} else {

				loginEntity.setRegType(1);
				loginEntity.setPhoneOccupied(true);
				loginEntity.setPaySuccess(isPaySuccess);
			}
		}
		Open_Schema openSchema = SDKMain.getInstance().getOpenSchema();
		// hasOpenID is true only when an open schema exists and its Bind is not -1, which is the
		// same rule acount uses.
		if (openSchema != null && openSchema.Bind != -1) {
			loginEntity.setHasOpenID(true);
		} else {
			loginEntity.setHasOpenID(false);
		}
		SDKMain.getInstance().userRegister(PayBaseActivity.this, loginEntity);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("requestCode:" + requestCode);
		// Request code 100 is the small amount password page that handleRegLead starts for flag 3.
		// On return, the flow finishes with success if payment is done and the flag is now 0, or
		// if the flag is still 3. Otherwise the screen reloads.
		if (requestCode == 100) {
			if (payFinished && ViewInfoCache.getInstance().getRegLeadFlag() == 0) {
				finishFullPyaHubAndCallBack(0,
						SDKMain.getInstance().getAppRespSign(), "");
				return;
			}
			if (ViewInfoCache.getInstance().getRegLeadFlag() == 3) {
				finishFullPyaHubAndCallBack(0,
						SDKMain.getInstance().getAppRespSign(), "");
				return;
			}
			initData();

		} else {
			initData();

		}

	}

	/**
	 * Opens the password screen in set mode. modifyPassword and modifyValues below open the
	 * check-password screen instead, each with its own MODIFY_KEY value.
	 */
	public void setPassword() {
		Intent passwordIntent = new Intent(PayBaseActivity.this,
				AccountModifyPasswordActivity.class);
		passwordIntent.putExtra("MODIFY_KEY", "SET_PASSWORD");
		startActivity(passwordIntent);
	}

	public void modifyPassword() {
		Intent ctpIntent = new Intent(PayBaseActivity.this,
				AccountCheckPasswordActivity.class);
		ctpIntent.putExtra("MODIFY_KEY", "MODIFY_PASSWORD");
		ctpIntent.putExtra("MODIFY_KEY", "MODIFY_PASSWORD");
		startActivity(ctpIntent);
	}

	public void modifyValues() {
		Intent ctpIntent = new Intent(PayBaseActivity.this,
				AccountCheckPasswordActivity.class);
		ctpIntent.putExtra("MODIFY_KEY", "MODIFY_VALUES");
		startActivity(ctpIntent);
	}

	/**
	 * Starts account login through SDKMain.userAuth using reg type 3, a back button and the phone
	 * marked occupied. accountSwitch and showRegTab are passed through unchanged.
	 */
	public void acount(boolean accountSwitch, boolean showRegTab) {
		LoginEntity loginEntity = new LoginEntity();
		loginEntity.setRegType(3);
		loginEntity.setIsAccountSw(accountSwitch);
		loginEntity.setShowReg(showRegTab);
		loginEntity.setLogin(true);
		loginEntity.setPhoneOccupied(true);
		loginEntity.setCanBack(true);
		Open_Schema openSchema = SDKMain.getInstance().getOpenSchema();
		if (openSchema != null && openSchema.Bind != -1) {
			loginEntity.setHasOpenID(true);
		} else {
			loginEntity.setHasOpenID(false);

		}
		SDKMain.getInstance().userAuth(PayBaseActivity.this, loginEntity);
	}

	public void serviceCenter() {
		Intent intent = new Intent(PayBaseActivity.this,
				ServiceCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * A null or empty URL opens nothing. Any other URL is handed to WebActivity under the
	 * PARAM_REQUIRED_STRING_URL extra.
	 */
	protected final void openWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Logger.log("webUrl:" + url);
		if (!TextUtils.isEmpty(url)) {
			Intent in = new Intent(this, WebActivity.class);
			in.putExtra("PARAM_REQUIRED_STRING_URL", url);
			startActivity(in);
		}
	}

	@Override
	protected void onDestroy() {
		// The pending web URL is cleared only when the payment finished.
		if (payFinished)
			webUrl = "";
		super.onDestroy();
	}

	/**
	 * Before reporting, it may offer to bind the game account. It does so only when the open
	 * schema's Bind is 0, a current account is cached, the user status is "R" or "T", and the
	 * preference CHECK_BOX_STATUS_<loginName> is not true. All paths, including bind success and
	 * failure, end in finishAndCallBack with the same arguments. getUserStatus must not return
	 * null here.
	 */
	public void finishFullPyaHubAndCallBack(final int payResultCode,
			final String appSign, final String errMsg) {
		if (SDKMain.getInstance().getOpenSchema() != null
				&& SDKMain.getInstance().getOpenSchema().Bind == 0
				&& AccountCacheHelper.getInstance().getCurAccount() != null
				&& (SDKMain.getInstance().getUserStatus().equals("R") || SDKMain
						.getInstance().getUserStatus().equals("T"))) {
			Logger.log("---------------"
					+ AccountCacheHelper.getInstance().getCurAccount().getLoginName());
			final String checkKey = "CHECK_BOX_STATUS_"
					+ AccountCacheHelper.getInstance().getCurAccount().getLoginName();
			if (!preferencesHelper.getBoolean(checkKey, false)) {
				final CommonDialog.Builder dialog = new CommonDialog.Builder(this);
				dialog.setCancelable(false);
				dialog.setCheckMesssageTips("不在提示");
				dialog.setTitle("支付成功");
				dialog.setMessage("现在绑定游戏账号，即可享受便捷安全的支付体验");
				dialog.setNegativeButton("取  消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// The checkbox state is saved under either button. Once it is
								// stored as true, later calls for this login name skip the dialog.
								boolean check = dialog.getCheckStat();
								preferencesHelper.put(checkKey, check);
								dialogInterface.dismiss();
								dialogInterface.cancel();
								finishAndCallBack(payResultCode, appSign, errMsg);
							}
						});
				dialog.setPositiveButton("立即绑定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								boolean check = dialog.getCheckStat();
								preferencesHelper.put(checkKey, check);
								dialogInterface.dismiss();
								dialogInterface.cancel();
								SDKMain.getInstance().bindingAccount(new IHttpReqTaskListener() {

									@Override
									public void onPreExecute() {
									}

									@Override
									public void onPostExeute(JSONObject json) {
										Logger.log("----bind----" + json);
										BindingAccountRsp bRsp = (BindingAccountRsp) BindingAccountRsp
												.decodeJson(BindingAccountRsp.class,
														json);
										// A null response or a missing header is handled as a
										// network failure: a resource-string toast is shown, then
										// the flow finishes.
										if (bRsp == null || bRsp.getmHeader() == null) {
											showToastAtCenter(ResourceIds.getStringValue(
													DeviceInfo.getInstance()
															.getContext(),
													"ipay_network_unconnent"));
											finishAndCallBack(payResultCode, appSign,
													errMsg);
										} else {
											// RetCode 0 and 3110 both update the bind list from
											// the response. Code 0 shows a fixed success toast,
											// while 3110 and all other codes show the server
											// message. The payment result reported afterwards is
											// unchanged by the bind outcome.
											if (bRsp.getmHeader().RetCode == 0) {
												SDKMain.getInstance()
														.updateAccountBindList(
																bRsp.Open, bRsp.OInfs);
												showToastAtCenter("绑定成功");
												finishAndCallBack(payResultCode, appSign,
														errMsg);
											} else if (bRsp.getmHeader().RetCode == 3110) {
												SDKMain.getInstance()
														.updateAccountBindList(
																bRsp.Open, bRsp.OInfs);
												showToastAtCenter(bRsp.getmHeader()
														.ErrMsg);
												finishAndCallBack(payResultCode, appSign,
														errMsg);
											} else {
												showToastAtCenter(bRsp.getmHeader().ErrMsg);
												finishAndCallBack(payResultCode, appSign,
														errMsg);
											}
										}
									}

									@Override
									public void onError(JSONObject json) {
										// If ErrMsg is missing, the JSONException is caught, msg
										// stays empty and the resource string is used instead.
										String msg = "";
										try {
											msg = json.getString("ErrMsg");
											json.getInt("RetCode");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (TextUtils.isEmpty(msg)) {
											msg = ResourceIds.getStringValue(
													DeviceInfo.getInstance()
															.getContext(),
													"ipay_network_unconnent");
										}
										showToastAtCenter(msg);
										finishAndCallBack(payResultCode, appSign,
												errMsg);
									}

									@Override
									public void dismissPD() {
										finishAndCallBack(payResultCode, appSign,
												errMsg);
									}
								});
							}
						});
				dialog.show();
			} else {
				finishAndCallBack(payResultCode, appSign, errMsg);
			}

		} else {
			finishAndCallBack(payResultCode, appSign, errMsg);
		}
	}

	public void finishAndCallBack(final int payResultCode,
			final String appSign, final String errMsg) {
		// Teardown order: flush the event log, finish every tracked activity, destroy the account,
		// view and cashier caches, and only then report the result to SDKMain.
		EventLogger.flush();
		ActivityManager.getInstance().finishAllActivity();
		AccountCacheHelper.getInstance().destroy();
		ViewInfoCache.destroy();
		Cashier.destroy();
		SDKMain.getInstance().onPayResult(payResultCode, appSign, errMsg);
	}

	/**
	 * Continues after a payment according to the register lead flag:
	 * 0 finishes, 1 and 2 start the register, 3 opens the small amount password page.
	 */
	private void handleRegLead(int regLeadFlag, String userName, String smsCode,
			boolean isPaySuccess, boolean isWindControl) {
		// without a user name the bind lead falls back to the plain register
		if (regLeadFlag == 2 && TextUtils.isEmpty(userName)) {
			// For example, flag 2 with a null or empty name becomes flag 1, which calls
			// startRegister with an empty name.
			regLeadFlag = 1;
		}
		switch (regLeadFlag) {
			case 0:
				// With flag 0 it finishes only after a successful query. Otherwise nothing happens
				// and the current screen stays.
				if (payFinished) {
					finishFullPyaHubAndCallBack(0,
							SDKMain.getInstance().getAppRespSign(), "");
				}
				break;
			case 1:
				startRegister("", smsCode, isWindControl, isPaySuccess);
				break;
			case 2:
				startRegister(userName, smsCode, isWindControl, isPaySuccess);
				break;
			case 3: {
				Intent in = new Intent();
				in.setClass(PayBaseActivity.this,
						AccountSmallAmountPasswordActivity.class);
				in.putExtra("leadRegFlag", 3);
				in.putExtra("isPaySuccess", isPaySuccess);
				in.putExtra("isWindControl", isWindControl);
				// The result returns to onActivityResult with request code 100.
				startActivityForResult(in, 100);
			}
				break;
			default:
				break;
		}
	}
	
	public final class PayHandler extends Handler {

		public PayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			final int code = msg.arg1;
			final int regLeadFlag = msg.arg2;
			final String errMsg = (String) msg.obj;
			Bundle b = msg.getData();
			// Only a non-empty url replaces webUrl, so an earlier value survives messages that
			// carry none.
			if (b != null && !TextUtils.isEmpty(b.getString("url"))) {
				webUrl = b.getString("url");
			}
			// these codes are confirmed in a dialog that ends the payment
			if (code == 2020
					|| code == 2010) {
				new CommonDialog.Builder(PayBaseActivity.this).setMessage(errMsg)
						.setTitle("提  示").setCancelable(false)
						.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								finishFullPyaHubAndCallBack(code, "", errMsg);
							}
						}).show();

				return;
			}
			switch (msg.what) {
				case MessageConstants.MSG_ACCOUNT_CHANGE_SUCCESSED:
					// Setting needRefresh makes other activities in the stack reload when they
					// next resume.
					needRefresh = true;
					initData();
					if (payFinished)
						finishFullPyaHubAndCallBack(0,
								SDKMain.getInstance().getAppRespSign(), "");
					break;

				case MessageConstants.MSG_ACCOUNT_CHANGE_FAILED:
					initData();
					// Once payment is finished, even a failed account change ends the flow with
					// success code 0.
					if (payFinished) {
						finishFullPyaHubAndCallBack(0,
								SDKMain.getInstance().getAppRespSign(), "");
						return;
					}
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(code,
							errMsg);
					break;

				case MessageConstants.MSG_PAY_FAILED:
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(code,
							errMsg);
					break;

				case MessageConstants.MSG_PAY_PREVORDER_UNKNOW:
				case MessageConstants.MSG_CHARGE_PREVORDER_UNKNOW:
					SDKMain.getInstance().on512Call(PayBaseActivity.this, errMsg);
					break;

				case MessageConstants.MSG_QUERY_SUCCESED:
					// payFinished is set before branching, so later register or account events end
					// the flow with code 0. With flag 0, the pending URL opens and the flow ends
					// with this code. Otherwise obj is used as the user name for the register
					// lead.
					payFinished = true;
					if (regLeadFlag == 0) {
						openWebUrl(webUrl);

						finishFullPyaHubAndCallBack(code,
								SDKMain.getInstance().getAppRespSign(), "");
						return;
					}
					handleRegLead(regLeadFlag, errMsg, ViewInfoCache.getInstance().getSmsCode(), true, false);
					break;

				case MessageConstants.MSG_QUERY_FAILED:
					// Only the listed codes go to handleSpecialCode. Any other code is passed to
					// ErrorWrapper, so for example 339 shows the phone-changed dialog while 6200
					// does not reach it here.
					if (code != 123 && code != 6903 && code != 6420 && code != 6421
							&& code != 6251 && code != 6254 && code != 6252 && code != 6255
							&& code != 6253 && code != 338 && code != 339 && code != 6410
							&& code != -1010 && code != 6411) {
						ErrorWrapper.init(PayBaseActivity.this).onWrapper(code,
								errMsg);
						return;
					}
					handleSpecialCode(code, errMsg, regLeadFlag);
					break;

				case MessageConstants.MSG_REGIST_SUCCESSD:
					needRefresh = true;
					initData();
					if (payFinished) {
						openWebUrl(webUrl);
						finishFullPyaHubAndCallBack(0,
								SDKMain.getInstance().getAppRespSign(), "");
					}
					break;

				case MessageConstants.MSG_REGIST_FAILED:
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(code,
							errMsg);
					break;

				case MessageConstants.MSG_REGIST_CANCEL:
					if (payFinished)
						finishFullPyaHubAndCallBack(0,
								SDKMain.getInstance().getAppRespSign(), "");
					break;

				case MessageConstants.MSG_REGIST_ERROR:
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(code,
							errMsg);
					break;

				case MessageConstants.MSG_ORDER_FAILED:
					// A non-zero flag skips error handling entirely. The register lead runs with
					// payment unsuccessful and windControl true, so startRegister uses reg type 4.
					if (regLeadFlag != 0) {
						handleRegLead(regLeadFlag, errMsg, ViewInfoCache.getInstance().getSmsCode(), false, true);
						return;
					}
					// Same filter as the query-failure case, plus codes 9876 and 6900.
					if (code != 123 && code != 9876 && code != 6903 && code != 6420
							&& code != 6421 && code != 6900 && code != 6251 && code != 6254
							&& code != 6252 && code != 6255 && code != 6253 && code != 338
							&& code != 339 && code != 6410 && code != -1010 && code != 6411) {
						ErrorWrapper.init(PayBaseActivity.this).onWrapper(code,
								errMsg);
						return;
					}
					handleSpecialCode(code, errMsg, regLeadFlag);
					break;

				case MessageConstants.MSG_CHARGE_SUCCESSED:
					/** 充值成功*/
					needRefresh = true;
					showToastAtCenter("充值成功");
					ActivityManager.getInstance().finishToPayHub();
					if (regLeadFlag != 0) {
						handleRegLead(regLeadFlag, errMsg, ViewInfoCache.getInstance().getSmsCode(), true, false);
						return;
					}
					initData();
					break;

				case MessageConstants.MSG_CHARGE_FAILED:
					showToastAtCenter(errMsg);
					// Finishes only this activity. The flow and its caches stay in place.
					finish();
					break;

				default:
					// Code 0 is ignored, and any other code is shown through ErrorWrapper.
					if (code != 0)
						ErrorWrapper.init(PayBaseActivity.this).onWrapper(code,
								errMsg);
					break;
			}
		}
	}

	/**
	 * Groups the result codes by follow-up. Some open a bank card tip dialog, with fixed text
	 * about an expired binding or a changed bank phone, or the server message. Others open a
	 * registration dialog, call a subclass error hook, reload the screen or open the charge
	 * screen. Codes without a case do nothing.
	 */
	private void handleSpecialCode(final int code, final String errorMsg,
			final int regLeadFlag) {
		Logger.log("handleSpecialCode()   code:" + code);
		Logger.log("handleSpecialCode() errMsg:" + errorMsg);
		switch (code) {
			case 101:
			case 320:
			case 321:
			case 1001:
			case 6420:
			case 6421:
				showTipDialog("你的银行卡绑定时间已过期，请重新绑定或选择其他银行卡");
				return;

			case 123:
			case 330:
			case 331:
			case 332:
			case 333:
			case 334:
			case 335:
			case 336:
			case 337:
			case 338:
			case 6200:
			case 6999:
				showTipDialog(errorMsg);
				return;

			case 339:
				showTipDialog("你在银行预留的手机号已更改，请重新绑定或选择其他银行卡");
				return;

			case 340:
			case 341:
			case 342:
			case 343:
			case 344:
			case 6250:
			case 6251:
			case 6252:
			case 6253:
			case 6254:
			case 6255:
				/**注册流程*/
				CommonDialog.Builder builder = new CommonDialog.Builder(
						PayBaseActivity.this);
				builder.setTitle("提示").setMessage(errorMsg).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// User status "T" ends the flow with this failure code. Any other status
						// continues the register lead as unpaid with windControl true; with flag 0
						// and no finished payment, that does nothing.
						if (SDKMain.getInstance().getUserStatus().equals("T")) {
							finishFullPyaHubAndCallBack(code, "", errorMsg);
						} else {
							handleRegLead(regLeadFlag, "", ViewInfoCache.getInstance().getSmsCode(), false, true);
						}
						dialog.dismiss();
						dialog.cancel();
					}
				}).show();
				return;

			case 350:
			case 6410:
				onPayError(errorMsg);
				return;

			case 351:
			case 6411:
				onBindError(errorMsg);
				return;

			case 6903:
				initData();
				return;

			// Opens ChargeActivity when the code equals PayRetCode.PAY_OR_CHARGE. Here break and
			// return have the same effect.
			case PayRetCode.PAY_OR_CHARGE:
				Intent userIntent = new Intent();
				userIntent.setClass(PayBaseActivity.this, ChargeActivity.class);
				startActivity(userIntent);
				break;

			default:
				break;
		}
	}

}
