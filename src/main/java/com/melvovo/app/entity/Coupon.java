/*
 * Plain holder for one coupon record: an id, an idCard string, the coupon id, creation and
 * validity strings, a numeric state, a VIP type, a price, a day count and a description. Nothing
 * here validates or converts values; dates and the price stay strings, and state and couponDay are
 * nullable Longs.
 */
package com.melvovo.app.entity;

public class Coupon {
	
	public Long id;
	
	public String idCard;
	
	public String couponId;
	
	public String saleType ; // 销售通道
	public String createDate; //生成日期
	
	/**
	 * Kept as a plain string; no parsing or expiry check happens in this class.
	 */
	public String validate;
	public Long state; //优惠券状态
	public String vipType;
	
	/**
	 * Held as text, so any arithmetic on the price needs parsing first.
	 */
	public String payPrice; //支付价格
	public Long couponDay;
	
	public String couponDesc;

	public Long getCouponDay() {
		return couponDay;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public Long getId() {
		return id;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public String getSaleType() {
		return saleType;
	}

	public Long getState() {
		return state;
	}

	public String getValidate() {
		return validate;
	}

	public String getVipType() {
		return vipType;
	}

	public void setCouponDay(Long couponDay) {
		this.couponDay = couponDay;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}

	/**
	 * Takes every field in declaration order; unlike several other entities in this package there
	 * is no id-only constructor.
	 */
	public Coupon(Long id, String idCard, String couponId, String saleType,
			String createDate, String validate, Long state, String vipType,
			String payPrice, Long couponDay, String couponDesc) {
		this.id = id;
		this.idCard = idCard;
		this.couponId = couponId;
		this.saleType = saleType;
		this.createDate = createDate;
		this.validate = validate;
		this.state = state;
		this.vipType = vipType;
		this.payPrice = payPrice;
		this.couponDay = couponDay;
		this.couponDesc = couponDesc;
	}

	public Coupon() {
	}
	
}
