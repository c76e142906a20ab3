/*
 * Runs the SDK login screen: on start it either resumes a saved session or shows a login form, and
 * it ends by reporting a login_code to the caller. When a session exists and auto-login is
 * enabled, a user-info request leads, through the game-center init-user call, to loginGameCenter,
 * which marks success and closes the screen; otherwise the UAA session is logged out and the login
 * fragment is shown. The login, register and find-password fragments call back into the activity
 * to switch fragments, toggle the shared loading dialog and start the same game-center step. The
 * result field starts at 203 and only loginGameCenter changes it, to 201, before
 * onBackPressedForResult delivers it through setResult or the SDK's login listener.
 */
package com.beltetec.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetec.gamesdk.OACGGameSDK;
import com.beltetec.gamesdk.api.GameApiClient;
import com.beltetec.gamesdk.api.ResultCallback;
import com.beltetec.gamesdk.base.BaseActivity;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.util.DensityUtil;
import com.beltetec.gamesdk.util.PrefsHelper;
import com.beltetec.gamesdk.fragment.UserFindPwdFragment;
import com.beltetec.gamesdk.fragment.UserLoginFragment;
import com.beltetec.gamesdk.fragment.UserRegisterFragment;
import com.beltetec.gamesdk.login.UiThreadLoginListener;
import com.beltetec.oacguaa.listener.OnResultListener;
import com.beltetec.oacguaa.sdk.OacgUaaSDK;
import com.beltetec.oacguaa.sdk.ParamKey;

/**
 * @Description 登录界面
 * 
 */
public class OacgGameUserLoginUi extends BaseActivity {

	/**
	 * Overwritten in onCreate from the "auto_login" preference in "user_sp_config"; auto-login
	 * runs only when this and a logged-in session are both true.
	 */
	private boolean auto_login_state = true;
	/**
	 * Static, so it outlives the activity instance; onDestroy resets it to an empty string.
	 */
	public static String account = "";
	private LoadingDialog myLoadIng = null;
	/**
	 * Set by checkLogin before it branches, so onActivityResult reruns the check only if no check
	 * has happened yet.
	 */
	private boolean hasCheck = false; //是否已经检测过
	/**
	 * Sent back as "login_code"; stays 203 unless loginGameCenter sets it to 201, so backing out
	 * without logging in reports 203.
	 */
	private int result = 203;

	private final int fragment_type_login = 11;
	private final int fragment_type_register = 12;
	private final int fragment_type_find_pwd = 13;
	/**
	 * The fragment currently in rl_fragment, or null before the first addFragment; used to skip
	 * re-adding it and to decide what back does.
	 */
	private Fragment mTempFragment;
	/**
	 * Cached so the login form keeps one instance and one listener; the register and find-password
	 * fragments are created anew on every switch.
	 */
	private UserLoginFragment mUserLoginFragment;

