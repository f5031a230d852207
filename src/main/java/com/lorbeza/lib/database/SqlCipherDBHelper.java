/*
 * Singleton SQLCipher open helper for qianju.db, with a password drawn from a device ID.
 * openOrCreateDatabase builds that ID into DeviceIdHolder.deviceId when it is still null, using
 * the lengths of Build fields and the serial. It takes the last six characters of the ID as the
 * password and caches the writable database, so later calls reuse it. onCreate makes the payinfo
 * and statinfo tables when the file is first created.
 */
package com.lorbeza.lib.database;

import android.content.Context;
import android.os.Build;

import com.lorbeza.lib.device.DeviceIdHolder;

import java.lang.reflect.Field;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SqlCipherDBHelper extends SQLiteOpenHelper {
    /**
     * 数据库名
     */
    public static final String DATABASE_NAME = "qianju.db";
    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * 单例对象
     */
    public static SqlCipherDBHelper instance;
    /**
     * 一次打开会缓存全局变量，避免二次访问
     */
    public SQLiteDatabase sqLiteDatabase;

    /**
     * Synchronized so that only one thread derives the ID and opens the database; the rest get the
     * cached instance.
     */
    public synchronized SQLiteDatabase openOrCreateDatabase() {
        if(sqLiteDatabase == null) {
            // An ID already present in DeviceIdHolder is reused, so the password stays the same as
            // long as that ID does.
            if(DeviceIdHolder.deviceId == null) {
                // 由设备信息生成ID
                StringBuilder devIDShortSB = new StringBuilder();
                devIDShortSB.append("35");
                // Each Build field adds one digit, its length mod 10. For example, a BRAND of
                // "google" (6 characters) appends 6, giving a nine-digit string that starts with
                // "35".
                devIDShortSB.append(Build.BOARD.length()%10);
                devIDShortSB.append(Build.BRAND.length()%10);
                devIDShortSB.append(Build.CPU_ABI.length()%10);
                devIDShortSB.append(Build.DEVICE.length()%10);
                devIDShortSB.append(Build.MANUFACTURER.length()%10);
                devIDShortSB.append(Build.MODEL.length()%10);
                devIDShortSB.append(Build.PRODUCT.length()%10);
                String devIDShort = devIDShortSB.toString();
                String devID = null;
                try {
                    // SERIAL is read by reflection. Any failure, including a null value making
                    // toString throw, switches to the fixed low half in the catch.
                    Field field = Build.class.getField("SERIAL");
                    String serial = field.get(null).toString();
                    // The UUID's high and low 64 bits come from the two string hash codes, each an
                    // int sign-extended to long.
                    devID = new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
                } catch (Exception e) {
                    devID = new UUID(devIDShort.hashCode(), -905839116).toString();
                }
                DeviceIdHolder.deviceId = devID;
            }
            // 以设备ID的末6位作为数据库密码
            String mPassword = DeviceIdHolder.deviceId;
            // A UUID string is 36 characters and ends in twelve hex digits, so the password is the
            // low 24 bits of the low half in hex; for example, a low half ending 0x1A2B3C gives
            // "1a2b3c". An ID set elsewhere must have at least six characters.
            mPassword = mPassword.substring(mPassword.length() - 6);
            sqLiteDatabase = super.getWritableDatabase(mPassword);
        }
        return sqLiteDatabase;
    }

    public SqlCipherDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first context is kept; later calls return the same helper whatever context they
     * pass.
     */
    public static synchronized SqlCipherDBHelper getInstance(Context context) {
        synchronized (SqlCipherDBHelper.class) {
            if (instance == null) {
                instance = new SqlCipherDBHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // statTime is UNIQUE, so each stored statistic needs a distinct time string; payinfo has
        // no unique column besides _id.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS payinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,payType INTEGER,payAmount VARCHAR,payTime INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS statinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,statDetail VARCHAR,statTime VARCHAR UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
