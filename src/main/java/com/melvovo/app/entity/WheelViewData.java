/*
 * Holds one row of WHEEL_VIEW_DATA as a plain mutable object whose eleven boxed fields
 * WheelViewDataDao reads and writes through the getters, setters and the full constructor. Every
 * field is nullable, with null standing for an SQL NULL, and nothing here checks values. The
 * fields are also public, so code can change them directly without going through the setters.
 */
package com.melvovo.app.entity;

/**
 * Entity mapped to table "WHEEL_VIEW_DATA".
 */
public class WheelViewData {

    public Long id;
    public Long usrKey;
    public Long topLabelKey;
    public String category;
    public String subCategory;
    /**
     * Boxed so it can be null as well as true or false; the DAO stores these three states as NULL,
     * 1 and 0.
     */
    public Boolean deleteAble;
    public Integer taskCount;
    public String syncFlag;
    public Long wdKey;
    public Long latestVersion;
    public Long sortKey;

    /**
     * Leaves every field null, for callers that fill fields later through setters or direct
     * assignment.
     */
    public WheelViewData() {
    }

    public WheelViewData(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column ordinals, which is the order WheelViewDataDao.readEntity passes
     * them in. Several parameters share the type Long, so swapped arguments still compile.
     */
    public WheelViewData(Long id, Long usrKey, Long topLabelKey, String category, String subCategory, Boolean deleteAble, Integer taskCount, String syncFlag, Long wdKey, Long latestVersion, Long sortKey) {
        this.id = id;
        this.usrKey = usrKey;
        this.topLabelKey = topLabelKey;
        this.category = category;
        this.subCategory = subCategory;
        this.deleteAble = deleteAble;
        this.taskCount = taskCount;
        this.syncFlag = syncFlag;
        this.wdKey = wdKey;
        this.latestVersion = latestVersion;
        this.sortKey = sortKey;
    }

    public Long getId() {
        return id;
    }

    /**
     * WheelViewDataDao calls this after an insert to store the row id SQLite assigned.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public Long getTopLabelKey() {
        return topLabelKey;
    }

    public void setTopLabelKey(Long topLabelKey) {
        this.topLabelKey = topLabelKey;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public Boolean getDeleteAble() {
        return deleteAble;
    }

    public void setDeleteAble(Boolean deleteAble) {
        this.deleteAble = deleteAble;
    }

    public Integer getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(Integer taskCount) {
        this.taskCount = taskCount;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Long getWdKey() {
        return wdKey;
    }

    public void setWdKey(Long wdKey) {
        this.wdKey = wdKey;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public Long getSortKey() {
        return sortKey;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
    }

}
