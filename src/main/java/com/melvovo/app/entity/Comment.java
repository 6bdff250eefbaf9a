/*
 * Row object for the COMMENT table mapped by CommentDao: an auto-assigned local id, user and match
 * keys, the comment text and time, a comment key, a sync flag and latestVersion. Every field is a
 * nullable wrapper, so absent columns read back as null.
 */
package com.melvovo.app.entity;

public class Comment {
	
	/**
	 * Null until inserted; CommentDao then sets it to the new row id.
	 */
	public Long id;
	
	public Long usrKey;
	
	public Long matchKey;
	
	public String cmtContent;
	
	/**
	 * Held as text rather than a parsed time, so its format is whatever the caller stores.
	 */
	public String cmtTime;
	
	public Long cmtKey;
	
	public String syncFlag; // 同步标记
	public Long latestVersion;
	
	public String getCmtContent() {
		return this.cmtContent;
	}
	public Long getCmtKey() {
		return this.cmtKey;
	}
	public String getCmtTime() {
		return this.cmtTime;
	}
	public Long getId() {
		return this.id;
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
	public Long getUsrKey() {
		return this.usrKey;
	}
	public void setCmtContent(String cmtContent) {
		this.cmtContent = cmtContent;
	}
	public void setCmtKey(Long cmtKey) {
		this.cmtKey = cmtKey;
	}
	public void setCmtTime(String cmtTime) {
		this.cmtTime = cmtTime;
	}
	public void setId(Long id) {
		this.id = id;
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
	public void setUsrKey(Long usrKey) {
		this.usrKey = usrKey;
	}
	public Comment(Long id) {
		this.id = id;
	}
	/**
	 * Argument order matches CommentDao's column order, which its cursor-based readEntity depends
	 * on.
	 */
	public Comment(Long id, Long usrKey, Long matchKey, String cmtContent,
			String cmtTime, Long cmtKey, String syncFlag, Long latestVersion) {
		this.id = id;
		this.usrKey = usrKey;
		this.matchKey = matchKey;
		this.cmtContent = cmtContent;
		this.cmtTime = cmtTime;
		this.cmtKey = cmtKey;
		this.syncFlag = syncFlag;
		this.latestVersion = latestVersion;
	}
	public Comment() {
	}
	
}
