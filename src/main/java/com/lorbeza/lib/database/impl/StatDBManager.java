/*
 * Singleton data access for the statinfo table that follows the same pattern as PayDBManager.
 * buildUpValues turns a StatInfoEntity into ContentValues for a transactional insert, and getAll
 * and getCount read back through raw queries, with buildUpEntity mapping each row. Each public
 * operation locks the instance, and getInstance builds it from AdManager.INSTANCE.context at the
 * first call.
 */
package com.lorbeza.lib.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorbeza.lib.ads.AdManager;
import com.lorbeza.lib.database.AbstractDBManager;
import com.lorbeza.lib.database.entity.StatInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stat相关数据库操作
 */
public final class StatDBManager extends AbstractDBManager {

    /**
     * Created lazily by getInstance. Instances from the public constructor share the same database
     * but use a separate lock.
     */
    public static StatDBManager INSTANCE = null;

    /**
     * 构建统计信息插入值
     *  TABLE_NAME=statinfo statDetail VARCHAR,statTime VARCHAR
     */
    public final synchronized ContentValues buildUpValues(StatInfoEntity statInfoEntity) {
        // addStatInfo checks for null first, so only direct callers reach this throw.
        if(statInfoEntity == null) {
            throw new NullPointerException("统计信息对象为空！");
        }
        ContentValues value = new ContentValues();
        value.put("statDetail", statInfoEntity.getStatDetail());
        value.put("statTime", statInfoEntity.getStatTime());
        return value;
    }

    /**
     * 新增单条统计信息
     * @param statInfoEntity 要增加的实体
     * @return  影响的记录行数
     */
    public final int addStatInfo(StatInfoEntity statInfoEntity) {
        synchronized (this) {
            // A null entity returns 0 without touching the database.
            if (statInfoEntity != null) {
                int affectRows = 0;
                try {
                    beginTransaction();
                    // A duplicate statTime violates the UNIQUE constraint, and insert reports this
                    // by returning -1 instead of throwing; such a row is not counted.
                    if (getSqLiteDatabase().insert("statinfo", null, buildUpValues(statInfoEntity)) != -1) {
                        affectRows = 1;
                    }
                } catch (Exception ex){
                } finally {
                    // Marked successful on every path, so whatever insert stored is committed when
                    // endTransaction runs.
                    setTransactionSuccess();
                    endTransaction();
                }
                return affectRows;
            }
            return 0;
        }
    }

    public static final String SQL_ALL = "select * from statinfo;";
    /**
     * 查询所有统计信息
     * @return  StatInfoEntity对象集合
     */
    public final List<StatInfoEntity> getAll() {
        synchronized (this) {
            // Rows come back in cursor order. If getCount throws, null is returned; an exception
            // in the loop returns the rows read so far.
            Cursor cursor = getSqLiteDatabase().rawQuery(SQL_ALL, null);
            if(cursor != null) {
                List<StatInfoEntity> resultList = null;
                try {
                    resultList = new ArrayList<StatInfoEntity>(cursor.getCount());
                    try {
                        while (cursor.moveToNext()) {
                            StatInfoEntity statInfoEntity = buildUpEntity(cursor);
                            if (statInfoEntity == null) {
                                continue;
                            }
                            resultList.add(statInfoEntity);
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

    public static final String SQL_COUNT = "select count(*) from statinfo;";
    /**
     * 查询统计信息条数
     * @return  统计信息条数
     */
    public final long getCount() {
        synchronized (this) {
            Cursor cursor = getSqLiteDatabase().rawQuery(SQL_COUNT, null);
            if(cursor != null) {
                long count = 0;
                try {
                    // count(*) gives one row, read once. Exceptions propagate after the cursor is
                    // closed, and with no row the result is 0.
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
    private final StatInfoEntity buildUpEntity(Cursor cursor) {
        // Depends on select * supplying the statDetail and statTime columns, since getColumnIndex
        // gives -1 for a missing name.
        if(cursor == null) {
            throw new NullPointerException("统计信息游标为空！");
        }
        StatInfoEntity entity = new StatInfoEntity();
        entity.setStatDetail(cursor.getString(cursor.getColumnIndex("statDetail")));
        entity.setStatTime(cursor.getString(cursor.getColumnIndex("statTime")));
        return entity;
    }

    /**
     * 返回自身的单例对象
     * @return  this
     */
    public static synchronized StatDBManager getInstance() {
        // The context is read only on the first call; later changes to AdManager.INSTANCE.context
        // have no effect.
        if(INSTANCE == null) {
            INSTANCE = new StatDBManager(AdManager.INSTANCE.context);
        }
        return INSTANCE;
    }

    public StatDBManager(Context context) {
        super(context);
    }

}
