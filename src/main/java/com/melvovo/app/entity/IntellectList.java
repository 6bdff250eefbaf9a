/*
 * Holds one record as seventeen public, nullable fields, with a getter and setter for each. Six
 * String fields alternate with six Integer fields: iClassifyKeyList is followed by iLogic1, and so
 * on through iSceneKeyList and iLogic6. The full constructor takes all fields in that same
 * declared order. Unlike FastTimeRecord, the class is not Serializable, and its latestVersion is a
 * String.
 */
package com.melvovo.app.entity;

/**
 * 分类列表
 */
public class IntellectList {
    /**
     * Boxed, so the key stays null until set through a constructor or setId.
     */
    public Long id;
    public String iName;
    /**
     * Each *List field is held as one String; this class neither parses nor checks what it
     * contains.
     */
    public String iClassifyKeyList;
    /**
     * Nullable Integer; the class places no range or meaning on its value.
     */
    public Integer iLogic1;
    public String iLabelList;
    public Integer iLogic2;
    public String iTimeList;
    public Integer iLogic3;
    public String iTimeFourList;
    public Integer iLogic4;
    public String iProjectKeyList;
    public Integer iLogic5;
    public String iSceneKeyList;
    public Integer iLogic6;
    /**
     * Like every other field, it is only stored and returned; no method here reads it.
     */
    public String retain;
    public String syncFlag;
    /**
     * A String here, while FastTimeRecord holds latestVersion as a Long, so copying between the
     * two needs an explicit conversion.
     */
    public String latestVersion;

    /**
     * Leaves all seventeen fields null.
     */
    public IntellectList() {
    }

    public String getIClassifyKeyList() {
        return iClassifyKeyList;
    }

    public String getILabelList() {
        return iLabelList;
    }

    public Integer getILogic1() {
        return iLogic1;
    }

    public Integer getILogic2() {
        return iLogic2;
    }

    public Integer getILogic3() {
        return iLogic3;
    }

    public Integer getILogic4() {
        return iLogic4;
    }

    public Integer getILogic5() {
        return iLogic5;
    }

    public Integer getILogic6() {
        return iLogic6;
    }

    /**
     * Accessor names capitalise the leading i of each field: getIName and setIName work on iName.
     */
    public String getIName() {
        return iName;
    }

    public String getIProjectKeyList() {
        return iProjectKeyList;
    }

    public String getISceneKeyList() {
        return iSceneKeyList;
    }

    public String getITimeFourList() {
        return iTimeFourList;
    }

    public String getITimeList() {
        return iTimeList;
    }

    public Long getId() {
        return id;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getRetain() {
        return retain;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setIClassifyKeyList(String iClassifyKeyList) {
        this.iClassifyKeyList = iClassifyKeyList;
    }

    public void setILabelList(String iLabelList) {
        this.iLabelList = iLabelList;
    }

    public void setILogic1(Integer iLogic1) {
        this.iLogic1 = iLogic1;
    }

    public void setILogic2(Integer iLogic2) {
        this.iLogic2 = iLogic2;
    }

    public void setILogic3(Integer iLogic3) {
        this.iLogic3 = iLogic3;
    }

    public void setILogic4(Integer iLogic4) {
        this.iLogic4 = iLogic4;
    }

    public void setILogic5(Integer iLogic5) {
        this.iLogic5 = iLogic5;
    }

    public void setILogic6(Integer iLogic6) {
        this.iLogic6 = iLogic6;
    }

    public void setIName(String iName) {
        this.iName = iName;
    }

    public void setIProjectKeyList(String iProjectKeyList) {
        this.iProjectKeyList = iProjectKeyList;
    }

    public void setISceneKeyList(String iSceneKeyList) {
        this.iSceneKeyList = iSceneKeyList;
    }

    public void setITimeFourList(String iTimeFourList) {
        this.iTimeFourList = iTimeFourList;
    }

    public void setITimeList(String iTimeList) {
        this.iTimeList = iTimeList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setRetain(String retain) {
        this.retain = retain;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public IntellectList(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow declaration order, with String and Integer arguments alternating; swapping
     * two list strings or two logic integers still compiles but stores values in the wrong fields.
     */
    public IntellectList(Long id, String iName, String iClassifyKeyList, Integer iLogic1, String iLabelList,
            Integer iLogic2, String iTimeList, Integer iLogic3, String iTimeFourList, Integer iLogic4,
            String iProjectKeyList, Integer iLogic5, String iSceneKeyList, Integer iLogic6, String retain,
            String syncFlag, String latestVersion) {
        this.id = id;
        this.iName = iName;
        this.iClassifyKeyList = iClassifyKeyList;
        this.iLogic1 = iLogic1;
        this.iLabelList = iLabelList;
        this.iLogic2 = iLogic2;
        this.iTimeList = iTimeList;
        this.iLogic3 = iLogic3;
        this.iTimeFourList = iTimeFourList;
        this.iLogic4 = iLogic4;
        this.iProjectKeyList = iProjectKeyList;
        this.iLogic5 = iLogic5;
        this.iSceneKeyList = iSceneKeyList;
        this.iLogic6 = iLogic6;
        this.retain = retain;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
    }
}
