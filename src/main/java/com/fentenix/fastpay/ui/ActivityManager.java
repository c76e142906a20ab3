package com.fentenix.fastpay.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager
{
  /**
   * 单实例模式
   */
  private static ActivityManager instance;
  private ArrayList activities = new ArrayList();

  public static ActivityManager getInstance()
  {
    if (instance == null)
    {
      instance = new ActivityManager();
    }
    return instance;
  }

  public void addActivity(Activity paramActivity)
  {
    activities.add(paramActivity);
  }

  public void finishAllActivity()
  {
    List localList = activities;
    for (int i = 0; i < localList.size(); i++)
    {
      Activity localActivity=(Activity)localList.get(i);
      if (localActivity == null)
      {
        continue;
      }
      localActivity.finish();
    }
    activities.clear();
  }
}
