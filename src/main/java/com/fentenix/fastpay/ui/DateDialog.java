/*
 * Year/month picker dialog with two non-cyclic wheels: years 2014–2044 built at construction and
 * months "01"–"12". show(pYear, pMonth) picks matching start entries, and wheel changes update
 * selectedYear and selectedMonth. The submit button passes them to the listener, and any click
 * dismisses. compact shows 3 rows per wheel instead of 5.
 */
package com.fentenix.fastpay.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fentenix.fastpay.ui.wheelview.ArrayWheelAdapter;
import com.fentenix.fastpay.ui.wheelview.OnWheelChangedListener;
import com.fentenix.fastpay.ui.wheelview.WheelView;
import com.fentenix.ui.resources.ResourceIds;

public class DateDialog extends Dialog
  implements View.OnClickListener, OnWheelChangedListener
{
  private WheelView yearWheel;
  private WheelView monthWheel;
  private Button submitButton;
  private String[] years;
  private String[] months = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };

  private String selectedYear;
  private String selectedMonth;
  /***当前年份的下标*/
  private int yearIndex = 0;
  private int monthIndex = 0;
  private ArrayWheelAdapter yearAdapter;
  private ArrayWheelAdapter monthAdapter;
  private OnDataSelectedListener listener;
  private boolean compact;

  public void setOnDateSelectedListener(OnDataSelectedListener listener)
  {
    this.listener = listener;
  }

  public void onClick(View v)
  {
    // Only the submit button with a listener set reports a value; every click dismisses.
    // substring(0, length) returns the whole string, so "2015" stays "2015", while a value shorter
    // than 2 characters is sent as "".
    if ((v == submitButton) && (listener != null))
    {
      String year = "";
      
      if ((!TextUtils.isEmpty(selectedYear)) && (selectedYear.length() > 1)){ 
    	  year = selectedYear.substring(0, selectedYear.length());
      }
      
      String month = "";
      
      if ((!TextUtils.isEmpty(selectedMonth)) && (selectedMonth.length() > 1)){
    	  month = selectedMonth.substring(0, selectedMonth.length());
      }
      
      listener.onSelected(year, month);
    }
    dismiss();
  }
  
  public DateDialog(Context pContext, boolean compact)
  {
    super(pContext, ResourceIds.getStyleRes(pContext, "ipay_oneclick_prompt_dialog"));
    
    this.compact = compact;
    initDates();
  }

  public DateDialog(Context pContext, int pTheme, boolean compact)
  {
    super(pContext, pTheme);
   
    this.compact = compact;
    initDates();
  }

  private void initDates()
  {
    // The loop fills indices 0 to 30, giving 31 years: "2014" through "2044".
    int firstYear = 2014;
    int yearCount = 31;
    years = new String[yearCount];
    int index = 0;
    
    while (index <= 30)
    {
      years[index] = ((firstYear + index) + "");
      index += 1;
    }
    
    // Submitting without moving the wheels therefore reports "2014" and "01".
    selectedYear = years[yearIndex];
    selectedMonth = months[monthIndex];
  }

  public void onChanged(WheelView pWheel, int pOldValue, int pNewValue)
  {
    // The wheels are told apart by identity; the adapters exist by then, since both are set in
    // onCreate.
    if (pWheel == yearWheel)
    {
      selectedYear = yearAdapter.getItem(pNewValue);
      
    }
    else if (pWheel == monthWheel)
    {
      selectedMonth = monthAdapter.getItem(pNewValue);
      
    }
  }

  /**
   * onCreate first runs on the first show, so the wheels are null until then. It applies yearIndex
   * and monthIndex stored earlier by show(pYear, pMonth).
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.getLayoutRes(getContext(), "ipay_oneclickpay_layout_date_view"));
    yearWheel = ((WheelView)findViewById(ResourceIds.getIdRes(getContext(), "v_year")));
    monthWheel = ((WheelView)findViewById(ResourceIds.getIdRes(getContext(), "v_month")));
    submitButton = ((Button)findViewById(ResourceIds.getIdRes(getContext(), "btn_submit")));
    yearWheel.addChangingListener(this);
    monthWheel.addChangingListener(this);
    submitButton.setOnClickListener(this);
    yearWheel.setCyclic(false);
    monthWheel.setCyclic(false);
    yearAdapter = new ArrayWheelAdapter(this.years);
    if (compact)
    {
      yearWheel.setVisibleItems(3);
    }
    else
    {
      yearWheel.setVisibleItems(5);
    }
    yearWheel.setAdapter(yearAdapter);
    yearWheel.setCurrentItem(yearIndex);
    monthAdapter = new ArrayWheelAdapter(this.months);
    if (compact)
    {
      monthWheel.setVisibleItems(3);
    }
    else
    {
      monthWheel.setVisibleItems(5);
    }
    monthWheel.setAdapter(monthAdapter);
    monthWheel.setCurrentItem(monthIndex);
  }

  public void show(String pYear, String pMonth)
  {
    int i;
    if (!TextUtils.isEmpty(pYear))
    {
      i = 0;
     
      while (i < years.length)
      {
        // Matching is by substring, and the first hit wins. For example, pYear "15" finds "2015",
        // pMonth "1" finds "01" (index 0) rather than "10", and pYear "20" finds "2014".
        if (years[i].indexOf(pYear) >= 0)
        {
          yearIndex = i;
          break;
        }
        i += 1;
      }
    }
    else
    {
      yearIndex = 0;
    }
    if (!TextUtils.isEmpty(pMonth))
    {
      i = 0;
     
      while (i < months.length)
      {
        if (months[i].indexOf(pMonth) >= 0)
        {
          monthIndex = i;
          break;
        }
        i += 1;
      }
    }
    else
    {
      monthIndex = 0;
    }
    // Before the first show the wheels don't exist yet; onCreate then applies the indices set
    // above.
    if (yearWheel != null)
    {
      yearWheel.setCurrentItem(yearIndex);
      monthWheel.setCurrentItem(monthIndex);
    }
    show();
  }

  /**
   * Receives the chosen year and month as strings, or "" for a value shorter than 2 characters.
   */
  public static abstract interface OnDataSelectedListener
  {
    public abstract void onSelected(String year, String month);
  }
}
