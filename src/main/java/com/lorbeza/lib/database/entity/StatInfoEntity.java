/*
 * Plain holder for one statinfo row. Both fields are strings, and statTime must differ between
 * stored rows because the table declares it UNIQUE.
 */
package com.lorbeza.lib.database.entity;

/**
 * 统计数据实体
 */
public final class StatInfoEntity {
    /**
     * 统计详情
     */
    public String statDetail;
    /**
     * 统计时间
     */
    public String statTime;

    /**
     * Leaves both fields null until the setters or a cursor fill them.
     */
    public StatInfoEntity() {

    }

    public StatInfoEntity(String statDetail, String statTime) {
        this.statDetail = statDetail;
        this.statTime = statTime;
    }

    public String getStatDetail() {
        return statDetail;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatDetail(String statDetail) {
        this.statDetail = statDetail;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

}
