/*
 * Wraps one private SharedPreferences file behind a lazily created, process-wide instance, storing
 * strings in a disguised numeric form and other types as they are. On construction it derives the
 * file name and five public key strings by shifting the letters of fixed texts by the length of
 * the app's package name with its dots removed, so the results differ per package. putString turns
 * text into URL-encoded GBK bytes read as a decimal BigInteger, and getString reverses those
 * steps. Two day checks sit on top: whether a time falls in yesterday, and whether a key is seen
 * for the first time today.
 */
package com.lorbeza.qianju.funv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SPrefUtils {

    //文件
    private String SUPER_FILE_NAME;
    //appid
    public String APPID;
    public String NATIVE_EXPRESS_POS_ID;
    public String BANNER_POS_ID;
    public String SPLASH_POS_ID;
    public String KEY_YMENG_KEY;

    /**
     * Created on the first getInstance call; later calls return it unchanged and ignore their
     * context argument.
     */
    private static SPrefUtils mPrefUtils;

    private Context mContext;
    /**
     * Opened on first use by getSDKSharedPreferences, after the constructor has set
     * SUPER_FILE_NAME.
     */
    private SharedPreferences mSdkPreference;

    public static SPrefUtils getInstance(Context context) {
        if (mPrefUtils == null) {
            mPrefUtils = new SPrefUtils(context);
        }
        return mPrefUtils;
    }


    private SPrefUtils(Context context) {
        mContext = context;
        // Must run before any preference access, because the file name it sets is used to open the
        // preferences.
        encodeSpKey();
    }


    /**
     * 解密key
     */
    private void encodeSpKey() {
        // The shift count is the package name length without dots; e.g. a 29-character result
        // shifts each letter by 29 % 26 = 3.
        String packagename = mContext.getPackageName().replace(".", "");
        int len = packagename.length();
        SUPER_FILE_NAME = encodeString(".tadsjlahuofile_datsbens", len);
        APPID = encodeString(".showtimesuopasdiws", len);
        NATIVE_EXPRESS_POS_ID = encodeString(".hsowoldkey_oldextime_time", len);
        BANNER_POS_ID = encodeString("._islock_type", len);
        SPLASH_POS_ID = encodeString(".sd_isgmun_type", len);
        KEY_YMENG_KEY = encodeString(".kkwiw_isday_para", len);
    }


    /**
     * 获取SharedPreferences
     */
    private SharedPreferences getSDKSharedPreferences() {
        if (mSdkPreference == null) {
            mSdkPreference = mContext.getSharedPreferences(SUPER_FILE_NAME, Context.MODE_PRIVATE);
        }
        return mSdkPreference;
    }

    /**
     * 存储字符串
     */
    public void putString(String key, String value) {
        try {
            SharedPreferences preference = getSDKSharedPreferences();
            // Null or empty values skip encoding and are written as given; getString then treats
            // them as absent and returns its default.
            if (!TextUtils.isEmpty(value)) {
                String encodeValue = URLEncoder.encode(value, "GBK");
                byte[] encodeByte = encodeValue.getBytes("GBK");
                // URL-encoded text is plain ASCII, so the first byte is positive and non-zero; the
                // BigInteger is positive and toByteArray in getString gives back the same bytes.
                BigInteger bigInt = new BigInteger(encodeByte);
                String finalValue = bigInt.toString();
                // commit writes synchronously and blocks until the file is saved.
                preference.edit().putString(key, finalValue).commit();
            } else {
                preference.edit().putString(key, value).commit();
            }

        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * 获取字符串
     */
    public String getString(String key, String defValue) {
        SharedPreferences preference = getSDKSharedPreferences();
        String result = preference.getString(key, null);
        if (!TextUtils.isEmpty(result)) {
            // A stored non-empty value is expected to be the decimal number written by putString;
            // other text makes this constructor throw NumberFormatException.
            BigInteger bigInt = new BigInteger(result);
            byte[] encodeByte = bigInt.toByteArray();
            String decodeValue;
            try {
                decodeValue = new String(encodeByte, "GBK");
                // The result is updated step by step, so if URL decoding throws, the GBK text is
                // returned, and if the first step throws, the raw number string remains.
                result = decodeValue;
                String originalValue = URLDecoder.decode(decodeValue, "GBK");
                result = originalValue;
            } catch (UnsupportedEncodingException e) {

            }

        } else {
            result = defValue;
        }
        return result;
    }

    /**
     * 存储Long型数据
     */
    public void putLong(String key, long value) {
        SharedPreferences preference = getSDKSharedPreferences();
        preference.edit().putLong(key, value).commit();
    }

    /**
     * 获取Long型数据
     */
    public long getLong(String key, long defaultV) {
        SharedPreferences preference = getSDKSharedPreferences();
        return preference.getLong(key, defaultV);
    }

    /**
     * 存储Int型数据
     */
    public void putInt(String key, int value) {
        SharedPreferences preference = getSDKSharedPreferences();
        preference.edit().putInt(key, value).commit();
    }

    /**
     * 获取Int型数据
     */
    public int getInt(String key, int defaultV) {
        SharedPreferences preference = getSDKSharedPreferences();
        return preference.getInt(key, defaultV);
    }

    /**
     * 存储boolean型数据
     */
    public void putBoolean(String key, Boolean value) {
        SharedPreferences preference = getSDKSharedPreferences();
        preference.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取boolean型数据
     */
    public Boolean getBoolean(String key, Boolean defaultV) {
        SharedPreferences preference = getSDKSharedPreferences();
        return preference.getBoolean(key, defaultV);
    }

    public String encodeString(String key, int count) {
        // Shifts forward by count; with 3, "a_Z" becomes "d_C".
        return caesar(1, key, count);
    }

    /**
     * Only ASCII letters move, each within its own case and wrapping round the alphabet; other
     * characters pass through. The key is reduced mod 26 first, so a key of 29 acts like 3.
     */
    private String caesar(int direct, String message, int key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.length(); i++) {
            int num = (int) message.charAt(i);
            if (num >= 97 && num <= 122) {
                num += direct * (key % 26);
                // The lower-bound branch covers a negative direction, adding 26 back when a letter
                // drops below 'a'.
                if (num >= 97) {
                    if (num > 122) {
                        num -= 26;
                    }
                } else {
                    num += 26;
                }
            } else if (num >= 65 && num <= 90) {
                num += direct * (key % 26);
                if (num >= 65) {
                    if (num > 90) {
                        num -= 26;
                    }
                } else {
                    num += 26;
                }
            }
            sb.append((char) num);
        }
        return sb.toString();
    }


    public boolean isYesterday(long date) {
        boolean yesterday = false;
        try {
            // Midnight today is found by formatting now as a plain date and parsing it back; the
            // window is the 86400000 ms (24 h) before it, with both ends excluded, so a time
            // exactly at midnight today gives false.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String s = format.format(new Date());
            Date today = format.parse(s);
            if ((date < today.getTime()) && (date > today.getTime() - 86400000)) {
                yesterday = true;
            } else {
                yesterday = false;
            }
        } catch (ParseException e) {
        }
        return yesterday;
    }

    //判断当天是否第一次调用,第一次
    public boolean isByDay(String key) {
        boolean byDay = false;
        // A missing key reads as 0, which no DAY_OF_YEAR value equals, so the first call always
        // returns true.
        int oldDay = getInt(key, 0);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // On a new day the stored value is updated at once, so later calls on the same day return
        // false.
        if (oldDay != currentDay) {
            putInt(key, currentDay);
            byDay = true;
        }
        return byDay;
    }
}
