/*
 * Builds a popup anchored to the bottom of its parent. It is a white panel holding a
 * one-pixel-high gray rule above a ListView, with an empty area filling the space above the panel.
 * Taps on list rows and taps on the empty area are each passed on to listeners registered through
 * the two add methods, in the order they were added. The constructor measures the adapter's rows
 * before the list is attached, so the adapter should already hold its items and the context must
 * be an Activity.
 */
package com.unionpay.mobile.android.upwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.unionpay.mobile.android.global.LayoutConstants;
import com.unionpay.mobile.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class PopupListLayout extends LinearLayout {

    private Context context;

    private OptionAdapter adapter;

    /**
     * Row-tap listeners, called in the order they were added. Duplicates are kept, so a listener
     * added twice runs twice per tap.
     */
    private ArrayList itemClickListeners = new ArrayList();

    /**
     * Listeners for taps on the empty area above the list, kept and called the same way.
     */
    private ArrayList clickListeners = new ArrayList();

    private AdapterView.OnItemClickListener onItemClickDispatcher = new AdapterView.OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Iterator iterator = itemClickListeners.iterator();
            while (iterator.hasNext()) {
                AdapterView.OnItemClickListener listener = (AdapterView.OnItemClickListener)iterator.next();
                listener.onItemClick(parent, view, position, id);
            }
        }
    };

    private OnClickListener onClickDispatcher = new OnClickListener() {

        @Override
        public final void onClick(View view) {
            Iterator iterator = clickListeners.iterator();
            while (iterator.hasNext()) {
                OnClickListener listener = (OnClickListener)iterator.next();
                listener.onClick(view);
            }
        }
    };

    public PopupListLayout(Context context, OptionAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        RelativeLayout layoutInner = new RelativeLayout(this.context);

        RelativeLayout.LayoutParams layoutParamsList = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinning the panel to the bottom makes the popup rise from the bottom edge, however tall
        // the list turns out.
        layoutParamsList.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        LinearLayout listContainer = new LinearLayout(this.context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundColor(0xFFFFFFFF);
        // An id is required so the background's ABOVE rule can reference the panel. The hash code
        // serves as that id.
        listContainer.setId(listContainer.hashCode());
        layoutInner.addView(listContainer, layoutParamsList);

        RelativeLayout.LayoutParams layoutParamsBackground = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        LinearLayout background = new LinearLayout(this.context);
        layoutParamsBackground.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The background stretches from the top down to the panel's top edge, so it covers exactly
        // the area outside the list.
        layoutParamsBackground.addRule(RelativeLayout.ABOVE, listContainer.getId());

        layoutInner.addView(background, layoutParamsBackground);
        background.setOnClickListener(onClickDispatcher);

        // The rule is 1dp high, converted to pixels for this screen's density.
        int splitHeight = DisplayUtils.dp2px(this.context, 1);
        LinearLayout.LayoutParams paramsGapTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsGapTop.topMargin = paramsGapTop.bottomMargin = LayoutConstants.margin;
        LinearLayout.LayoutParams paramsSplitLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, splitHeight);
        LinearLayout splitLine = new LinearLayout(this.context);
        splitLine.setBackgroundColor(0xFFCCCCCC);
        listContainer.addView(splitLine, paramsSplitLine);

        LinearLayout.LayoutParams layoutParamsListInner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ListView listviewInner = new ListView(this.context);
        listviewInner.setDivider(null);
        listviewInner.setLayoutParams(layoutParamsListInner);
        // Runs after setLayoutParams because fitListHeight returns early when the list has no
        // layout params.
        fitListHeight(listviewInner, this.adapter);
        listviewInner.setAdapter(this.adapter);
        // A value of -1 is 0xFFFFFFFF, opaque white, which matches the panel background.
        listviewInner.setCacheColorHint(-1);
        listviewInner.setOnItemClickListener(onItemClickDispatcher);
        layoutParamsListInner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listContainer.addView(listviewInner);
        addView(layoutInner);
    }

    // Caps the list height at the visible window height.
    private void fitListHeight(ListView listViewInner, ListAdapter listAdapter) {
        // Missing list or adapter leaves the height as WRAP_CONTENT.
        if (listViewInner == null || listAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = listViewInner.getLayoutParams();
        if (params == null) {
            return;
        }
        int sumHeight = 0;

        // A context that is not an Activity throws ClassCastException here.
        Activity activity = (Activity)context;
        Rect rectangle = new Rect();
        // Takes the height of the window area left visible by system decorations as the cap.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int screenHeight = rectangle.height();

        // Adds up row heights and stops once the cap is passed. For example, 120px rows with a
        // 1000px cap stop after nine rows (1080px), and the height becomes 1000. An empty adapter
        // gives height 0.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listViewInner);
            // Measuring with UNSPECIFIED specs in both directions makes each row report its
            // natural height.
            listItem.measure(0, 0);
            sumHeight += listItem.getMeasuredHeight();
            if (sumHeight > screenHeight) {
                break;
            }
        }

        params.height = Math.min(sumHeight, screenHeight);
        listViewInner.setLayoutParams(params);
    }

    /**
     * Listeners should be added before the user can tap a row, since only those already present
     * are notified.
     */
    public final void addItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListeners.add(listener);
    }

    public final void addClickListener(OnClickListener listener) {
        this.clickListeners.add(listener);
    }
}