	private View toastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRes("oacg_game_loading_ui"));

		auto_login_state = new PrefsHelper(this, "user_sp_config")
				.getBoolean("auto_login");

		// Built with TOUCH_NOT_CLOSE and shared by the activity and all fragments through
		// optionLoadingView.
		myLoadIng = new LoadingDialog(this, LoadingDialog.TOUCH_NOT_CLOSE);

		doBussiness();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(!hasCheck){
			doBussiness();
		}
	}

	private void doBussiness() {
		checkLogin();
	}

	/**检测悬浮窗口权限*/
	public boolean isFloatWindowOpAllowed(Context context) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}

		return Settings.canDrawOverlays(context);
	}

	/**
	 *
	 * 跳转到应用详情界面
	 */
	public void openAppDetail(){
		Intent intent = getAppDetailSettingIntent();
		startActivity(intent);
	}

	/**
	 * 申请窗口权限 需要打开具体 设置页面，因为开启权限 不是在弹框。
	 */
	public void requestAppWindowsDetail() {
		try {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:" + getPackageName()));
			// Request code 120; the settings screen's result returns through onActivityResult.
			startActivityForResult(intent, 120);
		} catch (Exception e) {
			// Any failure to launch the overlay page falls back to the app-details screen; a
			// second failure is only logged.
			try {
				openAppDetail();
			}catch (Exception e2){
				e2.printStackTrace();
			}
		}
	}

	private Intent getAppDetailSettingIntent() {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and later use the app-details action with a package URI; the else branch covers 8
		// and below with the legacy settings component and a package-name extra.
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		}else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName",getPackageName());
		}
		return localIntent;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 120 reruns the login check.
		if(requestCode == 120){
			checkLogin();
		}
	}

	private void checkLogin() {
		hasCheck=true;
		boolean isLogin = SessionManager.getInstance().isLoggedIn();
		if(isLogin && auto_login_state){
			//自动登陆
			autoLogin();
		}else{
			// Clears any UAA session before showing the form, so a session kept while auto-login
			// is off is not reused.
			OacgUaaSDK.getInstance().logout();
			showLoginFragment();
		}
	}

	// 自动登录
	private void autoLogin() {
		optionLoadingView(true,"登录中"); //显示加载中进度条
		getUserInfoData();
	}

	// 获取用户信息接口
	private void getUserInfoData() {
		// onError switches to the UI thread before touching views; onSucceed goes straight to
		// registerInGameCenter, whose later steps do their own switching.
		OacgUaaSDK.getInstance().doRequest(ParamKey.TYPE_USER_INFO, null, new OnResultListener() {
			@Override
			public void onSucceed(Object t) {
				registerInGameCenter();
			}
			@Override
			public void onError(final int code) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(code == 33){ //如果登陆状态已经过期,则跳转到登陆界面
							showToast("登录状态过期，请重新登录！");
							optionLoadingView(false, "");
							showLoginFragment();
						}else{
							// Any other error code still completes the login as successful,
							// skipping the game-center init call.
							loginGameCenter();
						}
					}
				});
			}
		});
	}

	//在游戏中心登陆
	private void loginGameCenter(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				optionLoadingView(false, "");
				// The only place result changes; the welcome toast reads the name from the UAA
				// user info.
				result = 201;

				SessionManager.getInstance().refreshUserInfo();
				showViewToast("欢迎回来！"+ OacgUaaSDK.getInstance().getUserInfoData().getName()+"!");
				onBackPressedForResult();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// From register or find-password, back returns to the login form; from the login form, or
		// before any fragment is shown, it closes with the current result.
		if(mTempFragment!=null && !(mTempFragment instanceof UserLoginFragment)){
			addFragment(fragment_type_login);
		}else{
			onBackPressedForResult();
		}
	}

	// 返回结果
	public void onBackPressedForResult() {
		Intent intent = new Intent();
		intent.putExtra("login_code", result);
		UiThreadLoginListener helper = SessionManager.getInstance().getLoginHelper();
		// Without a listener the result goes back via setResult with code 124 and the normal back
		// handling; with one, the SDK receives the same intent with codes 123 and 124 and the
		// activity finishes itself.
		if(helper.getListener()==null){
			setResult(124,intent);
			super.onBackPressed();
		}else{
			OACGGameSDK.getInstance().onLoginActivityResult(123, 124, intent, helper);
			finish();
		}
	}

	// 展示登陆界面
	private void showLoginFragment() {
		addFragment(fragment_type_login);
	}

	//操作加载进度条
	private void optionLoadingView(boolean isShow,String msg){
		if (isShow) {
			myLoadIng.show(msg);
		}else{
			myLoadIng.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the loading dialog whenever the activity stops, so it is not left showing after
		// the screen is left.
		optionLoadingView(false, "");
	}

	//fragment界面转换
	private void addFragment(int type){
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

		Fragment fragment = null;
		if(type==fragment_type_login){
			fragment = getUserLoginFragment();
		}else if(type==fragment_type_register){
			fragment = getUserRegisterFragment();
		}else if(type==fragment_type_find_pwd){
			fragment = getUserFindPwdFragment();
		}

		// Re-selecting the current fragment is a no-op; since register and find-password are new
		// instances each time, only the cached login fragment can match.
		if(fragment == mTempFragment){
			return;
		}

		// The first fragment is simply added; later switches remove the current one and then add
		// the new fragment, or show it if still attached, in one commit.
		if(mTempFragment==null){
			tx.add(getResId("rl_fragment"), fragment).commit();
		}else{
			if(!fragment.isAdded()){
				tx.remove(mTempFragment).add(getResId("rl_fragment"), fragment).commit();
			}else{
				tx.remove(mTempFragment).show(fragment).commit();
			}
		}
		mTempFragment = fragment;
	}

	private UserLoginFragment getUserLoginFragment(){
		if(mUserLoginFragment==null){
			mUserLoginFragment = new UserLoginFragment();
			// Link taps swap fragments and a completed login goes to registerInGameCenter; the
			// account and password passed in are not used here.
			mUserLoginFragment.setListener(new UserLoginFragment.LoginFlowListener() {
				@Override
				public void intoFindPasswordUi() {
					//展示找回密码的界面
					addFragment(fragment_type_find_pwd);
				}

				@Override
				public void intoUserRegisterUi() {
					//展示注册账号界面
					addFragment(fragment_type_register);
				}

				@Override
				public void loginIntoGame(String account, String password) {
					//登陆到游戏中心
					registerInGameCenter();
				}

				@Override
				public void optionLoading(boolean isShow, String msg) {
					optionLoadingView(isShow,msg);
				}
			});
		}
		return mUserLoginFragment;
	}

	private UserRegisterFragment getUserRegisterFragment(){
		UserRegisterFragment fragment = new UserRegisterFragment();
		fragment.setListener(new UserRegisterFragment.RegisterFlowListener() {
			@Override
			public void onBack() {
				addFragment(fragment_type_login);
			}

			@Override
			public void optionLoading(boolean isShow, String msg) {
				optionLoadingView(isShow,msg);
			}

			@Override
			public void registerIntoGame(String account, String password) {
				registerInGameCenter();
			}
		});
		return fragment;
	}

	//在游戏中心注册--相当于认证
	private void registerInGameCenter(){
		// Refreshes session user info before the game-center init call; success leads to
		// loginGameCenter, which does its own UI-thread switch.
		SessionManager.getInstance().refreshUserInfo();
		GameApiClient.getInstance().getInitUser(new ResultCallback<String>() {
			@Override
			public void onComplete(String data) {
				loginGameCenter();
			}

			@Override
			public void onFail(final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						optionLoadingView(false, "");
						showToast(msg);
						// Shows the form only if none is present yet, as on the auto-login path;
						// during a manual login the current form stays so the user can retry.
						if (mTempFragment == null) {
							showLoginFragment();
						}
					}
				});
			}
		});
	}

	private UserFindPwdFragment getUserFindPwdFragment(){
		UserFindPwdFragment fragment = new UserFindPwdFragment();
		fragment.setBackListener(new UserFindPwdFragment.BackListener() {
			@Override
			public void onBack() {
				addFragment(fragment_type_login);
			}

			@Override
			public void optionLoading(boolean isShow, String msg) {
				optionLoadingView(isShow,msg);
			}
		});
		return fragment;
	}

	//显示flag提示
	public void showViewToast(String msg){
		Toast toast = new Toast(this);
		// The toast layout is inflated once and reused for later toasts; a null message is shown
		// as empty text.
		if(toastView==null){
			toastView = LayoutInflater.from(this).inflate(getRes("oacg_game_login_toast"), null);
		}
		((TextView)toastView.findViewById(getResId("tv_result"))).setText(msg==null?"":msg);
		toast.setView(toastView);
		// Top-centred with a vertical offset of 0 dp.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,DensityUtil.dpToPx(this, 0));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		// Clears the static account so it does not carry into the next login screen.
		account = "";
		super.onDestroy();
	}
}
