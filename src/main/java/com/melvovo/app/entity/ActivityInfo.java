/*
 * Plain mutable holder pairing an id with a foreverVipCount; both are nullable Long values set
 * through either constructor or the setters, with no validation.
 */
package com.melvovo.app.entity;

public class ActivityInfo {
	
	public Long id; 
	public Long foreverVipCount;
	
	public Long getForeverVipCount() {
		return this.foreverVipCount;
	}
	public Long getId() {
		return this.id;
	}
	public void setForeverVipCount(Long foreverVipCount) {
		this.foreverVipCount = foreverVipCount;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public ActivityInfo(Long id) {
		this.id = id;
	}
	public ActivityInfo(Long foreverVipCount, Long id) {
		this.foreverVipCount = foreverVipCount;
		this.id = id;
	}
	public ActivityInfo() {
	}
}
