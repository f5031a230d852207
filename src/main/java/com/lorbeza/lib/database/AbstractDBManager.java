/*
 * Base for the table managers. Its constructor opens the shared encrypted database through the
 * SqlCipherDBHelper singleton. Subclasses wrap their writes in the begin, mark-success and end
 * transaction calls it exposes.
 */
package com.lorbeza.lib.database;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class AbstractDBManager {
    public SQLiteDatabase sqLiteDatabase;

    /**
     * Construction triggers openOrCreateDatabase, so the first manager built may derive the device
     * ID and password.
     */
    public AbstractDBManager(Context context) {
        sqLiteDatabase = SqlCipherDBHelper.getInstance(context).openOrCreateDatabase();
    }

    /**
     * 开始事务
     */
    public void beginTransaction(){
        sqLiteDatabase.beginTransaction();
    }

    /**
     * 关闭查询游标
     * @param cursor    数据库原始查询结果集
     */
    public void closeCursor(Cursor cursor) {
        // Null is accepted and close errors are ignored, so this can run in a finally block
        // without replacing an exception already in flight.
        if(cursor == null) {
            return;
        }
        try {
            cursor.close();
        }catch(Exception ex) {

        }
    }

    /**
     * 结束事务
     */
    public void endTransaction(){
        sqLiteDatabase.endTransaction();
    }

    public SQLiteDatabase getSqLiteDatabase() {
        return sqLiteDatabase;
    }

    /**
     * 标记当前事务成功
     */
    public void setTransactionSuccess(){
        // endTransaction commits only if this was called after beginTransaction; otherwise it
        // rolls back.
        sqLiteDatabase.setTransactionSuccessful();
    }

}
