/*
 * Serializable holder for one payinfo row. It uses -1 in payType and payTime and null in payAmount
 * as the empty marker that isEmpty checks and clear restores.
 */
package com.lorbeza.lib.database.entity;

import java.io.Serializable;

/**
 * 支付数据实体
 */
public final class PayInfoEntity implements Serializable {
    /**
     * 支付类型
     */
    public int payType;
    /**
     * 支付金额
     */
    public String payAmount;
    /**
     * 支付时间
     */
    public long payTime;

    /**
     * Starts empty; isEmpty stays true until all three fields hold non-marker values.
     */
    public PayInfoEntity() {
        payType = -1;
        payTime = -1;
    }

    public PayInfoEntity(int payType, String payAmount, long payTime) {
        this.payType = payType;
        this.payAmount = payAmount;
        this.payTime = payTime;
    }

    public void clear() {
        payType = -1;
        payAmount = null;
        payTime = -1;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * True when any one field holds its marker; for example, type 2, amount "9.90" and time -1
     * still counts as empty.
     */
    public boolean isEmpty() {
        return payType == -1 || payAmount == null || payTime == -1;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
