/*
 * Creates a payment order through OnOrder, then sends the returned pay URL either straight to an
 * external app through an mqqapi intent or into a hidden WebView whose navigations are watched for
 * that same scheme. Every outcome goes out through the static QQPayHandler.mCallback: order
 * failure, prior-order query, pay success after returning from the external app, or pay failure
 * when the app cannot be opened. onCreate sets up the WebView and the timeout handler before
 * startOrder runs, because the order callback uses both. The resultReturned and querying flags
 * decide in onPostResume whether success is reported.
 */
package com.fentenix.pay.channel.qqpay;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QQWapPayActivity extends BaseActivity {
    /**
     * Stays invisible; it only loads the pay URL so that shouldOverrideUrlLoading can catch a
     * redirect to the mqqapi scheme.
     */
    WebView webView;
    /**
     * Milliseconds (15 s) the WebView gets after loadUrl before the handler fails the order
     * through finishActivity.
     */
    long timeout = 15000;
    /**
     * Set once an mqqapi URL is caught inside the WebView, so the delayed timeout message no
     * longer closes the activity.
     */
    private boolean finished = false;
    Handler handler;
    /**
     * Starts empty and is replaced only by a non-empty order ID from the response, so failure
     * callbacks sent before that carry an empty string.
     */
    String orderID = "";
    static final String TAG = QQWapPayActivity.class.getSimpleName();
    OrderBean orderBean;
    PayInfoBean payInfoBean;
    /**
     * URL prefix that marks a hand-off to the external app rather than a page for the WebView to
     * load.
     */
    private final String QQ_SCHEME = "mqqapi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is set so that the missing-layout path can still report the
        // order's transaction ID.
        orderBean = (OrderBean) getIntent().getSerializableExtra(QQPayHandler.TAG);
        try {
            // If the layout resource cannot be found, the order is failed with code 600 and the
            // rest of onCreate is skipped.
            setContentView(ResourceIds.getLayoutRes(this, "fentenix_weixin_web"));
        } catch (Resources.NotFoundException e) {
            if (QQPayHandler.mCallback != null) {
                QQPayHandler.mCallback.onOrderFail(orderBean.getTransID(), 600, "缺少资源文件  fentenix_weixin_web", null);
                finish();
            }
            return;
        }

        // Message what=1 is the WebView timeout posted in startOrder; it fails the order only
        // while finished is still false.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (!finished)
                        finishActivity();
                }
            }
        };

        webView = (WebView) findViewById(ResourceIds.getIdRes(this, "webView"));
        webView.setVisibility(View.INVISIBLE);

        WebSettings webSettings = webView.getSettings();
        //设置支持javascript脚本。
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Drops any SSL error choices the WebView has remembered, so certificate errors are not
        // silently carried over.
        webView.clearSslPreferences();

        WebChromeClient wmChromeClient = new WebChromeClient();
        webView.setWebChromeClient(wmChromeClient);

        //设置WebViewClient以截取QQ支付的跳转链接
        WebViewClient wmWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL counts as failure: the order is failed and returning true stops the
                // load.
                if (!TextUtils.isEmpty(url)) {
                    Logger.debug("webview -- url:" + url);
                    // An mqqapi URL is handed to the system as an ACTION_VIEW intent; if no
                    // activity can take it, the install dialog reports pay failure instead.
                    if (url.startsWith(QQ_SCHEME)) {
                        finished = true;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // Launched for result so that onActivityResult marks the return and
                            // onPostResume can then report success.
                            startActivityForResult(intent, QQ_REQUEST_CODE);
                        } catch (Exception e) {
                            Logger.debug("未安装QQ或者版本过低" + e.toString());
                            showInstallQQDialog();
                        }
                        return false;
                    }
                    return false;
                } else {
                    finishActivity();
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        };
        webView.setWebViewClient(wmWebViewClient);

        // From API 23 the installed-package check is skipped and the order is placed directly;
        // below that, the order is placed only when isQQInstalled finds the package.
        if (Build.VERSION.SDK_INT >= 23) {
            //android6.0
            Logger.debug("android6.0直接下单....");
            startOrder();
        } else {
            if (isQQInstalled()) {
                startOrder();
            } else {
                showInstallQQDialog();
            }
        }

    }

    /**
     * 判断qq是否已安装
     */
    private boolean isQQInstalled() {
        // Collects the names of all installed packages (flags 0) and checks for one exact package
        // name; a null list gives false.
        PackageManager manager = getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);

        List<String> pkgNameList = new ArrayList<>();
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo info = pkgList.get(i);
                pkgNameList.add(info.packageName);
            }
        }

        return pkgNameList.contains("com.tencent.mobileqq");
    }

    /**
     * Set by onActivityResult and cleared at the end of every onPostResume, so each return from
     * the external app is handled once.
     */
    private boolean resultReturned = false;
    /**
     * Cleared by showInstallQQDialog so that a later return does not report pay success after
     * failure was already reported.
     */
    private boolean querying = true;
    private final int QQ_REQUEST_CODE = 987124;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and data are not checked; any return into this activity
        // counts.
        resultReturned = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // OnorderSuccess is sent on every handled return; onPaySuccess with the current orderID
        // and finish follow only while querying is still true.
        if (resultReturned) {
            if (QQPayHandler.mCallback != null) {
                QQPayHandler.mCallback.OnorderSuccess();
            }
            if (querying) {
                Logger.debug("===开始查询QQ结果===");
                if (QQPayHandler.mCallback != null) {
                    QQPayHandler.mCallback.onPaySuccess(orderID, null);
                }
                finish();
            }
        }
        resultReturned = false;
    }

    @Override
    public void onBackPressed() {
        // 忽略返回键
    }

    /**
     * 开始下单接口
     */
    private void startOrder() {
        AbstractAsyncTask.Callback callback = new AbstractAsyncTask.Callback() {

            @Override
            public void onCallback(Object result) {
                // Runs when OnOrder completes; a null response fails the order straight away.
                OrderMsgResponse resp = (OrderMsgResponse) result;
                if (null == resp) {
                    Logger.debug("resp is null ");
                    finishActivity();
                } else {
                    try {
                        Logger.info(" -------------order id : " + resp.OrderID);
                        Logger.info("++++++++++++++code :" + resp.getRetCode());
                        Logger.info("++++++++++++++PayParam :" + resp.getPayParam());
                        Logger.info("++++++++++++++PayChannel :" + resp.getPayChannel_child());
                        // Only a non-empty ID replaces orderID, and updateOrderID passes it on so
                        // later callbacks carry the same ID.
                        if (!TextUtils.isEmpty(resp.getOrderID())) {
                            orderID = resp.getOrderID();
                            QQPayHandler.mCallback.updateOrderID(orderID);
                        }

                        //=====================================================
                        // 收集订单上报
                        //=====================================================
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Event parameters are the return code plus "pay" when the order has a fee
                        // ID, otherwise "recharge".
                        params.put("code", resp.getRetCode() + "");
                        if (!TextUtils.isEmpty(orderBean.getFeeID())) {
                            params.put("PayType", "pay");
                        } else {
                            params.put("PayType", "recharge");
                        }
                        SessionTracker.logEvent("qqpay_interface", params);

                        // Code 0 with a non-empty PayParam is parsed as JSON and its "url" picks
                        // the route: a value starting with mqqapi launches the external app and
                        // returns, while a web address is loaded in the WebView and the 15000 ms
                        // timeout is armed.
                        if (resp.getRetCode() == 0) {
                            if (!TextUtils.isEmpty(resp.getPayParam())) {
                                payInfoBean = new PayInfoBean();
                                payInfoBean.setPayParam(resp.getPayParam());
                                payInfoBean.setOrderID(resp.getOrderID());

                                try {
                                    JSONObject object = new JSONObject(resp.getPayParam());
                                    String url = "";
                                    // A missing or JSON-null url leaves it empty, which ends in
                                    // finishActivity.
                                    if (!object.isNull("url")) {
                                        url = object.getString("url");
                                    }
                                    if (!TextUtils.isEmpty(url)) {
                                        if (url.startsWith(QQ_SCHEME)) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(url));
                                                startActivityForResult(intent, QQ_REQUEST_CODE);
                                            } catch (Exception e) {
                                                Logger.debug("未安装QQ或者版本过低" + e.toString());
                                                showInstallQQDialog();
                                            }
                                            return;
                                        }
                                        webView.loadUrl(url);
                                        // The timeout is posted only on the WebView path; after
                                        // timeout ms it calls finishActivity unless finished was
                                        // set first.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        handler.sendMessageDelayed(msg, timeout);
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
                            // Codes 6110 and 6111 go to onQueryPrev with the response's order ID;
                            // any other non-zero code goes to onOrderFail with the current orderID
                            // and the response's error details, and both paths close without the
                            // generic 600 failure.
                            if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                                QQPayHandler.mCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
                            } else {
                                QQPayHandler.mCallback.onOrderFail(orderID, resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
                            }
                            finish();
                        }

                    } catch (Exception e) {
                        // Any exception while handling the response ends in the generic code-600
                        // failure.
                        Logger.debug(e.toString());
                        finishActivity();
                    }
                }
            }
        };
        //创建订单
        new OnOrder().onOrder(this, orderBean, callback);
    }

    /**
     * The dialog is not cancelable, so the only way out is its button, which reports onPayFail
     * with code 0 and an empty message and then closes the activity.
     */
    final void showInstallQQDialog() {
        // Keeps onPostResume from reporting pay success after this failure.
        querying = false;
        new CommonDialog.Builder(QQWapPayActivity.this)
                .setTitle("支付提示")
                .setCancelable(false)
                .setMessage("请安装最新版本QQ客户端.")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                QQPayHandler.mCallback.onPayFail(orderID, 0, "", null);
                                QQWapPayActivity.this.finish();
                            }
                        }
                ).show();
    }

    /**
     * 关闭页面并回调下单失败
     */
    public void finishActivity() {
        // Generic failure with code 600 and the current orderID, which is still empty if no order
        // ID has been received.
        if (QQPayHandler.mCallback != null) {
            QQPayHandler.mCallback.onOrderFail(orderID, 600, "支付通道维护中，请使用其他方式支付", null);
        }
        finish();
    }
}
