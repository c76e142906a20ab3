package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收银台界面信息(服务器下发的最近一个 View)
 */
public class ViewInfoCache {
	private static ViewInfoCache instance = null;

	private View_Schema view = new View_Schema();

	public static synchronized ViewInfoCache getInstance() {
		if (instance == null) {
			instance = new ViewInfoCache();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}

	public void notifyInitOrUpdate(View_Schema view_Schema) {
		if (view_Schema != null) {
			view = view_Schema;
		}
	}

	public int getRegLeadFlag() {
		return view.getLeadRegFlag();
	}

	/** 引导注册时的用户名 */
	public String getRegInfo() {
		return view.getRegInfo();
	}

	public String getSmsCode() {
		return view.getSmsCode();
	}

	public ArrayList getOffRecs() {
		return view.getOffRecs();
	}

	public Map<Integer, String> getOffDesc() {
		return view.getOffDesc();
	}

	public Map<String, String> getPtypeDesc() {
		return view.getPtypeDesc();
	}

	public boolean isNeedPayPwd() {
		return view.getReqPayPwd() == 1;
	}
}
