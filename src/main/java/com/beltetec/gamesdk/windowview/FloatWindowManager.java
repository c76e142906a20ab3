package com.beltetec.gamesdk.windowview;

import android.content.Context;
import android.content.Intent;

import com.beltetec.event.Event;
import com.beltetec.event.EventListener;
import com.beltetec.service.ServiceManager;

/**
 * 悬浮窗管理：收到 service_float 事件(退出登录、退出游戏)时关闭悬浮窗
 */
public class FloatWindowManager {
	private static Context sContext;

	private static final EventListener sCloseListener = new EventListener() {
		@Override
		public void onEvent(Event e) {
			sContext.stopService(new Intent(sContext, FloatService.class));
		}
	};

	public FloatWindowManager(Context context) {
		sContext = context.getApplicationContext();
		ServiceManager.getInstance().register("service_float", sCloseListener);
	}
}
