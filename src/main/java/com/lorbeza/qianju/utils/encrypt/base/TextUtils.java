/*
 * True for null or zero-length text; a string of spaces counts as not empty.
 */
package com.lorbeza.qianju.utils.encrypt.base;

public class TextUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
