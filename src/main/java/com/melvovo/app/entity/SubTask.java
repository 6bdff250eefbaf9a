/*
 * Holds one sub-task record: an id, a Boolean state, a name, a task key and a user key, reminder
 * and remain strings, a sub-task key, a sync flag, a delay date, a description, a latest version
 * and a sort key. Every field is a nullable wrapper that is public and also reachable through a
 * getter and setter. Unlike Scene, this class does not implement Serializable.
 */
package com.melvovo.app.entity;

public class SubTask {

	public Long id;
	/**
	 * Three states: null, true or false.
	 */
	public Boolean subTaskState;
	public String subTaskName;
	public Long taskKey;
	public Long usrKey;
	/**
	 * Reminder, remain and delay-date values are kept as plain strings; no parsing or checking
	 * happens here.
	 */
	public String subTaskReminder;
	public String subTaskRemain;
	public Long subTaskKey;
	public String syncFlag;
	public String remindDelayDate;
	public String subTaskDesc;
	public Long latestVersion;
	/**
	 * A Long, so an unset sort key is null rather than 0.
	 */
	public Long sortKey;

	public SubTask() {
	}

	/**
	 * Sets only the key; every other field stays null.
	 */
	public SubTask(Long id) {
		this.id = id;
	}

	/**
	 * Assigns all thirteen fields in declaration order; positional callers must keep that order,
	 * since several neighbouring parameters share a type.
	 */
	public SubTask(Long id, Boolean subTaskState, String subTaskName,
			Long taskKey, Long usrKey, String subTaskReminder,
			String subTaskRemain, Long subTaskKey, String syncFlag,
			String remindDelayDate, String subTaskDesc, Long latestVersion,
			Long sortKey) {
		this.id = id;
		this.subTaskState = subTaskState;
		this.subTaskName = subTaskName;
		this.taskKey = taskKey;
		this.usrKey = usrKey;
		this.subTaskReminder = subTaskReminder;
		this.subTaskRemain = subTaskRemain;
		this.subTaskKey = subTaskKey;
		this.syncFlag = syncFlag;
		this.remindDelayDate = remindDelayDate;
		this.subTaskDesc = subTaskDesc;
		this.latestVersion = latestVersion;
		this.sortKey = sortKey;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getSubTaskState() {
		return this.subTaskState;
	}

	public void setSubTaskState(Boolean subTaskState) {
		this.subTaskState = subTaskState;
	}

	public String getSubTaskName() {
		return this.subTaskName;
	}

	public void setSubTaskName(String subTaskName) {
		this.subTaskName = subTaskName;
	}

	public Long getTaskKey() {
		return this.taskKey;
	}

	public void setTaskKey(Long taskKey) {
		this.taskKey = taskKey;
	}

	public Long getUsrKey() {
		return this.usrKey;
	}

	public void setUsrKey(Long usrKey) {
		this.usrKey = usrKey;
	}

	public String getSubTaskReminder() {
		return this.subTaskReminder;
	}

	public void setSubTaskReminder(String subTaskReminder) {
		this.subTaskReminder = subTaskReminder;
	}

	public String getSubTaskRemain() {
		return this.subTaskRemain;
	}

	public void setSubTaskRemain(String subTaskRemain) {
		this.subTaskRemain = subTaskRemain;
	}

	public Long getSubTaskKey() {
		return this.subTaskKey;
	}

	public void setSubTaskKey(Long subTaskKey) {
		this.subTaskKey = subTaskKey;
	}

	public String getSyncFlag() {
		return this.syncFlag;
	}

	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}

	public String getRemindDelayDate() {
		return this.remindDelayDate;
	}

	public void setRemindDelayDate(String remindDelayDate) {
		this.remindDelayDate = remindDelayDate;
	}

	public String getSubTaskDesc() {
		return this.subTaskDesc;
	}

	public void setSubTaskDesc(String subTaskDesc) {
		this.subTaskDesc = subTaskDesc;
	}

	public Long getLatestVersion() {
		return this.latestVersion;
	}

	public void setLatestVersion(Long latestVersion) {
		this.latestVersion = latestVersion;
	}

	public Long getSortKey() {
		return this.sortKey;
	}

	public void setSortKey(Long sortKey) {
		this.sortKey = sortKey;
	}

}
