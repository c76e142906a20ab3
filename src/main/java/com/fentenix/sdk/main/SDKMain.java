package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.response.AccountResponse;
import com.fentenix.account.channel.ipay.response.AccountResponseAlt;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.MessageConstants;
import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.LoadingReqListener;
import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.interfaces.paycode.PayRetCode;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付主控：开始会话并打开收银台，按支付方式分发订单，支付结果以消息(MessageConstants)发给收银台界面，
 * 最终结果回调给应用
 */
public class SDKMain implements PayCallback {
	public static boolean isClick = true;

	private static SDKMain instance;

	private String appId = "";
	private String payInfo;
	private IPayResultCallback payResultCallback;
	private Handler handler;
	private Activity activity; // 发起当前订单的界面
	private OrderBean currOrder;
	private String currOrderId = "";
	private String appRespSign = "";
	private Open_Schema openSchema;
	private OpenInfo_Schema[] openInfoSchema;

	private SDKMain() {
	}

	public static synchronized SDKMain getInstance() {
		if (instance == null) {
			instance = new SDKMain();
		}
		return instance;
	}

	public void init(Activity activity, int screenType, String appId) {
		DeviceInfo.getInstance().setContext(activity);
		DeviceUtil.screenType = screenType;
		this.appId = appId;
	}

	/**
	 * 开始支付会话：服务器应答填充收银台数据后打开收银台，被拒绝时以 3 结束
	 */
	public void beginSession(final Activity activity, String payInfo, IPayResultCallback callback) {
		this.payInfo = payInfo;
		this.payResultCallback = callback;
		isClick = true;
		SessionTracker.startSession();
		HttpReqTask.getInstance().setTokenId("");
		HttpReqTask.getInstance().beginSession(appId, payInfo, new LoadingReqListener(activity, "正在打开收银台...") {
			@Override
			protected void onResult(JSONObject json) {
				AccountResponse response = (AccountResponse) Response.decodeJson(AccountResponse.class, json);
				if (response.getmHeader().RetCode != 0) {
					String msg = response.getmHeader().ErrMsg;
					if (TextUtils.isEmpty(msg)) {
						msg = ResourceIds.getStringValue(activity, "ipay_network_unconnent");
					}
					onPayResult(3, "", msg);
					return;
				}
				updateCashier(response);
				User_Schema user = response.getUserSchema();
				if (user != null && !TextUtils.isEmpty(user.voucher)) {
					AccountCacheHelper.getInstance().addOrUpdateAccount(activity, user);
				}
				JSONObject body = json.optJSONObject("Body");
				if (body != null && body.has("ClientCfg")) {
					ClientCfg_Schema clientCfg = (ClientCfg_Schema) ABSIO.decodeSchema(ClientCfg_Schema.class,
							body.optJSONObject("ClientCfg"));
					PayConfigHelper.getInstance().updateClientCfg(clientCfg);
				}
				HttpReqTask.getInstance().setTokenId(Cashier.instance().getOrder().TransID);
				activity.startActivity(new Intent(activity, PayHubActivity.class));
			}
		});
	}

	/** 开始会话、登录、注册的应答(AccountResponse 格式)更新收银台数据 */
	private void updateCashier(Response response) {
		if (response instanceof AccountResponse) {
			AccountResponse r = (AccountResponse) response;
			updateCashier(r.getAccountSchema(), r.orderSchema, r.paytypeSchemas, r.viewSchema, r.openSchema);
		} else if (response instanceof AccountResponseAlt) {
			AccountResponseAlt r = (AccountResponseAlt) response;
			updateCashier(r.getAccountSchema(), r.orderSchema, r.paytypeSchemas, r.viewSchema, r.openSchema);
		}
	}

