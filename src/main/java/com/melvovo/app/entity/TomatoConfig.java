/*
 * Holds one row of the TOMATO_CONFIG table as a mutable object. TomatoConfigDao fills it from
 * cursors and reads it when binding statements. All fields are boxed, so null stands for a NULL
 * column, and the accessors only read and write the public fields.
 */
package com.melvovo.app.entity;

public class TomatoConfig {
    /**
     * Row key for the _id column. It is null until inserted, then set by
     * TomatoConfigDao.updateKeyAfterInsert.
     */
    public Long id;
    /**
     * These four Integer values are stored in INTEGER columns and read back with getInt; no range
     * or unit is checked here.
     */
    public Integer workTime;
    public Integer shortRestTime;
    public Integer longRestTime;
    public Integer tomatoCircle;
    /**
     * Stored as 1 or 0 in an INTEGER column. The DAO reads any nonzero value as true and a NULL as
     * null, so three states survive.
     */
    public Boolean wirelessMode;
    public Long usrKey;
    public Long tcKey;
    public String syncFlag;
    public Long latestVersion;

    /**
     * Leaves every field null, including id and wirelessMode.
     */
    public TomatoConfig() {
    }

    public TomatoConfig(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the TOMATO_CONFIG column order that TomatoConfigDao.readEntity passes
     * by position. The four adjacent Integer parameters could be swapped here with no compile
     * error, which would scramble the stored times.
     */
    public TomatoConfig(Long id, Integer workTime, Integer shortRestTime, Integer longRestTime, Integer tomatoCircle, Boolean wirelessMode, Long usrKey, Long tcKey, String syncFlag, Long latestVersion) {
        this.id = id;
        this.workTime = workTime;
        this.shortRestTime = shortRestTime;
        this.longRestTime = longRestTime;
        this.tomatoCircle = tomatoCircle;
        this.wirelessMode = wirelessMode;
        this.usrKey = usrKey;
        this.tcKey = tcKey;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getWorkTime() {
        return workTime;
    }

    public void setWorkTime(Integer workTime) {
        this.workTime = workTime;
    }

    public Integer getShortRestTime() {
        return shortRestTime;
    }

    public void setShortRestTime(Integer shortRestTime) {
        this.shortRestTime = shortRestTime;
    }

    public Integer getLongRestTime() {
        return longRestTime;
    }

    public void setLongRestTime(Integer longRestTime) {
        this.longRestTime = longRestTime;
    }

    public Integer getTomatoCircle() {
        return tomatoCircle;
    }

    public void setTomatoCircle(Integer tomatoCircle) {
        this.tomatoCircle = tomatoCircle;
    }

    public Boolean getWirelessMode() {
        return wirelessMode;
    }

    public void setWirelessMode(Boolean wirelessMode) {
        this.wirelessMode = wirelessMode;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public Long getTcKey() {
        return tcKey;
    }

    public void setTcKey(Long tcKey) {
        this.tcKey = tcKey;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

}
