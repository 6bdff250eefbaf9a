/*
 * Links a user key to a boolean use state, with an id and two spare string fields, use1 and use2.
 */
package com.melvovo.app.entity;

//优惠券标记表
public class CouponUser {
	
	public Long id;
	
	public Long usrKey;
	
	/**
	 * A primitive boolean, unlike the other fields, so it defaults to false and cannot be null;
	 * its getter is getUseState, not isUseState.
	 */
	public boolean useState;
	
	public String use1;
	public String use2;
	
	public Long getId() {
		return id;
	}
	public String getUse1() {
		return use1;
	}
	public String getUse2() {
		return use2;
	}
	public boolean getUseState() {
		return useState;
	}
	public Long getUsrKey() {
		return usrKey;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setUse1(String use1) {
		this.use1 = use1;
	}
	public void setUse2(String use2) {
		this.use2 = use2;
	}
	public void setUseState(boolean useState) {
		this.useState = useState;
	}
	public void setUsrKey(Long usrKey) {
		this.usrKey = usrKey;
	}
	public CouponUser(Long id, Long usrKey, boolean useState, String use1,
			String use2) {
		this.id = id;
		this.usrKey = usrKey;
		this.useState = useState;
		this.use1 = use1;
		this.use2 = use2;
	}
	public CouponUser() {
	}
	
}
