package com.lorbeza.qianju.utils;

import android.util.Log;

public class VLog {
    private static final String TAG = "qianju";

    /**
     * Formats the message with String.format; a Throwable as the last argument is logged with it.
     */
    public static void e(String format, Object... args) {
        Object last = args.length > 0 ? args[args.length - 1] : null;
        Log.e(TAG, String.format(format, args), last instanceof Throwable ? (Throwable) last : null);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
