/*
 * Holds one row of the TABLE_RECORDER table, as mapped by TableRecorderDao: a row id, a table
 * name, a latest-version number and a user key, all of them nullable. The fields are public, and
 * the DAO reads and writes them through the getters and setters.
 */
package com.melvovo.app.entity;

public class TableRecorder {

    public Long id;
    public String tableName;
    public Long latestVersion;
    public Long usrKey;

    public TableRecorder() {
    }

    /**
     * Sets only the id and leaves the other fields null.
     */
    public TableRecorder(Long id) {
        this.id = id;
    }

    public TableRecorder(Long id, String tableName, Long latestVersion, Long usrKey) {
        this.id = id;
        this.tableName = tableName;
        this.latestVersion = latestVersion;
        this.usrKey = usrKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

}
