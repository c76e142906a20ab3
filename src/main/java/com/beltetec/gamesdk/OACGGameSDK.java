package com.beltetec.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beltetec.event.Event;
import com.beltetec.service.ServiceManager;
import com.beltetec.gamesdk.login.OnLoginListener;
import com.beltetec.gamesdk.pay.OnPayListener;
import com.beltetec.gamesdk.pay.PayController;
import com.beltetec.gamesdk.pay.PayRequestData;
import com.beltetec.gamesdk.pay.channel.FenteNixChannel;
import com.beltetec.gamesdk.manager.Navigator;
import com.beltetec.gamesdk.manager.SessionConfig;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.ui.OacgGameUserMenuUi;
import com.beltetec.gamesdk.windowview.FloatService;
import com.beltetec.gamesdk.windowview.FloatWindowManager;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;

/*
 * 游戏SDK
 */
public final class OACGGameSDK {

	/** The instance. */
	private static volatile OACGGameSDK instance = new OACGGameSDK();

	/** The Constant VERSION. */
	public static final String VERSION = "1.0.4";

	/**
	 * Gets the single instance of SDK.
	 *
	 * @return single instance of SDK
	 */
	public static OACGGameSDK getInstance() {
		return instance;
	}

	/**
	 * 构造一个游戏SDK单例。
	 */
	private OACGGameSDK() {
	}

	/** The application context. */
	private Context context = null;

	/** The inited. */
	private boolean inited = false;

	/**
	 * 初始化SDK。
	 *
	 * @param context the context
	 * @param gameId the game id
	 * @param landscape the landscape
	 */
	public final void init(final Context context, String gameId, boolean landscape) {
		// Initialize OacgUaaSDK
		try {
			OacgUaaSDK.getInstance().init(context, "", "", "game",
					null);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}

		if (context == null) {
			throw new IllegalArgumentException(
					"Must push the context object.");
		}
		if (gameId == null || "".equals(gameId)) {
			throw new IllegalArgumentException("The gameid can't be null.");
		}

		this.context = context.getApplicationContext();

		// Set initializing values to session manager
		SessionConfig config = SessionManager.getInstance().getConfig();
		config.setLandscape(landscape);
		config.setGameId(gameId);

		inited = true;

		try {
			new FloatWindowManager(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取SDK的上下文的应用程序。
	 *
	 * @return 环境的应用程序。
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * 进入登录界面，开始登录。
	 *
	 * @param context the context
	 */
	public final void login(final Activity context) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				Navigator.openLoginPage(context);
			}
		});
	}

	/**
	 * 进入登录界面，开始登录，并设置监听器。可用于获取登录结果。
	 *
	 * @param activity the activity
	 * @param listener the listener
	 */
	public final void login(final Activity activity, OnLoginListener listener) {
		SessionManager.getInstance().getLoginHelper().setListener(listener);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Navigator.openLoginPage(activity);
			}
		});
	}

	/**
	 * 进入支付界面，开始支付，并设置监听器。可用于获取支付结果。
	 *
	 * @param activity the activity
	 * @param requestData the request data
	 * @param listener the listener
	 */
	public final void pay(final Activity activity, final PayRequestData requestData,
			final OnPayListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new PayController(activity, listener).pay(
						new FenteNixChannel(), requestData);
			}
		});
	}

	/**
	 * 显示游戏SDK的用户菜单。
	 *
	 * @param context the context
	 */
	public final void showUserMenu(Context context) {
		if (!inited) {
			throw new IllegalArgumentException("SDK is not init");
		}

		if (SessionManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, OacgGameUserMenuUi.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理登录活动的结果。
	 *
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data the data
	 * @param listener the listener
	 */
	public final void onLoginActivityResult(int requestCode, int resultCode,
                                            Intent data, OnLoginListener listener) {
		// 123: login request, 124: login result
		if (requestCode == 123
				&& resultCode == 124 && listener != null
				&& data != null) {
			// 201: success, 203: cancelled, 204: failed, 202: default
			int loginCode = data.getIntExtra("login_code",
					202);
			if (loginCode == 201) {
            	Intent startService = new Intent(getContext(), FloatService.class);
                getContext().startService(startService);
                
				listener.onLoginComplete(OacgUaaSDK.getInstance()
						.getUserInfoData());
			} else if (loginCode == 203) {
				listener.onLoginCancel();
			} else if (loginCode == 204) {
				listener.onLoginError("");
			}
		}
	}

	/**
	 * 退出登录。
	 */
	public final void logout() {
		
		ServiceManager
				.getInstance()
				.dispatch(new Event("service_float"));
		
		OacgUaaSDK.getInstance().logout();

		// Clear session manager
		SessionManager.getInstance().clearUserInfo();
	}

	/**
	 * 用户退出，当用户退出，调用此方法，清理数据。
	 */
	public final void appExit() {
		if (!inited) {
			return;
		}

		ServiceManager
				.getInstance()
				.dispatch(new Event("service_float"));
		
		if (!SessionManager.getInstance().getConfig().isLandscape()) {
			OacgUaaSDK.getInstance().logout();

			// Clear session manager
			SessionManager.getInstance().clearUserInfo();
		}
	}
}
