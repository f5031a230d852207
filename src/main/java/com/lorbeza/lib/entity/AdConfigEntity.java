/*
 * Holds one ad configuration: an app identifier, identifiers for native, banner, splash and insert
 * ad units, and the dxOpen switch. The fields are public and also have getters and setters, so
 * code using either route reads and writes the same state. Being Serializable, an instance can be
 * stored or passed as one object.
 */
package com.lorbeza.lib.entity;

import java.io.Serializable;

public final class AdConfigEntity implements Serializable {
    public String appId;
    public String nativeId;
    public String bannerId;
    public String splashId;
    public String insertId;
    public boolean dxOpen;
    /**
     * @param dxOpen true - 打开广告下发功能，
     *               false- 关闭广告下发功能
     */
    public AdConfigEntity(boolean dxOpen){
        // Only dxOpen is set here, so all five identifier strings stay null until their setters
        // run.
        this.dxOpen = dxOpen;
    }


    public String getAppId() {
        return appId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInsertId() {
        return insertId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getSplashId() {
        return splashId;
    }

    public boolean isDxOpen() {
        return dxOpen;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setDxOpen(boolean dxOpen) {
        this.dxOpen = dxOpen;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    /**
     * Sets every field in one call and checks no argument, so null or empty identifiers are stored
     * as given.
     */
    public AdConfigEntity(boolean dxOpen,String appId,String nativeId,String bannerId,String splashId,String insertId){
        this.dxOpen = dxOpen;
        this.appId = appId;
        this.nativeId = nativeId;
        this.bannerId = bannerId;
        this.splashId = splashId;
        this.insertId = insertId;
    }
}
