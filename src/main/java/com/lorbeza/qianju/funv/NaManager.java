package com.lorbeza.qianju.funv;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad network's native ads: no ad network is here, so it shows no ad.
 */
public class NaManager {

    private static NaManager instance;

    public static NaManager getInstance(Context context) {
        if (instance == null) {
            instance = new NaManager();
        }
        return instance;
    }

    public void init(View container) {
    }

    public void nativeDestroy() {
    }
}
