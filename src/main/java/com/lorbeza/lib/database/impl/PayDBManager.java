/*
 * Singleton data access for the payinfo table on the shared encrypted database. Writes turn
 * PayInfoEntity objects into ContentValues via buildUpValues and insert them inside a transaction
 * from AbstractDBManager. Reads run raw queries and map each cursor row back through
 * buildUpEntity. Each public operation locks the instance, so calls made through getInstance run
 * one at a time. getInstance builds the instance from whatever AdManager.INSTANCE.context holds at
 * the first call.
 */
package com.lorbeza.lib.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorbeza.lib.ads.AdManager;
import com.lorbeza.lib.database.AbstractDBManager;
import com.lorbeza.lib.database.entity.PayInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay相关数据库操作
 */
public final class PayDBManager extends AbstractDBManager {

    /**
     * Created lazily by getInstance. Managers built directly with the constructor share the
     * helper's cached database but lock on their own instance.
     */
    public static PayDBManager INSTANCE = null;

    /**
     * 构建支付信息插入值
     *  TABLE_NAME=payinfo payType INTEGER,payAmount VARCHAR,payTime INTEGER
     */
    public final synchronized ContentValues buildUpValues(PayInfoEntity payInfoEntity) {
        // The add methods check for null first. In addPayInfoList a null element throws here and
        // ends the loop, and the rows inserted before it are rolled back.
        if(payInfoEntity == null) {
            throw new NullPointerException("支付信息对象为空！");
        }
        ContentValues value = new ContentValues();
        value.put("payType", payInfoEntity.getPayType());
        value.put("payAmount", payInfoEntity.getPayAmount());
        value.put("payTime", payInfoEntity.getPayTime());
        return value;
    }

    /**
     * 新增单条支付信息
     * @param payInfoEntity 要增加的实体
     * @return  影响的记录行数
     */
    public final int addPayInfo(PayInfoEntity payInfoEntity) {
        synchronized (this) {
            // A null entity returns 0 without opening a transaction.
            if (payInfoEntity != null) {
                int affectRows = 0;
                try {
                    beginTransaction();
                getSqLiteDatabase().insert("payinfo", null, buildUpValues(payInfoEntity));
                // Set to 1 whenever insert returns, without checking the returned row id, unlike
                // the batch method.
                affectRows = 1;
                } catch (Exception ex){
                } finally {
                    // The transaction is marked successful on both paths, so whatever insert
                    // stored is committed by endTransaction.
                    setTransactionSuccess();
                    endTransaction();
                }
                return affectRows;
            }
            return 0;
        }
    }

    /**
     * 新增批量支付信息
     * @param payList   要新增的支付信息列表
     * @return  影响的记录行数
     */
    public final int addPayInfoList(List<PayInfoEntity> payList) {
        synchronized (this) {
            // A null or empty list returns 0 without opening a transaction.
            if (payList != null && !payList.isEmpty()) {
                int affectRows = 0;
                try {
                    beginTransaction();
                    for(PayInfoEntity payInfoEntity : payList) {
                        ContentValues values = buildUpValues(payInfoEntity);
                        // insert reports a failed row by returning -1 rather than throwing, so
                        // that row goes uncounted and the batch continues; for example, three
                        // entities where the second returns -1 give 2.
                        long rowId = getSqLiteDatabase().insert("payinfo", null, values);
                        values.clear();
                        if(rowId != -1) {
                            affectRows ++;
                        }
                    }
                    // Committed only when every element got through the loop.
                    setTransactionSuccess();
                } catch(Exception ex) {
                    // Reported as 0 because endTransaction rolls back a transaction never marked
                    // successful.
                    affectRows = 0;
                } finally {
                    endTransaction();
                }
                return affectRows;
            }
            return 0;
        }
    }

    public static final String SQL_ALL = "select * from payinfo;";
    /**
     * 查询所有支付信息
     * @return  PayInfoEntity对象
     * KEY = payType VALUE = PayInfoEntity
     */
    public final Map<Integer, PayInfoEntity> getAll() {
        synchronized (this) {
            // Keyed on payType, so rows sharing a type replace one another and the later row in
            // cursor order wins. For example, rows (1,"5",100) and (1,"8",200) leave only the
            // second under key 1.
            Cursor cursor = getSqLiteDatabase().rawQuery(SQL_ALL, null);
            if(cursor != null) {
                Map<Integer, PayInfoEntity> resultMap = null;
                try {
                    // If getCount throws, resultMap stays null and null is returned. An exception
                    // inside the loop only stops it, so the rows read so far are returned.
                    resultMap = new HashMap<Integer, PayInfoEntity>(cursor.getCount());
                      try {
                      while (cursor.moveToNext()) {
                          PayInfoEntity payInfoEntity = buildUpEntity(cursor);
                          if (payInfoEntity == null) {
                              continue;
                          }
                          resultMap.put(payInfoEntity.getPayType(), payInfoEntity);
                      }
                    } catch (Exception ex) {

                    }
                } catch(Exception ex) {

                } finally {
                    // Runs on every path, so the cursor is closed before the map is returned.
                    closeCursor(cursor);
                }
                return resultMap;
            }
            return null;
        }
    }

