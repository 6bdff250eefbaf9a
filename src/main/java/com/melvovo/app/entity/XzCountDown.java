/*
 * Holds one row of the XZ_COUNT_DOWN table as XzCountDownDao reads and writes it, with public
 * fields that the getters and setters also expose. Every field is a boxed or String type, so each
 * can be null, matching the nullable columns.
 */
package com.melvovo.app.entity;

/**
 * entity "XzCountDown".
 */
public class XzCountDown {

    public Long id;
    public Long usrKey;
    public String cdContent;
    public String cdTime;
    public Long cdKey;
    public String syncFlag;
    /**
     * As a Boolean, isSelected has three states: true, false and null; XzCountDownDao stores them
     * as 1, 0 and NULL.
     */
    public Boolean isSelected;
    public Long latestVersion;

    public XzCountDown() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public XzCountDown(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order, which XzCountDownDao.readEntity relies on when it
     * passes cursor values by position; swapping two parameters of one type, such as cdContent and
     * cdTime, would still compile but store each value in the other field.
     */
    public XzCountDown(Long id, Long usrKey, String cdContent, String cdTime, Long cdKey, String syncFlag, Boolean isSelected, Long latestVersion) {
        this.id = id;
        this.usrKey = usrKey;
        this.cdContent = cdContent;
        this.cdTime = cdTime;
        this.cdKey = cdKey;
        this.syncFlag = syncFlag;
        this.isSelected = isSelected;
        this.latestVersion = latestVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public String getCdContent() {
        return cdContent;
    }

    public void setCdContent(String cdContent) {
        this.cdContent = cdContent;
    }

    public String getCdTime() {
        return cdTime;
    }

    public void setCdTime(String cdTime) {
        this.cdTime = cdTime;
    }

    public Long getCdKey() {
        return cdKey;
    }

    public void setCdKey(Long cdKey) {
        this.cdKey = cdKey;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

}
