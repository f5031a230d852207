/*
 * Holds one entry for the bill list: a date label, the wx and alipay amounts with their
 * PayInfoEntity records, and an isAd flag where 0 marks a bill row and any other value an ad slot.
 */
package com.lorbeza.qianju.funv.model;

import com.lorbeza.lib.database.entity.PayInfoEntity;

import java.io.Serializable;
import java.util.List;

public class BillBean implements Serializable {

    public int isAd;
    public String date;
    public double wx;
    public double alipay;
    public List<PayInfoEntity> payInfoEntity;

    public BillBean(int isAd, String date, double wx, double alipay, List<PayInfoEntity> payInfoEntity) {
        this.isAd = isAd;
        this.date = date;
        this.wx = wx;
        this.alipay = alipay;
        this.payInfoEntity = payInfoEntity;
    }
}
