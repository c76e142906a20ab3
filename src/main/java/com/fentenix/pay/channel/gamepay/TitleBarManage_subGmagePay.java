/*
 * Finds a title bar's two text views and two image views inside a given parent view by resource
 * name, then lets callers set both titles and show or hide the side images. The constructor looks
 * up every view once and keeps it, so the setters act only on the views found then.
 */
package com.fentenix.pay.channel.gamepay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.ui.resources.ResourceIds;

public class TitleBarManage_subGmagePay {
    private TextView masterTitleView;
    private TextView subTitleView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private RelativeLayout backLayout;

    public TitleBarManage_subGmagePay(Context context, View parent) {
		masterTitleView = (TextView) parent.findViewById(ResourceIds
				.getIdRes(context, "tv_left_title_master"));
		subTitleView = (TextView) parent.findViewById(ResourceIds.getIdRes(
				context, "tv_left_title_sub"));
		leftImageView = (ImageView) parent.findViewById(ResourceIds.getIdRes(
				context, "iv_left_button_back"));
		rightImageView = (ImageView) parent.findViewById(ResourceIds.getIdRes(
				context, "iv_right_button_aipay"));
		backLayout = (RelativeLayout) parent.findViewById(ResourceIds
				.getIdRes(context, "title_bar_layout_back"));
		// The listener body is empty, so taps on the back area trigger no action.
		backLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		});
	}

    public void setMasterTitle(int resId) {
        masterTitleView.setText(resId);
    }

    public void setMasterTitle(String masterTitle) {
        masterTitleView.setText(masterTitle);
    }

    public void setSubTitle(int resId) {
        subTitleView.setText(resId);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * Visibility is always applied, but the background changes only for View.VISIBLE, so hiding
     * with View.GONE keeps the previous image.
     */
    public void setLeftImageView(int resId, int visibity) {
        leftImageView.setVisibility(visibity);
        if(visibity == View.VISIBLE){
            leftImageView.setBackgroundResource(resId);
        }
    }

    /**
     * Follows the same rule as the left image: hiding leaves the current background in place.
     */
    public void setRightImageView(int resId, int visibity) {
        rightImageView.setVisibility(visibity);
        if(visibity == View.VISIBLE){
            rightImageView.setBackgroundResource(resId);
        }
    }
}
