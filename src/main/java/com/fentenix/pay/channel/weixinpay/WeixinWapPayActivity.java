/*
 * Runs a WeChat H5 payment: it places the order, then either opens the returned weixin link in
 * WeChat or loads the returned page in an invisible WebView until that page redirects to a weixin
 * link. Outcomes are reported through the static WeixinPayHandler.mCallback, after which the
 * activity finishes itself. A delayed handler message bounds the wait for the page, and the
 * finishing flag stops that timeout once WeChat is opened. onActivityResult and onPostResume
 * together detect the return from WeChat, so the result is reported once.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeixinWapPayActivity extends BaseActivity {
	static final String TAG = WeixinWapPayActivity.class.getSimpleName();
	OrderBean orderBean;
	PayInfoBean payInfo;
	WebView webView;
	/**
	 * Page wait limit: 15 * 1000 = 15000 ms after the H5 URL is loaded, message 1 reports failure
	 * unless WeChat was opened first.
	 */
	long timeoutMillis = 15 * 1000;
	/**
	 * Set once a weixin link is intercepted, so the pending timeout message no longer reports
	 * failure.
	 */
	private boolean finishing = false;
	Handler handler;
	private final int WEIXIN_REQUEST_CODE = 987123;
	/**
	 * Set by onActivityResult and cleared at the end of each onPostResume, so only the first
	 * resume after returning acts on it.
	 */
	private boolean returnedFromWeixin = false;
	/**
	 * Empty until the server returns an order ID; every callback report uses this value.
	 */
	String orderId = "";
	/**
	 * Cleared by showUpdateDialog so that a later resume does not report success.
	 */
	private boolean queryOnResume = true;// 返回微信结束之后的第一次onResume才query

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order arrives as a serializable extra keyed by WeixinPayHandler.TAG.
		orderBean = (OrderBean) getIntent().getSerializableExtra(WeixinPayHandler.TAG);
		try {
			setContentView(ResourceIds.getLayoutRes(this, "fentenix_weixin_web"));
		} catch (Resources.NotFoundException e) {
			// Failure is reported and the activity finished only when a callback exists; setup
			// stops in either case.
			if (WeixinPayHandler.mCallback != null) {
				WeixinPayHandler.mCallback.onOrderFail(orderBean.getTransID(), 600, "缺少资源文件  fentenix_weixin_web", null);
				finish();
			}
			return;
		}
		// Handles only message 1, the page timeout posted in startOrder.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (!finishing) {
						finishActivity();
					}
					break;
				}
			}
		};

		webView = (WebView) findViewById(ResourceIds.getIdRes(this, "webView"));
		// Kept invisible, since the page only has to run and redirect.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.clearSslPreferences();

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!TextUtils.isEmpty(url)) {
					Logger.info("webview -- url:" + url);
					// A weixin-scheme redirect is handed to the system so WeChat opens; returning
					// false still lets the WebView go on with the URL.
					if (url.startsWith("weixin")) {
						// 微信 协议
						finishing = true;
						openWeixinUrl(url);
					}
					return false;
				}
				// An empty URL is treated as a failed order.
				finishActivity();
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		// 微信支付需要判断是否装有微信
		if (Build.VERSION.SDK_INT >= 23) {// 不作检测
			// From API 23 the install check is skipped; below that, a missing WeChat is logged
			// with code 0 and the update dialog is shown instead of ordering.
			Logger.info("android6.0直接下单....");
			startOrder();
		} else {
			if (hasWeixinInstalled()) {
				startOrder();
			} else {
				statisticsWeixinPay(0);
				showUpdateDialog();
			}
		}

	}

	/**
	 * 
	 * 判断是否安装微信
	 */
	private boolean hasWeixinInstalled() {

		// Collects every installed package name and checks for WeChat's package; a null list
		// counts as not installed.
		PackageManager pManager = this.getPackageManager();
		List<PackageInfo> packages = pManager.getInstalledPackages(0);

		List<String> packageNames = new ArrayList<String>();
		if (packages != null) {

			for (int i = 0; i < packages.size(); i++) {
				PackageInfo pak = packages.get(i);
				packageNames.add(pak.packageName);
			}
		}

		return packageNames.contains("com.tencent.mm");
	}

	private void startOrder() {
		new OnOrder().onOrder(WeixinWapPayActivity.this, orderBean, new AbstractAsyncTask.Callback() {

			@Override
			public void onCallback(Object result) {
				OrderMsgResponse resp = (OrderMsgResponse) result;
				// A null response is reported as a failed order.
				if (resp == null) {
					Logger.info("resp is null ");

					finishActivity();
					return;
				}
				try {

					Logger.debug(" -------------order id : " + resp.OrderID);

					Logger.debug("++++++++++++++code :" + resp.getRetCode());
					Logger.debug("++++++++++++++PayParam :" + resp.getPayParam());
					Logger.debug("++++++++++++++PayChannel :" + resp.getPayChannel_child());

					// Stored before any branch, so both the later failure reports and the success
					// report carry it.
					if (!TextUtils.isEmpty(resp.getOrderID())) {
						orderId = resp.getOrderID();
						WeixinPayHandler.mCallback.updateOrderID(orderId);
					}

					// 埋点
					Map<String, String> map = new HashMap<String, String>();
					map.put("code", resp.getRetCode() + "");// 返回码

					if (TextUtils.isEmpty(orderBean.getFeeID())) {
						map.put("PayType", "recharge");// 支付方式
					} else {
						map.put("PayType", "pay");// 支付方式
					}
					// 统计支付渠道下单返回的码
					SessionTracker.logEvent("wechatpay_interface", map);

					if (resp.getRetCode() == 0) {
						// 调起微信
						if (!TextUtils.isEmpty(resp.getPayParam())) {
							payInfo = new PayInfoBean();
							payInfo.setPayParam(resp.getPayParam());
							payInfo.setOrderID(resp.getOrderID());

							try {
								// payParam must be a JSON object whose url field picks the path: a
								// url starting with weixin opens WeChat directly, while an https
								// page is loaded in the WebView with the timeout armed. A missing
								// url, bad JSON or an empty payParam all end in finishActivity.
								JSONObject json = new JSONObject(resp.getPayParam());
								String payParam_url = json.isNull("url") ? "" : json.getString("url");
								if (!TextUtils.isEmpty(payParam_url)) {
									if (payParam_url.startsWith("weixin")) {
										openWeixinUrl(payParam_url);
									} else {
										// h5页面加载参数设置
										String weixin_referer = PayConfigHelper.getInstance().getWeiXin_Referer();
										Logger.info("--当前weixin_referer--：" + weixin_referer);

										// When the config supplies a referer, it is sent as the
										// Referer header with the page request; otherwise the page
										// loads without extra headers.
										if (!TextUtils.isEmpty(weixin_referer)) {
											Map<String, String> extraHeaders = new HashMap<String, String>();
											extraHeaders.put("Referer", weixin_referer);
											extraHeaders.put("Upgrade-Insecure-Requests", "1");
											webView.loadUrl(payParam_url, extraHeaders);
										} else {
											webView.loadUrl(payParam_url);
										}

										// Armed only on the WebView path; a direct weixin link
										// never waits on it.
										Message message = new Message();
										message.what = 1;
										handler.sendMessageDelayed(message, timeoutMillis);
									}
								} else {
									finishActivity();
								}
							} catch (Exception e) {
								finishActivity();
							}

						} else {
							finishActivity();
						}

					} else {
						// 需要查询的情况
						if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
							// 通知主页去查询
							WeixinPayHandler.mCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
							// Codes 6110 and 6111 hand the order to the caller for a status query
							// and close without reporting failure.
							finish();
						} else {
							// Other codes are logged with statistic code 2 and reported failed
							// with the server's details.
							statisticsWeixinPay(2);
							WeixinPayHandler.mCallback.onOrderFail(orderId, resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
							finish();
						}

					}

				} catch (Exception e) {
					// Any exception while handling the response ends in a failure report.
					Logger.info(e.toString());
					finishActivity();

				}
			}
		});
	}

	/**
	 * 提示更新微信的弹框
	 */
	final void showUpdateDialog() {
		/**
		 * 不调用resume的查询
		 */
		queryOnResume = false;
		// 弹出对话框
		new CommonDialog.Builder(this).setTitle("支付提示").setCancelable(false).setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog cannot be cancelled, so this button is the only way out; it reports a
				// pay failure with code 0 and an empty message.
				dialog.dismiss();
				dialog.cancel();
				WeixinPayHandler.mCallback.onPayFail(orderId, 0, "", null);
				finish();
			}
		}).show();

	}

	/**
	 * 从微信返回后做标记
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request or result code counts as a return from WeChat; the payment outcome is not
		// read here.
		returnedFromWeixin = true;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// OnorderSuccess is reported on each return, while onPaySuccess and finish follow only if
		// the update dialog was never shown.
		if (returnedFromWeixin) {
			if (WeixinPayHandler.mCallback != null) {
				WeixinPayHandler.mCallback.OnorderSuccess();
			}
			if (queryOnResume) {// 返回微信结束之后的第一次onResume才query
				Logger.info("===开始查询微信结果===");
				if (WeixinPayHandler.mCallback != null) {
					// Reports success with the order ID and no extra data.
					WeixinPayHandler.mCallback.onPaySuccess(orderId, null);
				}
				finish();
			}
		}

		// Reset on every resume, so a later resume without another return from WeChat does
		// nothing.
		returnedFromWeixin = false;
	}

	/**
	 * Shared failure exit: reports code 600 with a fixed message when a callback exists, then
	 * closes.
	 */
	public void finishActivity() {
		if (WeixinPayHandler.mCallback != null) {
			WeixinPayHandler.mCallback.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
		}
		finish();
	}

	/**
	 * 微信支付掉起返回码统计
	 * 
	 * @param code
	 *            0 未安装 ，2 支付失败，1 出现异常
	 */
	public static void statisticsWeixinPay(int code) {
		// 统计微信支付返回码
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", String.valueOf(code));
		SessionTracker.logEvent("weixinpay_return_code", map);
	}

	/**
	 * Back is ignored, so the activity closes only through the payment outcome paths.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	private void openWeixinUrl(String payParam_url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(payParam_url));
			// Started for result so that coming back from WeChat reaches onActivityResult and then
			// onPostResume.
			startActivityForResult(intent, WEIXIN_REQUEST_CODE);
		} catch (Exception e) {
			Logger.info("未安装微信或者版本过低" + e.toString());
			// Failure to open the link is logged with statistic code 1, and the update dialog is
			// shown.
			statisticsWeixinPay(1);
			showUpdateDialog();
		}
	}
}
