package com.lorbeza.qianju.utils;

import com.lorbeza.qianju.MyApplication;
import com.lorbeza.qianju.funv.utils.SPrefUtils;

/**
 * The name the screens use for SPrefUtils: the application's one encoded store.
 */
public class SharedPreferencesUtil {

    public static SPrefUtils getInstance() {
        return SPrefUtils.getInstance(MyApplication.getInstance());
    }
}
