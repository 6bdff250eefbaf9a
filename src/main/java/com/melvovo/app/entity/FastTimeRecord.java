/*
 * Holds one FAST_TIME_RECORD row as fifteen public, boxed fields, each also reachable through a
 * getter and setter, and is Serializable. FastTimeRecordDao fills it through the full constructor
 * or the setters, and reads it back through the getters by column position 0 to 14. Boxed types
 * let a null stand for a SQL NULL: the DAO leaves null fields unbound and turns NULL columns back
 * into null.
 */
package com.melvovo.app.entity;

import java.io.Serializable;

/*
 * 快速计时
 */
public class FastTimeRecord implements Serializable {
    /**
     * Primary key; while null, the DAO leaves its parameter unbound, and after insert
     * updateKeyAfterInsert writes the SQLite row id into it.
     */
    public Long id;// _id
    public Long topLabel; // TOP_LABEL
    public Long secondLabel;// SECOND_LABEL
    public String qtEvent;// QT_EVENT
    /**
     * Stored as INTEGER 1 or 0; reading maps any nonzero column value to true and NULL to null.
     */
    public Boolean deleteAble; // DELETE_ABLE
    public Long usrKey; // USR_KEY
    public String qtDescription;// QT_DESCRIPTION
    public Long projectKey;// PROJECT_KEY
    public Long sceneKey;// SCENE_KEY
    /**
     * An Integer, unlike the Long keys; the DAO widens it to long when binding and reads it back
     * with getInt.
     */
    public Integer qtTimePriority;// QT_TIME_PRIORITY
    public String qtTimeValue;// QT_TIME_VALUE
    public Long ftKey;// FT_KEY
    public String syncFlag;// SYNC_FLAG
    /**
     * A Long here, whereas IntellectList keeps its latestVersion as a String.
     */
    public Long latestVersion;// LATEST_VERSION
    /**
     * Last column, ordinal 14; it is the fifteenth constructor argument and the fifteenth bind
     * parameter.
     */
    public Long sortKey;// SORT_KEY

    /**
     * Leaves every field null, so binding it as is stores NULL in all columns and lets SQLite
     * choose the id.
     */
    public FastTimeRecord() {
    }

    public Boolean getDeleteAble() {
        return deleteAble;
    }

    public Long getFtKey() {
        return ftKey;
    }

    public Long getId() {
        return id;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public Long getProjectKey() {
        return projectKey;
    }

    public String getQtDescription() {
        return qtDescription;
    }

    public String getQtEvent() {
        return qtEvent;
    }

    public Integer getQtTimePriority() {
        return qtTimePriority;
    }

    public String getQtTimeValue() {
        return qtTimeValue;
    }

    public Long getSceneKey() {
        return sceneKey;
    }

    public Long getSecondLabel() {
        return secondLabel;
    }

    public Long getSortKey() {
        return sortKey;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public Long getTopLabel() {
        return topLabel;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setDeleteAble(Boolean deleteAble) {
        this.deleteAble = deleteAble;
    }

    public void setFtKey(Long ftKey) {
        this.ftKey = ftKey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setProjectKey(Long projectKey) {
        this.projectKey = projectKey;
    }

    public void setQtDescription(String qtDescription) {
        this.qtDescription = qtDescription;
    }

    public void setQtEvent(String qtEvent) {
        this.qtEvent = qtEvent;
    }

    public void setQtTimePriority(Integer qtTimePriority) {
        this.qtTimePriority = qtTimePriority;
    }

    public void setQtTimeValue(String qtTimeValue) {
        this.qtTimeValue = qtTimeValue;
    }

    public void setSceneKey(Long sceneKey) {
        this.sceneKey = sceneKey;
    }

    public void setSecondLabel(Long secondLabel) {
        this.secondLabel = secondLabel;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setTopLabel(Long topLabel) {
        this.topLabel = topLabel;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public FastTimeRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order must match the column ordinals that readEntity passes in; many neighbours
     * share a type, so swapping two of them still compiles but silently moves values between
     * columns.
     */
    public FastTimeRecord(Long id, Long topLabel, Long secondLabel, String qtEvent, Boolean deleteAble, Long usrKey,
            String qtDescription, Long projectKey, Long sceneKey, Integer qtTimePriority, String qtTimeValue,
            Long ftKey, String syncFlag, Long latestVersion, Long sortKey) {
        this.id = id;
        this.topLabel = topLabel;
        this.secondLabel = secondLabel;
        this.qtEvent = qtEvent;
        this.deleteAble = deleteAble;
        this.usrKey = usrKey;
        this.qtDescription = qtDescription;
        this.projectKey = projectKey;
        this.sceneKey = sceneKey;
        this.qtTimePriority = qtTimePriority;
        this.qtTimeValue = qtTimeValue;
        this.ftKey = ftKey;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
        this.sortKey = sortKey;
    }
}
