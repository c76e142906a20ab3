/*
 * Shows the payment page in a WebView and turns its final redirect into a result code for
 * TenpayWapPayActivity. onCreate loads the URL passed under PARAM_REQUIRED_STRING_URL. The
 * WebViewClient catches any navigation to the local callback prefix and reads pay_result from it.
 * The back key and the header button both go through backToTenpay's confirmation dialog. Every
 * exit that reports a result goes through back, which sets RESULT_OK with the code under QueryTAG
 * and finishes.
 */
package com.fentenix.pay.channel.tenpay.wap;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

/**
 *
 * 功能描述: 财付通wap展示界面<br>
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = WebActivity.class.getSimpleName();
	/**
	 * Intent extra key the caller uses to pass the page URL.
	 */
	public static final String PARAM_REQUIRED_STRING_URL = "PARAM_REQUIRED_STRING_URL";
	private WebView webView;
	private RelativeLayout backLayout;
	private TextView titleView;
	private TextView messageView;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutRes(this, "ipay_common_webview_layout"));
		String strURL = getIntent().getStringExtra(PARAM_REQUIRED_STRING_URL);
		
		webView = (WebView) findViewById(ResourceIds.getIdRes(this, "about_contents"));
		backLayout = (RelativeLayout) findViewById(ResourceIds.getIdRes(this,"rl_left_activity"));
		titleView = (TextView) findViewById(ResourceIds.getIdRes(this,"tv_left_activity_title"));
		messageView = (TextView) findViewById(ResourceIds.getIdRes(this,"tv_left_activity_msg"));

		titleView.setText("爱贝收银台");
		messageView.setText("财付通支付");
		backLayout.setOnClickListener(this);

		// Only the exact empty string takes the error branch.
		if (!"".equals(strURL)) {
			webView.getSettings().setJavaScriptEnabled(true);
			// LOAD_NO_CACHE makes every load come from the network instead of the WebView cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			WebSettings settings = webView.getSettings();
			settings.setSupportZoom(true);// 支持缩放
			settings.setBuiltInZoomControls(true);// 显示缩放按钮
            webView.loadUrl(strURL);
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Navigations that start with this prefix carry the result: if UrlParaAnaly
                    // returns "0" for pay_result the code is back(0); "5" gives back(1), and a
                    // missing value also gives back(1).
                    String strCallBack = "http://127.0.0.1/";
                    Logger.debug(url);
                    // 检查URL中是否包含strCallBack头，如果包含，说明是交易完成后的提示页面回调
                    if (null != url && url.startsWith(strCallBack)) {
                        // 取出交易状态的参数值，如果为"0"，表示支付成功
                        String payResult = UrlParaAnaly.URLPara(url,"pay_result");

                        if (!TextUtils.isEmpty(payResult)) {
                            int nPayResult = Integer.parseInt(payResult);
                            if (0 == nPayResult) {
                                back(0);
                            } else {
                                back(1);
                            }
                        } else {
                            back(1);
                        }

                        // Returning true stops the WebView from loading the callback URL; the
                        // false below lets every other page load normally.
                        return true;
                    }

                    // 其他页面由WebView继续加载
                    return false;
                }

            });
		}else{
			// The activity finishes without calling setResult, so the caller receives no QueryTAG
			// code.
			Toast toast = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
	}
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Back first walks through the page history, so the abandon dialog appears only on the
		// first page.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			backToTenpay();
		}
	}
	@Override
	public void onClick(View v) {
		// Compares the clicked view with the header layout id, resolved by resource name as in
		// onCreate.
		if(v.getId() == ResourceIds.getIdRes(this, "rl_left_activity")){
			backToTenpay();
		}
	}

	/**
	 * The positive button ("取消", cancel) only closes the dialog and stays on the page; the
	 * negative button ("确认", confirm) abandons the payment with code 2.
	 */
	public void backToTenpay() {
		new CommonDialog.Builder(WebActivity.this)
				.setTitle("提示").setCancelable(false)
				.setMessage("是否放弃支付?")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				}).setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
						back(2);
					}
				}).show();
	}


	/**
	 * type is 0 for success, 1 for failure and 2 for cancel; the result is always RESULT_OK, so
	 * the caller tells outcomes apart only by this extra.
	 */
	public void back(int type) {
		Intent intent = new Intent();
		intent.putExtra(TenpayWapPayActivity.QueryTAG, type);
		setResult(RESULT_OK, intent);
		finish();
	}
}
