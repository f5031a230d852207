package com.lorbeza.qianju.funv;

public class Constants {
    /**
     * Set by every screen when it is created.
     */
    public static boolean isShowSplash;
}
