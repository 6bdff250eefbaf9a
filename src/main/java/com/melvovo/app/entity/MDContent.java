/*
 * Holds one record as a set of nullable values: a Long id and usrKey, text fields grouped by an
 * m-number prefix, eight Boolean flags in the m5 group, a creation time and two sync fields. Every
 * field is public and is also reachable through a plain getter and setter, so callers may use
 * either path. No method checks, converts or copies a value. Three constructors give an empty
 * object, one with only the id set, or one filled positionally from all 32 values.
 */
package com.melvovo.app.entity;

public class MDContent  {

    /**
     * Boxed Long, so null means no id has been assigned yet.
     */
    public Long id;
    /**
     * Boxed like id; it stays null unless set through the full constructor, a setter or direct
     * field access.
     */
    public Long usrKey;
    /**
     * The text fields carry no length or format rule here; each may be null or any string.
     */
    public String m1FContent;
    public String m1SContent;
    public String m2FContent;
    public String m2SContent;
    public String m3FContent;
    public String m3SContent;
    public String m3TContent;
    public String m4FContent;
    public String m4SContent;
    public String m4TContent;
    public String m4HContent;
    public String m5FContent;
    public String m5SContent;
    public String m5TContent;
    /**
     * Boxed Booleans, so each flag has three states: null, true and false. Callers unboxing one
     * must handle null first, or they get a NullPointerException.
     */
    public Boolean m5M1Flag;
    public Boolean m5M2Flag;
    public Boolean m5M3Flag;
    public Boolean m5M4Flag;
    public Boolean m5M5Flag;
    public Boolean m5M6Flag;
    public Boolean m5M7Flag;
    public Boolean m5M8Flag;
    public String m6FContent;
    public String m6SContent;
    public String m6TContent;
    public String m7FContent;
    public String m8FContent;
    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    public String createTime;
    public String syncFlag;
    /**
     * A Long rather than a String, so numeric comparison works directly once null is ruled out.
     */
    public Long latestVersion;


    /**
     * Leaves all 32 fields null, including every flag.
     */
    public MDContent() {
    }

