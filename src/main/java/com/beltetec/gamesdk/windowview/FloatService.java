package com.beltetec.gamesdk.windowview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beltetec.event.Event;
import com.beltetec.event.EventListener;
import com.beltetec.gamesdk.OACGGameSDK;
import com.beltetec.gamesdk.util.DensityUtil;
import com.beltetec.gamesdk.util.ResourceUtil;
import com.beltetec.service.ServiceManager;

/**
 * 悬浮窗服务：登录后在游戏上显示悬浮图标，点击打开用户菜单；
 * 用户菜单打开时隐藏(service_float_dismiss)
 */
public class FloatService extends Service implements EventListener {
	private WindowManager mWindowManager;
	private View mFloatView;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 没有悬浮窗权限时不显示
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
			stopSelf();
			return;
		}
		ImageView icon = new ImageView(this);
		icon.setImageResource(ResourceUtil.getDrawableId("oacg_game_float_icon", this));
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OACGGameSDK.getInstance().showUserMenu(FloatService.this);
			}
		});

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		params.width = DensityUtil.dpToPx(this, 48);
		params.height = DensityUtil.dpToPx(this, 48);

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(icon, params);
		mFloatView = icon;
		ServiceManager.getInstance().register("service_float_dismiss", this);
	}

	// TRUE: 隐藏, FALSE: 显示
	@Override
	public void onEvent(final Event e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mFloatView != null) {
					mFloatView.setVisibility(Boolean.TRUE.equals(e.getData()) ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		ServiceManager.getInstance().unregister("service_float_dismiss", this);
		if (mFloatView != null) {
			mWindowManager.removeView(mFloatView);
			mFloatView = null;
		}
		super.onDestroy();
	}
}
