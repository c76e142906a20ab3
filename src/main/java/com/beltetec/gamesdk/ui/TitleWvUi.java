package com.beltetec.gamesdk.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltetec.gamesdk.base.BaseBusinessActivity;

/**
 * @Description 带标题的网页界面(用户协议等)
 *
 */
public class TitleWvUi extends BaseBusinessActivity {
	TextView mTitleView;
	WebView mWebView;

	@Override
	protected String getContentRes() {
		return "oacg_game_title_wv_ui";
	}

	@Override
	protected void initView() {
		mTitleView = (TextView) findViewById(getResId("tv_title"));
		mWebView = (WebView) findViewById(getResId("wv_content"));
	}

	@Override
	protected void initListener() {
		findViewById(getResId("iv_back")).setOnClickListener(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mTitleView.setText(view.getTitle());
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("web_url"));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == getResId("iv_back")) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
