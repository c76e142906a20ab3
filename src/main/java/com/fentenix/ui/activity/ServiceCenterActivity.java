/*
 * Shows a help page in a WebView under a title bar whose back control closes the screen. onCreate
 * inflates the layout, sets both titles, turns JavaScript on and zoom controls off, and attaches
 * the two clients before loading anything. It then loads the help URL from the PayConfigHelper
 * singleton. The web client keeps navigation inside the view, except tel: links, which go to the
 * dialer. onDestroy releases the WebView.
 */
package com.fentenix.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.view.TitleBarManageUI;

import java.util.Map;

//设置界面 -- 爱贝服务中心
@SuppressLint("SetJavaScriptEnabled")
public class ServiceCenterActivity extends BaseActivity {
	private TitleBarManageUI titleBar;
	private RelativeLayout backLayout;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The layout and view ids are looked up by name at run time through ResourceIds, so these
		// names must match the resources packaged with the app.
		setContentView(ResourceIds.getLayoutRes(this, "ipay_ui_service_center_layout"));
		View titleBarView = findViewById(ResourceIds.getIdRes(this, "title_bar"));
		titleBar = new TitleBarManageUI(this, titleBarView);
		String masterTitle = "爱贝服务中心";
		String subTitle = "爱贝收银台";
		titleBar.setMasterTitle(masterTitle);
		titleBar.setSubTitle(subTitle);

		backLayout = (RelativeLayout) titleBarView.findViewById(ResourceIds.getIdRes(this,"title_bar_layout_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(ResourceIds.getIdRes(this, "aipay_service_view"));
		// Whatever size the layout gave the web view is replaced with match-parent in both
		// directions.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 关闭内置缩放控件
		webSettings.setBuiltInZoomControls(false);
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);
		String url = PayConfigHelper.getInstance().getHelpUrl();
		// A null or empty help URL leaves the view blank instead of loading anything.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	WebChromeClient chromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			Log.d("",""+"progress:"+progress);
		};
	};

	WebViewClient webClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		};

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		};

		// Every branch returns true, so the WebView never follows a link on its own. Non-tel URLs
		// are loaded again explicitly in this same view, which keeps them out of an external
		// browser.
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			//处理webview中不能拨打电话的问题
			if(url.startsWith("tel:")) { 
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 没有拨号应用(如平板)
				}
			} else { 
				view.loadUrl(url);
			}
			return true; 
		};

		// If the back key arrives here and the page has history, the view steps back one page and
		// the event is consumed. Otherwise the default handling decides.
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Handle the key event
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& view.canGoBack()) {
				view.goBack();
				return true;
			}
			return super.shouldOverrideKeyEvent(view, event);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		};
	};
	
	/**
	 * Both loadUrl overloads do nothing while webView is null, for example if called before
	 * onCreate has found the view.
	 */
	public void loadUrl ( String url) {
		if(null != webView){
			webView.loadUrl(url);
		}
	}
	
	public void loadUrl (String url, Map< String, String> additionalHttpHeaders) {
		if(null != webView){
			webView.loadUrl(url, additionalHttpHeaders);	
		}
	}
	
	/**
	 * Child views are removed first, then destroy() frees the WebView's resources, so the view
	 * must not be used after this runs.
	 */
	public void release(){
		if(null != webView){
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	protected void onDestroy() {
		// The web view is released before the superclass teardown, while the activity is still
		// intact.
		release();
		super.onDestroy();
	}
}
