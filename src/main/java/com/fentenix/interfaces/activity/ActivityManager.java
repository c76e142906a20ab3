/*
 * Keeps one shared list of started activities so they can be finished together. getInstance lazily
 * creates the single manager; finishAllActivity finishes every entry and discards both list and
 * instance, so the next getInstance starts empty; finishToPayHub finishes everything except the
 * pay hub screen.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager {
	private List activities = new ArrayList();
	private static ActivityManager instance;

	public ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}
	/**
	 * 添加到Activity容器里
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	
	public void finishAllActivity() {
		for(Iterator it = activities.iterator(); it.hasNext();) {
			Activity activity = (Activity)it.next();
			if(activity != null){
				activity.finish();
			}
		}
		activities.clear();
		// Dropping the instance makes the next getInstance build a fresh manager.
		activities = null ;
		instance = null;
	}
	
	public void finishToPayHub(){
		//收银台单独处理
		if(activities != null ){
			ArrayList removeList = new ArrayList();
			for(Iterator it = activities.iterator(); it.hasNext();) {
				Activity activity = (Activity )it.next();
				if(activity != null&&!activity.isFinishing()&&!activity.getClass().getName().equals("com.fentenix.ui.activity.normalpay.PayHubActivity")){
					activity.finish();
					removeList.add(activity);
				}
			}
			// Removal waits until iteration ends, because changing the list mid-loop makes the
			// iterator throw ConcurrentModificationException.
			activities.removeAll(removeList);
		}
	}
}
