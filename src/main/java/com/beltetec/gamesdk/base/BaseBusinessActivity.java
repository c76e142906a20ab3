/*
 * Sets the startup order shared by SDK screens: onCreate turns the layout name from getContentRes
 * into the content view, then calls initView and then initListener, so listeners can attach to
 * views already set up.
 */
package com.beltetec.gamesdk.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 初始化控件view等
     */
    protected abstract void initView();

    /**
     * 初始化事件监听
     */
    protected abstract void initListener();

    /**
     * 获取 布局
     * @return layout
     */
    protected abstract String getContentRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRes(getContentRes()));
        initView();
        initListener();
    }

}
