/*
 * Lazily created singleton that collects activities so they can all be closed together.
 * finishAllActivity finishes each non-null entry in the order added, then empties the list so it
 * can be refilled.
 */
package com.fentenix.fastpay.ui;

import android.app.Activity;

import java.util.ArrayList;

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
      // Created on the first call; every later call returns the same instance.
      instance = new ActivityManager();
    }
    return instance;
  }

  public void addActivity(Activity activity)
  {
    activities.add(activity);
  }

  public void finishAllActivity()
  {
    for (int i = 0; i < activities.size(); i++)
    {
      Activity activity=(Activity)activities.get(i);
      if (activity == null)
      {
        continue;
      }
      activity.finish();
    }
    activities.clear();
  }
}
