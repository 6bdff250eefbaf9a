/*
 * Holds one user entry with a position, name, photo URL, user key, sign, sex and a Float count
 * value. The fields are public and also have getters and setters, so either way of access reaches
 * the same state. Every field is a nullable wrapper.
 */
package com.melvovo.app.entity;

public class ServiceUsrDataSortItem {
	public Integer usrPosition;
	public String usrName;
	public String usrPhotoUrl;
	public Long usrKey;
	public String usrSign;
	public String usrSex;
	/**
	 * A Float, so a missing count is null rather than 0.
	 */
	public Float countValue;

	/**
	 * Leaves every field null until set.
	 */
	public ServiceUsrDataSortItem() {
	}

	/**
	 * Sets all seven fields at once, in the order the fields are declared.
	 */
	public ServiceUsrDataSortItem(Integer usrPosition, String usrName,
			String usrPhotoUrl, Long usrKey, String usrSign, String usrSex,
			Float countValue) {
		this.usrPosition = usrPosition;
		this.usrName = usrName;
		this.usrPhotoUrl = usrPhotoUrl;
		this.usrKey = usrKey;
		this.usrSign = usrSign;
		this.usrSex = usrSex;
		this.countValue = countValue;
	}

	public Float getCountValue() {
		return this.countValue;
	}

	public Long getUsrKey() {
		return this.usrKey;
	}

	public String getUsrName() {
		return this.usrName;
	}

	public String getUsrPhotoUrl() {
		return this.usrPhotoUrl;
	}

	public Integer getUsrPosition() {
		return this.usrPosition;
	}

	public String getUsrSex() {
		return this.usrSex;
	}

	public String getUsrSign() {
		return this.usrSign;
	}

	public void setCountValue(Float countValue) {
		this.countValue = countValue;
	}

	public void setUsrKey(Long usrKey) {
		this.usrKey = usrKey;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public void setUsrPhotoUrl(String usrPhotoUrl) {
		this.usrPhotoUrl = usrPhotoUrl;
	}

	public void setUsrPosition(Integer usrPosition) {
		this.usrPosition = usrPosition;
	}

	public void setUsrSex(String usrSex) {
		this.usrSex = usrSex;
	}

	public void setUsrSign(String usrSign) {
		this.usrSign = usrSign;
	}

}
