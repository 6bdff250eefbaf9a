/*
 * Holds ten nullable boxed fields as a plain mutable object with getters, setters and no checks on
 * the values. The fields are also public, so they can be changed directly as well as through the
 * setters. In every field, null stands for a missing value.
 */
package com.melvovo.app.entity;

public class WorkState {

    public Long id;
    public String startTime;
    public Long matchKey;
    public Integer workType;
    public Integer tomatoState;
    public Integer tomatoRound;
    public Long usrKey;
    public Long wsKey;
    public String syncFlag;
    public Long latestVersion;

    public WorkState() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public WorkState(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name. Five parameters are Long and three are
     * Integer, so swapped arguments compile without error.
     */
    public WorkState(Long id, String startTime, Long matchKey, Integer workType, Integer tomatoState, Integer tomatoRound, Long usrKey, Long wsKey, String syncFlag, Long latestVersion) {
        this.id = id;
        this.startTime = startTime;
        this.matchKey = matchKey;
        this.workType = workType;
        this.tomatoState = tomatoState;
        this.tomatoRound = tomatoRound;
        this.usrKey = usrKey;
        this.wsKey = wsKey;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Long getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(Long matchKey) {
        this.matchKey = matchKey;
    }

    public Integer getWorkType() {
        return workType;
    }

    public void setWorkType(Integer workType) {
        this.workType = workType;
    }

    public Integer getTomatoState() {
        return tomatoState;
    }

    public void setTomatoState(Integer tomatoState) {
        this.tomatoState = tomatoState;
    }

    public Integer getTomatoRound() {
        return tomatoRound;
    }

    public void setTomatoRound(Integer tomatoRound) {
        this.tomatoRound = tomatoRound;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public Long getWsKey() {
        return wsKey;
    }

    public void setWsKey(Long wsKey) {
        this.wsKey = wsKey;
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
