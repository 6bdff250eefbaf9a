/*
 * Plain data holder for a message record, each attribute a public field with a matching getter and
 * setter and no logic beyond assignment. Apart from the no-argument constructor, only the id has a
 * constructor of its own; every other field starts null and is filled through setters or direct
 * field access. Every field is a boxed or String type, so null is a possible value for each of
 * them, including msgReadState.
 */
package com.melvovo.app.entity;

/**
 * entity "XzbbMessage".
 */
public class XzbbMessage {

    /**
     * id and the two key fields are Long objects, so compare them with equals; == checks identity,
     * and two Long values of 1000 can be different objects.
     */
    public Long id;
    public Long msgKey;
    public Long usrKey;
    public String obligate;
    public String msgTitle;
    public String msgRemindType;
    public String msgOpenAction;
    public String msgPicturePath;
    /**
     * Times and time slots are held as raw Strings; nothing here parses them or checks their
     * format.
     */
    public String msgSendTime;
    public String msgValidTimeSlot;
    public String msgSendMethod;
    public String msgPlatform;
    /**
     * The per-platform versions are Strings, so comparing them as text puts "10" before "9"; any
     * numeric ordering has to be done by the caller.
     */
    public String webValidVersion;
    public String androidValidVersion;
    public String iosValidVersion;
    public String winValidVersion;
    public String macValidVersion;
    /**
     * Because this can be null, unboxing it in a condition such as if (getMsgReadState()) throws
     * NullPointerException when it was never set.
     */
    public Boolean msgReadState;
    public String msgContent;

    /**
     * Leaves every field null.
     */
    public XzbbMessage() {
    }

    /**
     * Sets only the id; the message content and all other fields stay null until set.
     */
    public XzbbMessage(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(Long msgKey) {
        this.msgKey = msgKey;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public String getObligate() {
        return obligate;
    }

    public void setObligate(String obligate) {
        this.obligate = obligate;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgRemindType() {
        return msgRemindType;
    }

    public void setMsgRemindType(String msgRemindType) {
        this.msgRemindType = msgRemindType;
    }

    public String getMsgOpenAction() {
        return msgOpenAction;
    }

    public void setMsgOpenAction(String msgOpenAction) {
        this.msgOpenAction = msgOpenAction;
    }

    public String getMsgPicturePath() {
        return msgPicturePath;
    }

    public void setMsgPicturePath(String msgPicturePath) {
        this.msgPicturePath = msgPicturePath;
    }

    public String getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(String msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public String getMsgValidTimeSlot() {
        return msgValidTimeSlot;
    }

    public void setMsgValidTimeSlot(String msgValidTimeSlot) {
        this.msgValidTimeSlot = msgValidTimeSlot;
    }

    public String getMsgSendMethod() {
        return msgSendMethod;
    }

    public void setMsgSendMethod(String msgSendMethod) {
        this.msgSendMethod = msgSendMethod;
    }

    public String getMsgPlatform() {
        return msgPlatform;
    }

    public void setMsgPlatform(String msgPlatform) {
        this.msgPlatform = msgPlatform;
    }

    public String getWebValidVersion() {
        return webValidVersion;
    }

    public void setWebValidVersion(String webValidVersion) {
        this.webValidVersion = webValidVersion;
    }

    public String getAndroidValidVersion() {
        return androidValidVersion;
    }

    public void setAndroidValidVersion(String androidValidVersion) {
        this.androidValidVersion = androidValidVersion;
    }

    public String getIosValidVersion() {
        return iosValidVersion;
    }

    public void setIosValidVersion(String iosValidVersion) {
        this.iosValidVersion = iosValidVersion;
    }

    public String getWinValidVersion() {
        return winValidVersion;
    }

    public void setWinValidVersion(String winValidVersion) {
        this.winValidVersion = winValidVersion;
    }

    public String getMacValidVersion() {
        return macValidVersion;
    }

    public void setMacValidVersion(String macValidVersion) {
        this.macValidVersion = macValidVersion;
    }

    public Boolean getMsgReadState() {
        return msgReadState;
    }

    public void setMsgReadState(Boolean msgReadState) {
        this.msgReadState = msgReadState;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

}
