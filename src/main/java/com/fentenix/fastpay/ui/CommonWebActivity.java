/*
 * Shows one web page in a WebView under a title bar. The intent extra "title" picks the heading
 * and the extra "key" gives the URL to load. The WebViewClient keeps links in the same view, hands
 * tel: links to the dialer and uses the back key for page history. The WebView is released in
 * onDestroy.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.fentenix.ui.resources.ResourceIds;

import java.util.Map;

/**用于打开链接的界面的Activity*/
@SuppressLint({"SetJavaScriptEnabled"})
public class CommonWebActivity extends BaseActivity implements View.OnClickListener {

  private Context context;
  private WebView webView;
  /** 界面上部的标题栏 */
  private TitleBarManageOneClick titleBar;
  /** 头部的返回按钮 */
  private RelativeLayout titleBarBackLayout;
  /** 浏览用户协议 */
  public static final int USER_AGREEMENT=0;
  /** 浏览可使用的银行卡列表 */
  public static final int BANK_LIST=1;

	// Only logs load progress, under an empty tag.
	WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.d("", "progress:" + newProgress);
		}

	};
	
	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer with the number filled in, and the catch leaves the page
			// unchanged when no dialer exists. startActivity here is BaseActivity's override, so
			// the NO_USER_ACTION flag is added.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 没有拨号应用(如平板)
				}
			} else {
				// Every other link loads in this same WebView; returning true tells the WebView
				// the app has handled the URL.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// With page history, back goes one page back and is consumed; without it, the event
			// goes to the default handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (view.canGoBack()) {
					view.goBack();
					return true;
				}
			}
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	};

  @Override
  public void onCreate(Bundle savedInstanceState){
	  super.onCreate(savedInstanceState);
	  // ADJUST_NOTHING keeps the layout from resizing when a keyboard appears; STATE_HIDDEN keeps
	  // the keyboard closed on entry.
	  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
   
	  setContentView(ResourceIds.getLayoutRes(this,"ipay_oneclick_common_web_layout"));
	  context = this;
	  /**导入标题栏布局，并获取头部组件，获取信息*/
	  initTitleBar();
	  initView();
  }
  
  private void initTitleBar() 
  {
	  View titleView=findViewById(ResourceIds.getIdRes(this,"ipay_oneclick_title_bar"));
	  titleBar=new TitleBarManageOneClick(this, titleView);
	  
	  String masterTitle;

	  // A missing extra defaults to 0, so the user-agreement title shows. Any value other than 0,
	  // not only BANK_LIST, gives the bank-list title.
	  int titleType = this.getIntent().getIntExtra("title", 0);
	  
	  if(titleType == USER_AGREEMENT){
		  masterTitle = "用户协议";
	  }else {
		  masterTitle = "查看银行卡列表";
	  }
	  
	  titleBar.setMasterTitle(masterTitle);
	  
	  titleBar.setSubTitle(ResourceIds.getStringRes(this,"ipay_oneclick_bank_common_sub_title"));
	  //隐藏右上角图标
	  titleBar.setRightImageView(-1, View.GONE);
	  
	  titleBarBackLayout=(RelativeLayout)titleView.findViewById(ResourceIds.getIdRes(this,"title_bar_layout_back"));
	  // This button finishes only this activity, not the whole pay flow as BaseActivity's back
	  // handling does.
	  titleBarBackLayout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
  }

  private void initView() {
	webView = (WebView) findViewById(ResourceIds.getIdRes(this, "common_web"));
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	webView.setLayoutParams(layoutParams);
	WebSettings settings = webView.getSettings();
	// JavaScript is enabled for the loaded page; zoom controls are turned off.
	settings.setJavaScriptEnabled(true);
	settings.setBuiltInZoomControls(false);
	webView.setWebViewClient(webViewClient);
	webView.setWebChromeClient(chromeClient);
	String url = this.getIntent().getStringExtra("key");
	// An empty or missing "key" extra leaves the page blank.
	if(!TextUtils.isEmpty(url))
		loadUrl(url);
}

  @Override
public void onClick(View v) {
}

public void loadUrl(String url) {
	  // Does nothing until initView has found the WebView.
	  if (null != webView) 
		  webView.loadUrl(url);  
  }

	public void loadUrl(String url, Map extraHeaders) {
		if (null != webView)
			webView.loadUrl(url, extraHeaders);
	}

	public void release() {
		if (null != webView) {
			// Child views are removed before destroy; onDestroy calls this before super.onDestroy.
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

}
