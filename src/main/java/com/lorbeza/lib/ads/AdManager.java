package com.lorbeza.lib.ads;

import android.content.Context;

import com.lorbeza.lib.callback.AdCallBack;

/**
 * Stand-in for the ad SDK: no ad server is here, so init only keeps the application context that
 * the database managers read, and the callback is handed no ad configuration.
 */
public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();

    public Context context;

    public void init(Context context, String appName, AdCallBack adCallBack) {
        this.context = context;
    }
}
