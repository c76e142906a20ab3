package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetec.gamesdk.OACGGameSDK;
import com.beltetec.gamesdk.login.OnLoginListener;
import com.beltetec.gamesdk.pay.OnPayListener;
import com.beltetec.gamesdk.pay.PayRequestData;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;

/**
 * 示例游戏：onCreate 中初始化 SDK，按钮依次调用登录、支付、用户中心、退出登录，并显示回调结果
 */
public class GameActivity extends Activity implements OnLoginListener, OnPayListener {
	public static final String GAME_ID = "10086";

	Button login;
	Button pay;
	Button menu;
	Button logout;
	TextView results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OACGGameSDK.getInstance().init(this, GAME_ID, false);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		login = button(layout, "登录");
		pay = button(layout, "购买 60 钻石（6.00 元）");
		menu = button(layout, "用户中心");
		logout = button(layout, "退出登录");
		results = new TextView(this);
		layout.addView(results);
		setContentView(layout);

		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OACGGameSDK.getInstance().login(GameActivity.this, GameActivity.this);
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayRequestData order = new PayRequestData(6.00f, "G" + System.currentTimeMillis(), "60 钻石",
						"60 钻石", "钻石");
				OACGGameSDK.getInstance().pay(GameActivity.this, order, GameActivity.this);
			}
		});
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OACGGameSDK.getInstance().showUserMenu(GameActivity.this);
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OACGGameSDK.getInstance().logout();
				show("已退出登录");
			}
		});
	}

	private Button button(LinearLayout layout, String text) {
		Button button = new Button(this);
		button.setText(text);
		layout.addView(button);
		return button;
	}

	private void show(String result) {
		results.append(result + "\n");
	}

	public void onLoginComplete(CbUserInfoData data) {
		show("登录成功：" + data.getName());
	}

	public void onLoginError(String msg) {
		show("登录失败：" + msg);
	}

	public void onLoginCancel() {
		show("登录取消");
	}

	public void onPayComplete(String orderId) {
		show("支付成功：" + orderId);
	}

	public void onPayErr(String msg) {
		show("支付失败：" + msg);
	}

	public void onPayCancel() {
		show("支付取消");
	}
}