    /**
     * Sets only the id; all other fields stay null.
     */
    public MDContent(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned purely by position. Swapping two String or two Boolean arguments
     * compiles without error but stores values in the wrong fields, so callers must follow this
     * exact order.
     */
    public MDContent(Long id, Long usrKey, String m1FContent, String m1SContent, String m2FContent, String m2SContent, String m3FContent, String m3SContent, String m3TContent, String m4FContent, String m4SContent, String m4TContent, String m4HContent, String m5FContent, String m5SContent, String m5TContent, Boolean m5M1Flag, Boolean m5M2Flag, Boolean m5M3Flag, Boolean m5M4Flag, Boolean m5M5Flag, Boolean m5M6Flag, Boolean m5M7Flag, Boolean m5M8Flag, String m6FContent, String m6SContent, String m6TContent, String m7FContent, String m8FContent, String createTime, String syncFlag, Long latestVersion) {
        this.id = id;
        this.usrKey = usrKey;
        this.m1FContent = m1FContent;
        this.m1SContent = m1SContent;
        this.m2FContent = m2FContent;
        this.m2SContent = m2SContent;
        this.m3FContent = m3FContent;
        this.m3SContent = m3SContent;
        this.m3TContent = m3TContent;
        this.m4FContent = m4FContent;
        this.m4SContent = m4SContent;
        this.m4TContent = m4TContent;
        this.m4HContent = m4HContent;
        this.m5FContent = m5FContent;
        this.m5SContent = m5SContent;
        this.m5TContent = m5TContent;
        this.m5M1Flag = m5M1Flag;
        this.m5M2Flag = m5M2Flag;
        this.m5M3Flag = m5M3Flag;
        this.m5M4Flag = m5M4Flag;
        this.m5M5Flag = m5M5Flag;
        this.m5M6Flag = m5M6Flag;
        this.m5M7Flag = m5M7Flag;
        this.m5M8Flag = m5M8Flag;
        this.m6FContent = m6FContent;
        this.m6SContent = m6SContent;
        this.m6TContent = m6TContent;
        this.m7FContent = m7FContent;
        this.m8FContent = m8FContent;
        this.createTime = createTime;
        this.syncFlag = syncFlag;
        this.latestVersion = latestVersion;
    }

    /**
     * The accessors below only read or assign the field. Because the fields are public, code that
     * writes them directly skips the setters entirely.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    public String getM1FContent() {
        return m1FContent;
    }

    public void setM1FContent(String m1FContent) {
        this.m1FContent = m1FContent;
    }

    public String getM1SContent() {
        return m1SContent;
    }

    public void setM1SContent(String m1SContent) {
        this.m1SContent = m1SContent;
    }

    public String getM2FContent() {
        return m2FContent;
    }

    public void setM2FContent(String m2FContent) {
        this.m2FContent = m2FContent;
    }

    public String getM2SContent() {
        return m2SContent;
    }

    public void setM2SContent(String m2SContent) {
        this.m2SContent = m2SContent;
    }

    public String getM3FContent() {
        return m3FContent;
    }

    public void setM3FContent(String m3FContent) {
        this.m3FContent = m3FContent;
    }

    public String getM3SContent() {
        return m3SContent;
    }

    public void setM3SContent(String m3SContent) {
        this.m3SContent = m3SContent;
    }

    public String getM3TContent() {
        return m3TContent;
    }

    public void setM3TContent(String m3TContent) {
        this.m3TContent = m3TContent;
    }

    public String getM4FContent() {
        return m4FContent;
    }

    public void setM4FContent(String m4FContent) {
        this.m4FContent = m4FContent;
    }

    public String getM4SContent() {
        return m4SContent;
    }

    public void setM4SContent(String m4SContent) {
        this.m4SContent = m4SContent;
    }

    public String getM4TContent() {
        return m4TContent;
    }

    public void setM4TContent(String m4TContent) {
        this.m4TContent = m4TContent;
    }

    public String getM4HContent() {
        return m4HContent;
    }

    public void setM4HContent(String m4HContent) {
        this.m4HContent = m4HContent;
    }

    public String getM5FContent() {
        return m5FContent;
    }

    public void setM5FContent(String m5FContent) {
        this.m5FContent = m5FContent;
    }

    public String getM5SContent() {
        return m5SContent;
    }

    public void setM5SContent(String m5SContent) {
        this.m5SContent = m5SContent;
    }

    public String getM5TContent() {
        return m5TContent;
    }

    public void setM5TContent(String m5TContent) {
        this.m5TContent = m5TContent;
    }

    /**
     * Returns the boxed value as stored, so null comes back when the flag was never set.
     */
    public Boolean getM5M1Flag() {
        return m5M1Flag;
    }

    public void setM5M1Flag(Boolean m5M1Flag) {
        this.m5M1Flag = m5M1Flag;
    }

    public Boolean getM5M2Flag() {
        return m5M2Flag;
    }

    public void setM5M2Flag(Boolean m5M2Flag) {
        this.m5M2Flag = m5M2Flag;
    }

    public Boolean getM5M3Flag() {
        return m5M3Flag;
    }

    public void setM5M3Flag(Boolean m5M3Flag) {
        this.m5M3Flag = m5M3Flag;
    }

    public Boolean getM5M4Flag() {
        return m5M4Flag;
    }

    public void setM5M4Flag(Boolean m5M4Flag) {
        this.m5M4Flag = m5M4Flag;
    }

    public Boolean getM5M5Flag() {
        return m5M5Flag;
    }

    public void setM5M5Flag(Boolean m5M5Flag) {
        this.m5M5Flag = m5M5Flag;
    }

    public Boolean getM5M6Flag() {
        return m5M6Flag;
    }

    public void setM5M6Flag(Boolean m5M6Flag) {
        this.m5M6Flag = m5M6Flag;
    }

    public Boolean getM5M7Flag() {
        return m5M7Flag;
    }

    public void setM5M7Flag(Boolean m5M7Flag) {
        this.m5M7Flag = m5M7Flag;
    }

    public Boolean getM5M8Flag() {
        return m5M8Flag;
    }

    public void setM5M8Flag(Boolean m5M8Flag) {
        this.m5M8Flag = m5M8Flag;
    }

    public String getM6FContent() {
        return m6FContent;
    }

    public void setM6FContent(String m6FContent) {
        this.m6FContent = m6FContent;
    }

    public String getM6SContent() {
        return m6SContent;
    }

    public void setM6SContent(String m6SContent) {
        this.m6SContent = m6SContent;
    }

    public String getM6TContent() {
        return m6TContent;
    }

    public void setM6TContent(String m6TContent) {
        this.m6TContent = m6TContent;
    }

    public String getM7FContent() {
        return m7FContent;
    }

    public void setM7FContent(String m7FContent) {
        this.m7FContent = m7FContent;
    }

    public String getM8FContent() {
        return m8FContent;
    }

    public void setM8FContent(String m8FContent) {
        this.m8FContent = m8FContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * Returns null when no version has been assigned.
     */
    public Long getLatestVersion() {
        return latestVersion;
    }

    /**
     * Accepts null, which clears any version held before.
     */
    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

}
