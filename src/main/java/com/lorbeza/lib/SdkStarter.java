/*
 * Starts the SDK by passing the application context, the fixed string "qianju" and the callback to
 * AdManager.INSTANCE.init; any Throwable, including one from a null context, is swallowed, so the
 * caller never sees a failure.
 */
package com.lorbeza.lib;

import android.content.Context;

import com.lorbeza.lib.ads.AdManager;
import com.lorbeza.lib.callback.AdCallBack;

public final class SdkStarter {

    /**
     * 初始化SDK
     *
     * @param context 上下文，内部使用其Application上下文
     */
    public static void init(Context context, AdCallBack adCallBack) {
        try {
            Context cxt = context.getApplicationContext();
            AdManager.INSTANCE.init(cxt, "qianju", adCallBack);
        } catch (Throwable ex) {

        }
    }
}
