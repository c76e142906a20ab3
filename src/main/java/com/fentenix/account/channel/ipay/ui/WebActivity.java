/*
 * Displays a web page whose address arrives in the PARAM_REQUIRED_STRING_URL extra, with
 * JavaScript and zoom enabled and caching turned off. When the address is null or empty, it shows
 * a centered toast and closes at once. The system back key and the title bar back area both step
 * back through the page history before leaving.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.ui.resources.ResourceIds;

public class WebActivity extends BaseActivity implements OnClickListener{
	private WebView webView;
	private TextView titleText;
	private RelativeLayout backLayout;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceIds.getLayoutRes(this, "ipay_account_webview_layout"));
		String url = getIntent().getStringExtra("PARAM_REQUIRED_STRING_URL");
		
		webView = (WebView) findViewById(ResourceIds.getIdRes(this, "about_contents"));
		
		titleText = (TextView)findViewById(ResourceIds.getIdRes(this, "tv_left_title_master"));
        backLayout = (RelativeLayout)findViewById(ResourceIds.getIdRes(this, "title_bar_layout_back"));
        backLayout.setOnClickListener(this);
        titleText.setText("返回游戏");
        
        // The WebView is set up only when a URL is present; the empty case never loads anything.
        if(!TextUtils.isEmpty(url)){
    	  webView.getSettings().setJavaScriptEnabled(true);
          webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          WebSettings webSettings = webView.getSettings();    
          webSettings.setSupportZoom(true);//支持缩放    
          webSettings.setBuiltInZoomControls(true);
          webView.loadUrl(url);
        }      
        else{
       	  Toast toast = null;
       	  toast = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
       	  toast.setGravity(Gravity.CENTER, 0, 0);
       	  toast.show();
       	  finish();
        }
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
        // Back steps through the page history; only on the first page does the default handling
        // run and close the screen.
        if(webView.canGoBack()){
        	webView.goBack();
        }else{
        	 super.onBackPressed();
        }

      }

	@Override
	public void onClick(View v) {
		// The title bar back area behaves like the back key but calls finish directly once there
		// is no history left.
		if(v.getId() == ResourceIds.getIdRes(this, "title_bar_layout_back")){
			if(webView.canGoBack()){
	        	webView.goBack();
	        }else{
	        	 finish();
	        }
		}
		
	}
}
