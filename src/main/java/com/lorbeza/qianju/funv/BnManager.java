package com.lorbeza.qianju.funv;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network's banner ads: no ad network is here, so it shows no ad.
 */
public class BnManager {

    private static BnManager instance;

    public static BnManager getInstance(Context context) {
        if (instance == null) {
            instance = new BnManager();
        }
        return instance;
    }

    public void startBanner(ViewGroup container) {
    }

    public void bannerDestroy() {
    }
}
