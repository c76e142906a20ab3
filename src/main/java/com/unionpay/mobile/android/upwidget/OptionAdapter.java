package com.unionpay.mobile.android.upwidget;

import android.widget.BaseAdapter;

/**
 * The options a PopupListLayout lists.
 */
public abstract class OptionAdapter extends BaseAdapter {
}
