/*
 * Holds one row of the TIME_LINE table as a mutable object. TimeLineDao fills it from a cursor and
 * reads it back when binding insert or update statements. Every field is a boxed type, so null
 * stands for a SQL NULL column and stays null in both directions. The getters and setters only
 * read and write the public fields, which callers may also use directly.
 */
package com.melvovo.app.entity;

public class TimeLine {
    /**
     * Row key for the _id column. It is null until the row is inserted; then
     * TimeLineDao.updateKeyAfterInsert stores the row id that SQLite assigned.
     */
    public Long id;
    public String syncFlag;
    public Long usrKey;
    public String tlName;
    public String tlDesc;
    public Long firstLabelKey;
    public Long secondLabelKey;
    public Long projectKey;
    public Long sceneKey;
    public String tlValue;
    /**
     * Start and end times are kept as plain text, and this class checks neither their format nor
     * their order.
     */
    public String startTime;
    public String endTime;
    public Long tlKey;
    /**
     * The DAO reads this column back with getInt, so only values in the int range round-trip
     * unchanged.
     */
    public Integer remindType;
    public Long latestVersion;

    /**
     * Leaves every field null, including id, so an insert lets SQLite choose the key.
     */
    public TimeLine() {
    }

    public TimeLine(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order of TIME_LINE, because TimeLineDao.readEntity passes
     * cursor columns offset+0 through offset+14 in sequence. Reordering these parameters would
     * silently swap values of the same type, such as the Long keys, with no compile error.
     */
    public TimeLine(Long id, String syncFlag, Long usrKey, String tlName, String tlDesc, Long firstLabelKey, Long secondLabelKey, Long projectKey, Long sceneKey, String tlValue, String startTime, String endTime, Long tlKey, Integer remindType, Long latestVersion) {
        this.id = id;
        this.syncFlag = syncFlag;
        this.usrKey = usrKey;
        this.tlName = tlName;
        this.tlDesc = tlDesc;
        this.firstLabelKey = firstLabelKey;
        this.secondLabelKey = secondLabelKey;
        this.projectKey = projectKey;
        this.sceneKey = sceneKey;
        this.tlValue = tlValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tlKey = tlKey;
        this.remindType = remindType;
        this.latestVersion = latestVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public String getTlName() {
        return tlName;
    }

    public void setTlName(String tlName) {
        this.tlName = tlName;
    }

    public String getTlDesc() {
        return tlDesc;
    }

    public void setTlDesc(String tlDesc) {
        this.tlDesc = tlDesc;
    }

    public Long getFirstLabelKey() {
        return firstLabelKey;
    }

    public void setFirstLabelKey(Long firstLabelKey) {
        this.firstLabelKey = firstLabelKey;
    }

    public Long getSecondLabelKey() {
        return secondLabelKey;
    }

    public void setSecondLabelKey(Long secondLabelKey) {
        this.secondLabelKey = secondLabelKey;
    }

    public Long getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(Long projectKey) {
        this.projectKey = projectKey;
    }

    public Long getSceneKey() {
        return sceneKey;
    }

    public void setSceneKey(Long sceneKey) {
        this.sceneKey = sceneKey;
    }

    public String getTlValue() {
        return tlValue;
    }

    public void setTlValue(String tlValue) {
        this.tlValue = tlValue;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getTlKey() {
        return tlKey;
    }

    public void setTlKey(Long tlKey) {
        this.tlKey = tlKey;
    }

    public Integer getRemindType() {
        return remindType;
    }

    public void setRemindType(Integer remindType) {
        this.remindType = remindType;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

}
