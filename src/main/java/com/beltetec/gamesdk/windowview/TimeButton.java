package com.beltetec.gamesdk.windowview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 验证码倒计时按钮
 */
public class TimeButton extends Button {
    private static final int SECONDS = 60;

    private int remaining;
    private CharSequence normalText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                setText(remaining + "秒");
                remaining--;
                postDelayed(this, 1000);
            } else {
                setText(normalText);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时，结束前不可点击
     */
    public void initTimer() {
        normalText = getText();
        remaining = SECONDS;
        setEnabled(false);
        tick.run();
    }
}
