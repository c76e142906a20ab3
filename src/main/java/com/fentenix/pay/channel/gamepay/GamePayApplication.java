/*
 * Lazily creates one shared instance with double-checked locking and keeps an Android Handler that
 * callers store and read back.
 */
package com.fentenix.pay.channel.gamepay;

import android.os.Handler;

/**
 * Global Application
 */
public class GamePayApplication {
    /** global instance **/
    protected static GamePayApplication instance;
    /**
     * Null until setHandler is called; getHandler returns whatever was last stored.
     */
    private Handler handler;

    public static GamePayApplication getInstance() {
        if (instance == null) {
            synchronized (GamePayApplication.class) {
                if (instance == null) {
                    instance = new GamePayApplication();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
