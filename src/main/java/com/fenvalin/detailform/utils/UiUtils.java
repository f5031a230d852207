/*
 * Static helpers that turn dp values into pixels, read the screen size from the display metrics,
 * and measure text with a given Paint.
 */
package com.fenvalin.detailform.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

public class UiUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    public static int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