    public static final String SQL_COUNT = "select count(*) from payinfo;";
    /**
     * 查询支付信息条数
     * @return  支付信息条数
     */
    public final long getCount() {
        synchronized (this) {
            Cursor cursor = getSqLiteDatabase().rawQuery(SQL_COUNT, null);
            if(cursor != null) {
                long count = 0;
                try {
                    // count(*) yields one row, so the loop reads it once; with no row the result
                    // stays 0. Unlike the list queries, exceptions here reach the caller after the
                    // cursor is closed.
                    while(cursor.moveToNext()) {
                        count = cursor.getLong(0);
                    }
                } finally {
                    closeCursor(cursor);
                }
                return count;
            }
            return 0;
        }
    }

    /**
     * 从游标构建业务实体对象
     * @param cursor    系统级查询游标
     * @return  业务实体对象
     */
    private final PayInfoEntity buildUpEntity(Cursor cursor) {
        // getColumnIndex gives -1 for a missing name, so this depends on the query returning the
        // payType, payAmount and payTime columns, as select * in SQL_ALL and SQL_ALL_BY_TIME does.
        // Exceptions propagate to the calling loop's catch.
        if(cursor == null) {
            throw new NullPointerException("支付信息游标为空！");
        }
        PayInfoEntity entity = new PayInfoEntity();
        entity.setPayType(cursor.getInt(cursor.getColumnIndex("payType")));
        entity.setPayAmount(cursor.getString(cursor.getColumnIndex("payAmount")));
        entity.setPayTime(cursor.getLong(cursor.getColumnIndex("payTime")));
        return entity;
    }

    /**
     * 查询所有支付信息
     * @return  PayInfoEntity对象集合
     */
    public final List<PayInfoEntity> getAllList() {
        synchronized (this) {
            // Same flow as getAll, but it keeps every row in cursor order, including rows with a
            // repeated payType.
            Cursor cursor = getSqLiteDatabase().rawQuery(SQL_ALL, null);
            if(cursor != null) {
                    List<PayInfoEntity> resultList = null;
                try {
                    resultList = new ArrayList<PayInfoEntity>(cursor.getCount());
                    try {
                        while (cursor.moveToNext()) {
                            PayInfoEntity payInfoEntity = buildUpEntity(cursor);
                            if (payInfoEntity == null) {
                                continue;
                            }
                            resultList.add(payInfoEntity);
                        }
                    } catch (Exception ex) {

                    }
                } catch(Exception ex) {

                } finally {
                    closeCursor(cursor);
                }
                return resultList;
            }
            return null;
        }
    }

    /**
     * between is inclusive at both ends, and a begin later than the end matches nothing.
     */
    public static final String SQL_ALL_BY_TIME = "select * from payinfo where payTime between ? and ?; ";
    /**
     * 根据时间段查询所有支付信息
     * @param beginTime 查询开始时间
     * @param endTime   查询结束时间
     *                  查询语句将会以-->> where payTime between beginTime and endTime
     * @return  PayInfoEntity对象
     * KEY = payType VALUE = PayInfoEntity
     */
    public final Map<Integer, PayInfoEntity> getAllByTime(long beginTime, long endTime) {
        synchronized (this) {
            String beginTimeStr = Long.toString(beginTime);
            String endTimeStr = Long.toString(endTime);
            // rawQuery binds only strings. The bound text is converted to a number when compared
            // with the INTEGER payTime column, so bounds 100 and 200 match times 100 through 200.
            Cursor cursor = getSqLiteDatabase().rawQuery(SQL_ALL_BY_TIME, new String[]{beginTimeStr, endTimeStr});
            if(cursor != null) {
                Map<Integer, PayInfoEntity> resultMap = null;
                try {
                    resultMap = new HashMap<Integer, PayInfoEntity>(cursor.getCount());
                    try {
                        while (cursor.moveToNext()) {
                            PayInfoEntity payInfoEntity = buildUpEntity(cursor);
                            if (payInfoEntity == null) {
                                continue;
                            }
                            resultMap.put(payInfoEntity.getPayType(), payInfoEntity);
                        }
                    } catch (Exception ex) {

                    }
                } catch(Exception ex) {

                } finally {
                    closeCursor(cursor);
                }
                return resultMap;
            }
            return null;
        }
    }

    /**
     * 返回自身的单例对象
     * @return  this
     */
    public static synchronized PayDBManager getInstance() {
        // Later calls ignore any change to AdManager.INSTANCE.context.
        if(INSTANCE == null) {
            INSTANCE = new PayDBManager(AdManager.INSTANCE.context);
        }
        return INSTANCE;
    }
    public PayDBManager(Context context) {
        super(context);
    }
}
