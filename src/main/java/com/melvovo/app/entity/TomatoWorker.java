/*
 * Holds one row of the TOMATO_WORKER table as a plain mutable object with public fields and
 * matching getters and setters; TomatoWorkerDao fills it from a cursor and binds its fields into
 * SQL statements. Every field is boxed, so null stands for a NULL column, and the two times are
 * kept as unparsed strings.
 */
package com.melvovo.app.entity;

public class TomatoWorker {
    public Long id;
    public Long matchKey;
    /**
     * Null means the IS_TOMATO column was NULL; the DAO writes true as 1 and false as 0.
     */
    public Boolean isTomato;
    public String tomatoStartTime;
    public String tomatoExecuteTime;
    public Long usrKey;
    public String syncFlag;
    public Long twKey;
    public Long latestVersion;

    /**
     * Leaves every field null, id included, so an entity built this way gets its key only when the
     * DAO's updateKeyAfterInsert runs.
     */
    public TomatoWorker() {
    }

    public Long getId() {
        return this.id;
    }

    public Boolean getIsTomato() {
        return this.isTomato;
    }

    public Long getLatestVersion() {
        return this.latestVersion;
    }

    public Long getMatchKey() {
        return this.matchKey;
    }

    public String getSyncFlag() {
        return this.syncFlag;
    }

    public String getTomatoExecuteTime() {
        return this.tomatoExecuteTime;
    }

    public String getTomatoStartTime() {
        return this.tomatoStartTime;
    }

    public Long getTwKey() {
        return this.twKey;
    }

    public Long getUsrKey() {
        return this.usrKey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsTomato(Boolean isTomato) {
        this.isTomato = isTomato;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMatchKey(Long matchKey) {
        this.matchKey = matchKey;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setTomatoExecuteTime(String tomatoExecuteTime) {
        this.tomatoExecuteTime = tomatoExecuteTime;
    }

    public void setTomatoStartTime(String tomatoStartTime) {
        this.tomatoStartTime = tomatoStartTime;
    }

    public void setTwKey(Long twKey) {
        this.twKey = twKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public TomatoWorker(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order TomatoWorkerDao.readEntity passes positionally, id
     * at column 0 through latestVersion at column 8; reordering here would silently swap
     * same-typed values such as matchKey and usrKey.
     */
    public TomatoWorker(Long id, Long matchKey, Boolean isTomato, String tomatoStartTime, String tomatoExecuteTime, Long usrKey, String syncFlag, Long twKey, Long latestVersion) {
        this.id = id;
        this.matchKey = matchKey;
        this.isTomato = isTomato;
        this.tomatoStartTime = tomatoStartTime;
        this.tomatoExecuteTime = tomatoExecuteTime;
        this.usrKey = usrKey;
        this.syncFlag = syncFlag;
        this.twKey = twKey;
        this.latestVersion = latestVersion;
    }
}
