/*
 * Holds one project record as a Serializable bean, with public fields plus matching getters and
 * setters, so callers can read or write either way. It does no validation and computes no derived
 * values. Every field has a boxed type, so any of them, including id and taskCount, can be null.
 */
package com.melvovo.app.entity;

import java.io.Serializable;

public class Project implements Serializable {
    public Long id;
    public String projectName;
    public String projectState;
    public Integer taskCount;
    public Long usrKey;
    public String projectDesc;
    public String syncFlag;
    public Long projectKey;
    public Long latestVersion;

    /**
     * Leaves every field null until it is set through a setter or a public field.
     */
    public Project() {
    }

    /**
     * Sets only id; all other fields stay null.
     */
    public Project(Long id) {
        this.id = id;
    }

    /**
     * Assigns all nine fields from its arguments in declaration order without checks, so null
     * arguments are stored as null.
     */
    public Project(Long id, String projectName, String projectState, Integer taskCount, Long usrKey, String projectDesc, String syncFlag, Long projectKey, Long latestVersion) {
        this.id = id;
        this.projectName = projectName;
        this.projectState = projectState;
        this.taskCount = taskCount;
        this.usrKey = usrKey;
        this.projectDesc = projectDesc;
        this.syncFlag = syncFlag;
        this.projectKey = projectKey;
        this.latestVersion = latestVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectState() {
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public Integer getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(Integer taskCount) {
        this.taskCount = taskCount;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Long getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(Long projectKey) {
        this.projectKey = projectKey;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

}
