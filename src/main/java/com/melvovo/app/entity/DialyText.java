/*
 * Holds one DIALY_TEXT row. Every field is a nullable wrapper or String, so a NULL column maps to
 * null, and DialyTextDao fills and reads the fields through the full constructor and the setters.
 */
package com.melvovo.app.entity;

/**
 * Entity mapped to table "DIALY_TEXT".
 */
public class DialyText {

    /**
     * Null before the first insert. DialyTextDao.updateKeyAfterInsert then sets it to the new row
     * id.
     */
    public Long id;
    public String dtContent;
    public Long usrKey;
    public Long dtKey;
    public String syncFlag;
    public Long latestVersion;

    public DialyText() {
    }

    public DialyText(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches column indexes 0 to 5, which readEntity relies on when it builds the
     * object straight from a cursor.
     */
    public DialyText(Long id, String dtContent, Long usrKey, Long dtKey, String syncFlag, Long latestVersion) {
        this.id = id;
        this.dtContent = dtContent;
        this.usrKey = usrKey;
        this.dtKey = dtKey;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDtContent() {
        return dtContent;
    }

    public void setDtContent(String dtContent) {
        this.dtContent = dtContent;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public Long getDtKey() {
        return dtKey;
    }

    public void setDtKey(Long dtKey) {
        this.dtKey = dtKey;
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
