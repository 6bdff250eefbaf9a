/*
 * Holds one row of the TOP_LABEL table as a mutable object with public fields, getters and
 * setters; TopLabelDao builds it from a cursor and binds its fields into statements, and null
 * fields stand for NULL columns.
 */
package com.melvovo.app.entity;

public class TopLabel {
    public Long id;
    public Long latestVersion;
    public Long sortKey;
    public String syncFlag;
    public Long tlKey;
    public String tlName;
    public Long usrKey;

    public TopLabel() {
    }

    public Long getId() {
        return this.id;
    }

    public Long getLatestVersion() {
        return this.latestVersion;
    }

    public Long getSortKey() {
        return this.sortKey;
    }

    public String getSyncFlag() {
        return this.syncFlag;
    }

    public Long getTlKey() {
        return this.tlKey;
    }

    public String getTlName() {
        return this.tlName;
    }

    public Long getUsrKey() {
        return this.usrKey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setTlKey(Long tlKey) {
        this.tlKey = tlKey;
    }

    public void setTlName(String tlName) {
        this.tlName = tlName;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public TopLabel(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the TOP_LABEL column order, id, tlName, usrKey, tlKey, sortKey,
     * syncFlag, latestVersion, not the field declaration order, because TopLabelDao.readEntity
     * passes columns positionally; tlKey and sortKey are both Long, so swapping them would still
     * compile.
     */
    public TopLabel(Long id, String tlName, Long usrKey, Long tlKey, Long sortKey, String syncFlag, Long latestVersion) {
        this.id = id;
        this.tlName = tlName;
        this.usrKey = usrKey;
        this.tlKey = tlKey;
        this.sortKey = sortKey;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
    }
}
