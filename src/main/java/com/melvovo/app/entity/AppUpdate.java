/*
 * Mutable record of one app release: its version name, a numeric serviceVersion, a release date,
 * the update text and the size. Every field is public and nullable, so callers may read them
 * directly or through the accessors, and nothing here compares versions or parses the date.
 */
package com.melvovo.app.entity;

public class AppUpdate {
	
	public Long id;
	
	public String versionName;
	
	/**
	 * Kept as a Long, unlike the string fields, so it is the one field here that orders
	 * numerically.
	 */
	public Long serviceVersion;
	
	public String releaseDate;
	
	public String updateContent;
	/**
	 * app 大小
	 */
	public String appSize;

	public String getAppSize() {
		return this.appSize;
	}

	public Long getId() {
		return this.id;
	}

	public String getReleaseDate() {
		return this.releaseDate;
	}

	public Long getServiceVersion() {
		return this.serviceVersion;
	}

	public String getUpdateContent() {
		return this.updateContent;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setServiceVersion(Long serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public AppUpdate(Long id) {
		this.id = id;
	}
	public AppUpdate(Long id, String versionName, Long serviceVersion,
			String releaseDate, String updateContent, String appSize) {
		this.id = id;
		this.versionName = versionName;
		this.serviceVersion = serviceVersion;
		this.releaseDate = releaseDate;
		this.updateContent = updateContent;
		this.appSize = appSize;
	}
	public AppUpdate() {
	}
}
