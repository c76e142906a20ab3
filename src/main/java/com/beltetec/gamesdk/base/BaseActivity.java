/*
 * Base screen for the SDK's activities. At creation it removes the title bar and goes full screen.
 * On each resume it locks the orientation to the landscape or portrait choice held in the shared
 * SessionManager config, unless a subclass opted out first. It also offers helpers that look up
 * layouts, view ids and strings by name at runtime, and helpers that show toasts.
 */
package com.beltetec.gamesdk.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.beltetec.gamesdk.manager.SessionConfig;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.util.ResourceUtil;
import com.beltetec.gamesdk.util.ToastUtil;

/**
 * 基础的 Activity
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Set by requestBlockAutoOrientation; once true it stays true for this instance, so onResume
     * never changes the orientation again.
     */
    private boolean mBlockAutoOrientation = false;

    //禁止自动调整屏幕方向
    protected void requestBlockAutoOrientation() {
        // Must be called before the first onResume, for example in onCreate, to take effect on the
        // first display.
        mBlockAutoOrientation = true;
    }

    protected int getRes(String layoutId) {
        return ResourceUtil.getLayoutId(layoutId, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏 并且全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature above and these flags are applied before super.onCreate and ahead of
        // any content view, which requestWindowFeature needs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        if (!mBlockAutoOrientation) {
            autoOrientation();
        }
        super.onResume();
    }

    private void autoOrientation() {
        SessionConfig config = SessionManager.getInstance().getConfig();
        if (config.isLandscape()) {
            // Compares first so that an orientation already requested is not set again, which
            // could trigger another configuration change.
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected int getResId(String res) {
        return ResourceUtil.getId(res, this);
    }

    protected void showToast(String str) {
        ToastUtil.showToast(this, str);
    }

    protected void showToast(int strRes) {
        String str = getString(strRes);
        ToastUtil.showToast(this, str);
    }

}
