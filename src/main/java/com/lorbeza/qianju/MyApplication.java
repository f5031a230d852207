package com.lorbeza.qianju;

import android.app.Application;

import com.lorbeza.lib.SdkStarter;
import com.lorbeza.qianju.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Starts the SDK (database context) and the event bus; PayListener reaches the running
 * MainActivity through homeActivity.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public WeakReference<MainActivity> homeActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SdkStarter.init(this, null);
        EventBus.INSTANCE.init();
    }
}
