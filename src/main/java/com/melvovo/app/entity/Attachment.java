/*
 * Row object for the ATTACHMENT table mapped by AttachmentDao: an auto-assigned local id, user,
 * match and ath keys, a file URL and type, a sync flag and latestVersion. All fields are nullable
 * wrappers, so a NULL column reads back as null.
 */
package com.melvovo.app.entity;

public class Attachment {
	
	/**
	 * Left null before insert so the table's AUTOINCREMENT assigns it, after which AttachmentDao
	 * writes the new row id back here.
	 */
	public Long id;
	public Long usrKey;
	public String fileUrl;
	public Long matchKey;
	public String fileType;
	public Long athKey;
	public String syncFlag; // 同步标记
	public Long latestVersion;
	
	public Long getAthKey() {
		return this.athKey;
	}
	public String getFileType() {
		return this.fileType;
	}
	public String getFileUrl() {
		return this.fileUrl;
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
	public void setAthKey(Long athKey) {
		this.athKey = athKey;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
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
	public Attachment(Long id) {
		this.id = id;
	}
	/**
	 * Argument order matches AttachmentDao's column order, which its cursor-based readEntity
	 * depends on.
	 */
	public Attachment(Long id, Long usrKey, String fileUrl, Long matchKey,
			String fileType, Long athKey, String syncFlag, Long latestVersion) {
		this.id = id;
		this.usrKey = usrKey;
		this.fileUrl = fileUrl;
		this.matchKey = matchKey;
		this.fileType = fileType;
		this.athKey = athKey;
		this.syncFlag = syncFlag;
		this.latestVersion = latestVersion;
	}
	public Attachment() {
	}
}
