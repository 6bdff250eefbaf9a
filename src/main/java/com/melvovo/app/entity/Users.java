/*
 * Holds one record as a mutable object with public fields and matching getters and setters; every
 * field is boxed, so each can be null. Dates and times such as registerDate, lastLoginTime,
 * usrBirthday and vipEndDate are kept as strings, with no parsing or checking here.
 */
package com.melvovo.app.entity;

public class Users {
    /**
     * The only Boolean field; null means no state is set, and nothing here defaults it to true or
     * false.
     */
    public Boolean accountState;
    public String clientType;
    public Long id;
    public String indivSignature;
    public String lastLoginTime;
    public Long latestVersion;
    /**
     * Held as text, so any ordering or range comparison on this or the other date strings has to
     * parse them first.
     */
    public String registerDate;
    public String syncFlag;
    public String usrBirthday;
    public String usrEmail;
    public Long usrKey;
    public String usrLevel;
    public String usrName;
    public String usrPhone;
    public String usrPhoto;
    public String usrPwd;
    public String vipEndDate;

    /**
     * Leaves every field null, id included.
     */
    public Users() {
    }

    public Boolean getAccountState() {
        return this.accountState;
    }

    public String getClientType() {
        return this.clientType;
    }

    public Long getId() {
        return this.id;
    }

    public String getIndivSignature() {
        return this.indivSignature;
    }

    public String getLastLoginTime() {
        return this.lastLoginTime;
    }

    public Long getLatestVersion() {
        return this.latestVersion;
    }

    public String getRegisterDate() {
        return this.registerDate;
    }

    public String getSyncFlag() {
        return this.syncFlag;
    }

    public String getUsrBirthday() {
        return this.usrBirthday;
    }

    public String getUsrEmail() {
        return this.usrEmail;
    }

    public Long getUsrKey() {
        return this.usrKey;
    }

    public String getUsrLevel() {
        return this.usrLevel;
    }

    public String getUsrName() {
        return this.usrName;
    }

    public String getUsrPhone() {
        return this.usrPhone;
    }

    public String getUsrPhoto() {
        return this.usrPhoto;
    }

    public String getUsrPwd() {
        return this.usrPwd;
    }

    public String getVipEndDate() {
        return this.vipEndDate;
    }

    public void setAccountState(Boolean accountState) {
        this.accountState = accountState;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndivSignature(String indivSignature) {
        this.indivSignature = indivSignature;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setUsrBirthday(String usrBirthday) {
        this.usrBirthday = usrBirthday;
    }

    public void setUsrEmail(String usrEmail) {
        this.usrEmail = usrEmail;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public void setUsrLevel(String usrLevel) {
        this.usrLevel = usrLevel;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public void setUsrPhone(String usrPhone) {
        this.usrPhone = usrPhone;
    }

    public void setUsrPhoto(String usrPhoto) {
        this.usrPhoto = usrPhoto;
    }

    public void setUsrPwd(String usrPwd) {
        this.usrPwd = usrPwd;
    }

    public void setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }

    /**
     * Sets only id; every other field stays null until set.
     */
    public Users(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow a fixed positional order, id, usrName, usrPwd and so on through usrKey and
     * latestVersion, that differs from the field declaration order, and thirteen of them are
     * String, so passing two String arguments in the wrong order, such as usrEmail and usrPhone
     * swapped, still compiles but stores each value in the other's field.
     */
    public Users(Long id, String usrName, String usrPwd, String usrPhoto, String usrEmail, String usrPhone, String registerDate, String usrLevel, String usrBirthday, String indivSignature, String vipEndDate, Boolean accountState, String lastLoginTime, String syncFlag, String clientType, Long usrKey, Long latestVersion) {
        this.id = id;
        this.usrName = usrName;
        this.usrPwd = usrPwd;
        this.usrPhoto = usrPhoto;
        this.usrEmail = usrEmail;
        this.usrPhone = usrPhone;
        this.registerDate = registerDate;
        this.usrLevel = usrLevel;
        this.usrBirthday = usrBirthday;
        this.indivSignature = indivSignature;
        this.vipEndDate = vipEndDate;
        this.accountState = accountState;
        this.lastLoginTime = lastLoginTime;
        this.syncFlag = syncFlag;
        this.clientType = clientType;
        this.usrKey = usrKey;
        this.latestVersion = latestVersion;
    }
}
