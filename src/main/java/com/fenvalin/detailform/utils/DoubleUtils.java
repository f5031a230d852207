package com.fenvalin.detailform.utils;

public class DoubleUtils {
    /**
     * The whole step whose count - 1 multiples reach max: 500 and 6 give 100, 501 and 6 give 101.
     */
    public static int getLargerInterger(double max, int count) {
        return (int) Math.ceil(max / (count - 1));
    }
}
