/*
 * Holds prices for month, year and forever terms on four platforms as BigDecimal fields, plus sale
 * text for the iOS and Android platforms, behind plain getters and setters. The sale text is
 * reached through accessors named PriceDesc that read and write the iosSaleText and
 * androidSaleText fields, so searching by accessor name will not turn up the fields. No method
 * computes anything from the stored values.
 */
package com.melvovo.app.entity;

import java.math.BigDecimal;

/**
 * entity "XzbbPrice".
 */
public class XzbbPrice {

    public Long id;
    /**
     * BigDecimal keeps decimal amounts exact, but its equals also compares scale, so 9.9 and 9.90
     * are not equal; compareTo returns 0 for them and is the check for equal amounts.
     */
    public BigDecimal winMonthPrice;
    public BigDecimal winYearPrice;
    public BigDecimal winForeverPrice;
    public BigDecimal macMonthPrice;
    public BigDecimal macYearPrice;
    public BigDecimal macForeverPrice;
    public BigDecimal iosMonthPrice;
    public BigDecimal iosYearPrice;
    public BigDecimal iosForeverPrice;
    /**
     * Exposed only through getIosPriceDesc and setIosPriceDesc; no accessor carries this field's
     * own name.
     */
    public String iosSaleText;
    public BigDecimal androidMonthPrice;
    public BigDecimal androidYearPrice;
    public BigDecimal androidForeverPrice;
    /**
     * Exposed only through getAndroidPriceDesc and setAndroidPriceDesc, in the same way as
     * iosSaleText.
     */
    public String androidSaleText;

    /**
     * Every price starts null, not zero, so calling add or compareTo on a price that was never set
     * throws NullPointerException.
     */
    public XzbbPrice() {
    }

    /**
     * Sets only the id and leaves every price and sale text null.
     */
    public XzbbPrice(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getWinMonthPrice() {
        return winMonthPrice;
    }

    public void setWinMonthPrice(BigDecimal winMonthPrice) {
        this.winMonthPrice = winMonthPrice;
    }

    public BigDecimal getWinYearPrice() {
        return winYearPrice;
    }

    public void setWinYearPrice(BigDecimal winYearPrice) {
        this.winYearPrice = winYearPrice;
    }

    public BigDecimal getWinForeverPrice() {
        return winForeverPrice;
    }

    public void setWinForeverPrice(BigDecimal winForeverPrice) {
        this.winForeverPrice = winForeverPrice;
    }

    public BigDecimal getMacMonthPrice() {
        return macMonthPrice;
    }

    public void setMacMonthPrice(BigDecimal macMonthPrice) {
        this.macMonthPrice = macMonthPrice;
    }

    public BigDecimal getMacYearPrice() {
        return macYearPrice;
    }

    public void setMacYearPrice(BigDecimal macYearPrice) {
        this.macYearPrice = macYearPrice;
    }

    public BigDecimal getMacForeverPrice() {
        return macForeverPrice;
    }

    public void setMacForeverPrice(BigDecimal macForeverPrice) {
        this.macForeverPrice = macForeverPrice;
    }

    public BigDecimal getIosMonthPrice() {
        return iosMonthPrice;
    }

    public void setIosMonthPrice(BigDecimal iosMonthPrice) {
        this.iosMonthPrice = iosMonthPrice;
    }

    public BigDecimal getIosYearPrice() {
        return iosYearPrice;
    }

    public void setIosYearPrice(BigDecimal iosYearPrice) {
        this.iosYearPrice = iosYearPrice;
    }

    public BigDecimal getIosForeverPrice() {
        return iosForeverPrice;
    }

    public void setIosForeverPrice(BigDecimal iosForeverPrice) {
        this.iosForeverPrice = iosForeverPrice;
    }

    /**
     * Returns the iosSaleText field despite the PriceDesc name.
     */
    public String getIosPriceDesc() {
        return iosSaleText;
    }

    /**
     * Writes the iosSaleText field; the parameter name matches the field, not the method.
     */
    public void setIosPriceDesc(String iosSaleText) {
        this.iosSaleText = iosSaleText;
    }

    public BigDecimal getAndroidMonthPrice() {
        return androidMonthPrice;
    }

    public void setAndroidMonthPrice(BigDecimal androidMonthPrice) {
        this.androidMonthPrice = androidMonthPrice;
    }

    public BigDecimal getAndroidYearPrice() {
        return androidYearPrice;
    }

    public void setAndroidYearPrice(BigDecimal androidYearPrice) {
        this.androidYearPrice = androidYearPrice;
    }

    public BigDecimal getAndroidForeverPrice() {
        return androidForeverPrice;
    }

    public void setAndroidForeverPrice(BigDecimal androidForeverPrice) {
        this.androidForeverPrice = androidForeverPrice;
    }

    /**
     * Returns the androidSaleText field despite the PriceDesc name.
     */
    public String getAndroidPriceDesc() {
        return androidSaleText;
    }

    public void setAndroidPriceDesc(String androidSaleText) {
        this.androidSaleText = androidSaleText;
    }

}
