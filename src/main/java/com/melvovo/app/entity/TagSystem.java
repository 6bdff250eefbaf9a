/*
 * Holds one row of the TAG_SYSTEM table, as mapped by TagSystemDao: an id, a tag name, a match
 * key, a user key, a sync flag and a latest-version number. Every field is nullable, and the DAO
 * reads and writes them through the getters and setters.
 */
package com.melvovo.app.entity;

public class TagSystem{
	
	public Long id;
    public String tagName;
    public Long matchKey;
    public Long usrKey;
    public String syncFlag;
    public Long latestVersion;
    public TagSystem(){
    	
    }
    
    /**
     * Sets only the id and leaves the other five fields null.
     */
    public TagSystem(Long id){
    	this.id=id;
    }
    
    /**
     * The parameter order matches the column order TagSystemDao reads from the cursor.
     */
    public TagSystem(Long id, String tagName, Long matchKey, Long usrKey, String syncFlag, Long latestVersion) {
        this.id = id;
        this.tagName = tagName;
        this.matchKey = matchKey;
        this.usrKey = usrKey;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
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
	public Long getMatchKey() {
		return matchKey;
	}
	public void setMatchKey(Long matchKey) {
		this.matchKey = matchKey;
	}
    public String getSyncFlag() {
		return syncFlag;
	}
	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}
	public String getTagName() {
        return tagName;
    }
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    public Long getUsrKey() {
        return usrKey;
    }
    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }
}