	private void updateCashier(Account_Schema account, Order_Schema order, Paytype_Schema[] chargeTypes,
			View_Schema view, Open_Schema open) {
		Cashier.instance().notifyFeeInfo(order);
		Cashier.instance().notifyPayTypeInfo(order);
		Cashier.instance().notifyAccountInfo(account);
		Cashier.instance().notifyChargeTypeInfo(chargeTypes);
		ViewInfoCache.getInstance().notifyInitOrUpdate(view);
		if (open != null) {
			openSchema = open;
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void sendMessage(int what, int retCode, int leadRegFlag, String msg) {
		isClick = true;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, retCode, leadRegFlag, msg));
		}
	}

	/** 结束支付：清理本次会话并回调应用 */
	public void onPayResult(int resultCode, String signValue, String resultInfo) {
		IPayResultCallback callback = payResultCallback;
		payResultCallback = null;
		handler = null;
		activity = null;
		currOrder = null;
		currOrderId = "";
		appRespSign = "";
		openSchema = null;
		openInfoSchema = null;
		isClick = true;
		SessionTracker.endSession();
		if (callback != null) {
			callback.onPayResult(resultCode, signValue, resultInfo);
		}
	}

	public String getAppRespSign() {
		return appRespSign;
	}

	/*************************** 收银台数据 ***************************/

	/** 用户状态：Q 未登录，R 已登录，T 已设支付密码 */
	public String getUserStatus() {
		return Cashier.instance().getUserType();
	}

	public Open_Schema getOpenSchema() {
		return openSchema;
	}

	public OpenInfo_Schema[] getOpenInfoSchema() {
		return openInfoSchema;
	}

	public void updateAccountBindList(Open_Schema open, OpenInfo_Schema[] openInfos) {
		openSchema = open;
		openInfoSchema = openInfos;
	}

	public int getFinalPay() {
		return Cashier.instance().getOrder().Price;
	}

	public int getFinalPay(Paytype_Schema paytype) {
		return Cashier.instance().getFinalPay(paytype);
	}

	public String getWaresName() {
		return Cashier.instance().getOrder().WaresName;
	}

	/** 银行卡支付的最低金额 */
	public int getmPayTypeMin() {
		Paytype_Schema bankCard = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_FASTPAY);
		return bankCard == null ? 0 : bankCard.Minpayfee;
	}

	public Paytype_Schema getmCurrPayType() {
		return Cashier.instance().getmCurrPaytypeSchema();
	}

	public ArrayList<Paytype_Schema> getmFilterPayType() {
		return Cashier.instance().getPayTypes();
	}

	public List<Paytype_Schema> getChargeType() {
		return Cashier.instance().getChargeTypes();
	}

	public boolean isBankCardBind() {
		return getCardBindBeans() != null;
	}

	/** 已绑定的银行卡，没有时为 null */
	public List<PaySchemaBean> getCardBindBeans() {
		List<PaySchemaBean> cards = Cashier.instance().getAccount().CardList;
		return cards.isEmpty() ? null : cards;
	}

	public PaySchemaBean getCurCardBind(int index) {
		List<PaySchemaBean> cards = getCardBindBeans();
		return cards == null || index >= cards.size() ? null : cards.get(index);
	}

	/*************************** 下单 ***************************/

	public OrderBean bulidPayInfo(Paytype_Schema paytype) {
		return buildOrder(paytype, getFinalPay(paytype), Cashier.instance().getOrder().FeeID);
	}

	/** 充值订单：计费点为空，金额为充值金额(分) */
	public OrderBean buildChargeInfo(Paytype_Schema paytype, int amount) {
		OrderBean order = buildOrder(paytype, amount, "");
		order.setCharge(true);
		return order;
	}

	public OrderBean bulidBindCardInfo(Paytype_Schema paytype) {
		return bulidPayInfo(paytype);
	}

	private OrderBean buildOrder(Paytype_Schema paytype, int price, String feeID) {
		Order_Schema orderInfo = Cashier.instance().getOrder();
		OrderBean order = new OrderBean();
		order.setPayChannel(paytype);
		order.setPayInfo(payInfo);
		order.setTransID(orderInfo.TransID);
		order.setFeeID(feeID);
		order.setOriginalPrice(orderInfo.Price);
		order.setFinalPayPrice(price);
		order.setMinPayFee(paytype.Minpayfee);
		order.setMaxPayFee(paytype.MaxPayFee);
		order.setDiscount(paytype.Discount);
		order.setRechrRate(paytype.RechrRate);
		order.setIfSplit(paytype.IfSplit);
		order.setBalance(Cashier.instance().getBalance());
		if (paytype.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY && isBankCardBind()) {
			order.setPayByBind(OrderBean.FLAG_PAYWITHBIND);
		}
		if (paytype.PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU || paytype.PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA) {
			MobileCardConfig config = new MobileCardConfig();
			config.init(paytype.PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU ? PayConfigHelper.getInstance().getMobiCfg()
					: PayConfigHelper.getInstance().getGameCfg());
			order.setConfigInfo(config);
		}
		return order;
	}

	/** 交给订单支付方式的处理类(PayChannelSheme)，没有处理类时为不支持的支付方式 */
	public void startPay(OrderBean order, Activity activity) {
		this.currOrder = order;
		this.activity = activity;
		Cashier.instance().setmCurrPaytypeSchema(order.getPayChannel());
		PayChannelInterface channel;
		try {
			channel = (PayChannelInterface) Class.forName(order.getPayChannelEntry()).newInstance();
		} catch (Exception e) {
			Logger.e("pay channel " + order.getPayChannelName() + ": " + e);
			sendMessage(MessageConstants.MSG_ORDER_FAILED, PayRetCode.DONT_SUPPORT_PAYTYPE, 0, "不支持的支付方式");
			return;
		}
		channel.startPay(order, this, activity);
	}

	public void startCharge(OrderBean order, Activity activity) {
		startPay(order, activity);
	}

	private boolean isCharge() {
		return currOrder != null && currOrder.isCharge();
	}

	/** 查询当前订单的结果 */
	private void queryPayResult() {
		final boolean charge = isCharge();
		int payType = currOrder != null ? currOrder.getPayChannel().PayType : 0;
		new QueryPayResult(activity).queryPayResult(charge, currOrderId, payType, new QueryPayResultCallback() {
			@Override
			public void onQueryPayResultSuccess(QueryRsp response) {
				appRespSign = response.getAppRespSign();
				if (charge) { // 充值到账
					Cashier.instance().getAccount().Balance += currOrder.getFinalPayPrice();
				}
				sendMessage(charge ? MessageConstants.MSG_CHARGE_SUCCESSED : MessageConstants.MSG_QUERY_SUCCESED, 0,
						ViewInfoCache.getInstance().getRegLeadFlag(), ViewInfoCache.getInstance().getRegInfo());
			}

			@Override
			public void onQueryPayResultFail(int code, String errMsg, Object... extra) {
				sendMessage(charge ? MessageConstants.MSG_CHARGE_FAILED : MessageConstants.MSG_QUERY_FAILED, code, 0,
						errMsg);
			}
		});
	}

	/** 上一笔订单状态未知：可继续查询 */
	public void on512Call(Activity activity, String msg) {
		this.activity = activity;
		new CommonDialog.Builder(activity).setTitle("提  示").setMessage(msg).setCancelable(false)
				.setPositiveButton("继续查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						queryPayResult();
					}
				}).setNegativeButton("取  消", null).show();
	}

	/*************************** PayCallback ***************************/

	@Override
	public void OnorderSuccess() {
		isClick = true;
	}

	@Override
	public void onPaySuccess(String orderId, View_Schema view) {
		isClick = true;
		currOrderId = orderId;
		ViewInfoCache.getInstance().notifyInitOrUpdate(view);
		queryPayResult();
	}

	@Override
	public void onPayFail(String orderId, int code, String msg, View_Schema view) {
		sendMessage(isCharge() ? MessageConstants.MSG_CHARGE_FAILED : MessageConstants.MSG_PAY_FAILED, code, 0, msg);
	}

	@Override
	public void onPayCancel(int code) {
		sendMessage(MessageConstants.MSG_PAY_CANCEL, code, 0, null);
	}

	@Override
	public void onOrderFail(String orderId, int code, String msg, String payInfo) {
		onOrderFail(orderId, code, msg, 0, null);
	}

	@Override
	public void onOrderFail(String orderId, int code, String msg, String payInfo, View_Schema view) {
		onOrderFail(orderId, code, msg, 0, view);
	}

	@Override
	public void onOrderFail(String orderId, int code, String msg, int leadRegFlag, View_Schema view) {
		currOrderId = orderId;
		ViewInfoCache.getInstance().notifyInitOrUpdate(view);
		sendMessage(MessageConstants.MSG_ORDER_FAILED, code, leadRegFlag, msg);
	}

	@Override
	public void onQueryPrev(String orderId, Paytype_Schema payType, int retCode, String errMsg) {
		currOrderId = orderId;
		sendMessage(isCharge() ? MessageConstants.MSG_CHARGE_PREVORDER_UNKNOW
				: MessageConstants.MSG_PAY_PREVORDER_UNKNOW, retCode, 0, errMsg);
	}

	@Override
	public void update(int state) {
		isClick = true;
	}

	@Override
	public void updateOrderID(String orderId) {
		isClick = true;
		currOrderId = orderId;
	}

	/*************************** 账号 ***************************/

	public void userAuth(Activity activity, LoginEntity entity) {
		new IpayAccountApi().userAuth(activity, entity, authCallback(MessageConstants.MSG_ACCOUNT_CHANGE_SUCCESSED,
				MessageConstants.MSG_ACCOUNT_CHANGE_FAILED));
	}

	public void userRegister(Activity activity, LoginEntity entity) {
		new IpayAccountApi().userRegister(activity, entity, authCallback(MessageConstants.MSG_REGIST_SUCCESSD,
				MessageConstants.MSG_REGIST_FAILED));
	}

	/** 登录/注册成功时应答刷新收银台数据 */
	private IAuthCallback authCallback(final int successWhat, final int failWhat) {
		return new IAuthCallback() {
			@Override
			public void onCallBack(int status, Response response) {
				if (status == 0 || status == 3112) {
					updateCashier(response);
					sendMessage(successWhat, 0, 0, null);
				} else {
					sendMessage(failWhat, status, 0, response != null ? response.getmHeader().ErrMsg : null);
				}
			}
		};
	}

	public void bindingAccount(IHttpReqTaskListener listener) {
		HttpReqTask.getInstance().bindingAccount(listener);
	}

	public void unBindingAccount(String id, IHttpReqTaskListener listener) {
		HttpReqTask.getInstance().unBindingAccount(id, listener);
	}

	/** @param payPwd 已加密的支付密码 */
	public void paypwdCheck(String payPwd, IHttpReqTaskListener listener) {
		HttpReqTask.getInstance().paypwdCheck(payPwd, listener);
	}

	/** @param oldPwd 明文支付密码 */
	public void setNoPwdLimit(int noPwdLimit, String oldPwd, IHttpReqTaskListener listener) {
		HttpReqTask.getInstance().setNoPwdLimit(noPwdLimit, AesKeyCryptor.encodePwd(oldPwd), listener);
	}

	/** 密码均已加密，原密码可为空 */
	public void setPayPwd(String oldPayPwd, String payPwd, IHttpReqTaskListener listener) {
		HttpReqTask.getInstance().setPayPwd(oldPayPwd, payPwd, listener);
	}
}
