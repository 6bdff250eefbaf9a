/*
 * Holds one record of user-keyed text values as a mutable bean: an id, a user key, a sync flag,
 * twenty-eight title strings and a version number. Every field is public and also has a matching
 * getter and setter, so callers can read or write state either way with no validation in between.
 * Three constructors build an instance empty, with only the id, or with every field at once.
 * Nothing is computed or derived; values come back exactly as they were stored, including null.
 */
package com.melvovo.app.entity;

/**
 * Every field is a reference type (Long or String), so each one can be null, and any unset field
 * stays null rather than taking a numeric or empty default.
 */
public class MDTitle {
    /**
     * Boxed Long, so code that unboxes it into a primitive long throws NullPointerException while
     * it is still unset; it is the only field the one-argument constructor fills.
     */
    public Long id;
    public Long usrKey;
    /**
     * Kept as free text; no method here checks or restricts which values it holds.
     */
    public String syncFlag;
    /**
     * The nine plain numbered title fields, mdN1Title through mdN9Title, with one field per
     * number.
     */
    public String mdN1Title;
    public String mdN2Title;
    public String mdN3Title;
    public String mdN4Title;
    public String mdN5Title;
    public String mdN6Title;
    public String mdN7Title;
    public String mdN8Title;
    public String mdN9Title;
    /**
     * The letter-suffixed fields come in uneven counts per number: two each for 1 and 2, three for
     * 3, four for 4, three each for 5 and 6, one each for 7 and 8, and none for 9, nineteen in
     * all, so a loop over numbers and suffixes would not match this set.
     */
    public String mdN1FTitle;
    public String mdN1STitle;
    public String mdN2FTitle;
    public String mdN2STitle;
    public String mdN3FTitle;
    public String mdN3STitle;
    public String mdN3TTitle;
    public String mdN4FTitle;
    public String mdN4STitle;
    public String mdN4TTitle;
    public String mdN4HTitle;
    public String mdN5FTitle;
    public String mdN5STitle;
    public String mdN5TTitle;
    public String mdN6FTitle;
    public String mdN6STitle;
    public String mdN6TTitle;
    public String mdN7FTitle;
    public String mdN8FTitle;
    /**
     * Boxed like id, so it is null until a constructor or setter assigns it; nothing here
     * increments or compares it.
     */
    public Long latestVersion;

    /**
     * Leaves all thirty-two fields null; callers must fill them through setters or direct field
     * writes.
     */
    public MDTitle() {
    }

    /**
     * Each getter returns the stored reference as is, with no copy or null check; String and Long
     * are immutable, so a returned value cannot change the field's content.
     */
    public Long getId() {
        return this.id;
    }

    public Long getLatestVersion() {
        return this.latestVersion;
    }

    public String getMdN1FTitle() {
        return this.mdN1FTitle;
    }

    public String getMdN1STitle() {
        return this.mdN1STitle;
    }

    public String getMdN1Title() {
        return this.mdN1Title;
    }

    public String getMdN2FTitle() {
        return this.mdN2FTitle;
    }

    public String getMdN2STitle() {
        return this.mdN2STitle;
    }

    public String getMdN2Title() {
        return this.mdN2Title;
    }

    public String getMdN3FTitle() {
        return this.mdN3FTitle;
    }

    public String getMdN3STitle() {
        return this.mdN3STitle;
    }

    public String getMdN3TTitle() {
        return this.mdN3TTitle;
    }

    public String getMdN3Title() {
        return this.mdN3Title;
    }

    public String getMdN4FTitle() {
        return this.mdN4FTitle;
    }

    public String getMdN4HTitle() {
        return this.mdN4HTitle;
    }

    public String getMdN4STitle() {
        return this.mdN4STitle;
    }

    public String getMdN4TTitle() {
        return this.mdN4TTitle;
    }

    public String getMdN4Title() {
        return this.mdN4Title;
    }

    public String getMdN5FTitle() {
        return this.mdN5FTitle;
    }

    public String getMdN5STitle() {
        return this.mdN5STitle;
    }

    public String getMdN5TTitle() {
        return this.mdN5TTitle;
    }

    public String getMdN5Title() {
        return this.mdN5Title;
    }

    public String getMdN6FTitle() {
        return this.mdN6FTitle;
    }

    public String getMdN6STitle() {
        return this.mdN6STitle;
    }

    public String getMdN6TTitle() {
        return this.mdN6TTitle;
    }

    public String getMdN6Title() {
        return this.mdN6Title;
    }

    public String getMdN7FTitle() {
        return this.mdN7FTitle;
    }

    public String getMdN7Title() {
        return this.mdN7Title;
    }

    public String getMdN8FTitle() {
        return this.mdN8FTitle;
    }

    public String getMdN8Title() {
        return this.mdN8Title;
    }

    public String getMdN9Title() {
        return this.mdN9Title;
    }

    public String getSyncFlag() {
        return this.syncFlag;
    }

    public Long getUsrKey() {
        return this.usrKey;
    }

    /**
     * Each setter assigns its argument directly, null included; because the fields are public,
     * code can also write them without going through these methods.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMdN1FTitle(String mdN1FTitle) {
        this.mdN1FTitle = mdN1FTitle;
    }

    public void setMdN1STitle(String mdN1STitle) {
        this.mdN1STitle = mdN1STitle;
    }

    public void setMdN1Title(String mdN1Title) {
        this.mdN1Title = mdN1Title;
    }

    public void setMdN2FTitle(String mdN2FTitle) {
        this.mdN2FTitle = mdN2FTitle;
    }

    public void setMdN2STitle(String mdN2STitle) {
        this.mdN2STitle = mdN2STitle;
    }

    public void setMdN2Title(String mdN2Title) {
        this.mdN2Title = mdN2Title;
    }

    public void setMdN3FTitle(String mdN3FTitle) {
        this.mdN3FTitle = mdN3FTitle;
    }

    public void setMdN3STitle(String mdN3STitle) {
        this.mdN3STitle = mdN3STitle;
    }

    public void setMdN3TTitle(String mdN3TTitle) {
        this.mdN3TTitle = mdN3TTitle;
    }

    public void setMdN3Title(String mdN3Title) {
        this.mdN3Title = mdN3Title;
    }

    public void setMdN4FTitle(String mdN4FTitle) {
        this.mdN4FTitle = mdN4FTitle;
    }

    public void setMdN4HTitle(String mdN4HTitle) {
        this.mdN4HTitle = mdN4HTitle;
    }

    public void setMdN4STitle(String mdN4STitle) {
        this.mdN4STitle = mdN4STitle;
    }

    public void setMdN4TTitle(String mdN4TTitle) {
        this.mdN4TTitle = mdN4TTitle;
    }

    public void setMdN4Title(String mdN4Title) {
        this.mdN4Title = mdN4Title;
    }

    public void setMdN5FTitle(String mdN5FTitle) {
        this.mdN5FTitle = mdN5FTitle;
    }

    public void setMdN5STitle(String mdN5STitle) {
        this.mdN5STitle = mdN5STitle;
    }

    public void setMdN5TTitle(String mdN5TTitle) {
        this.mdN5TTitle = mdN5TTitle;
    }

    public void setMdN5Title(String mdN5Title) {
        this.mdN5Title = mdN5Title;
    }

    public void setMdN6FTitle(String mdN6FTitle) {
        this.mdN6FTitle = mdN6FTitle;
    }

    public void setMdN6STitle(String mdN6STitle) {
        this.mdN6STitle = mdN6STitle;
    }

    public void setMdN6TTitle(String mdN6TTitle) {
        this.mdN6TTitle = mdN6TTitle;
    }

    public void setMdN6Title(String mdN6Title) {
        this.mdN6Title = mdN6Title;
    }

    public void setMdN7FTitle(String mdN7FTitle) {
        this.mdN7FTitle = mdN7FTitle;
    }

    public void setMdN7Title(String mdN7Title) {
        this.mdN7Title = mdN7Title;
    }

    public void setMdN8FTitle(String mdN8FTitle) {
        this.mdN8FTitle = mdN8FTitle;
    }

    public void setMdN8Title(String mdN8Title) {
        this.mdN8Title = mdN8Title;
    }

    public void setMdN9Title(String mdN9Title) {
        this.mdN9Title = mdN9Title;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    /**
     * Sets only the id and leaves the other thirty-one fields null, for example new MDTitle(5L)
     * gives getId() == 5 and getUsrKey() == null.
     */
    public MDTitle(Long id) {
        this.id = id;
    }

    /**
     * Takes all thirty-two fields positionally: id, usrKey, syncFlag, the nine plain titles, the
     * nineteen suffixed titles in declaration order, then latestVersion. Most parameters are
     * Strings, so passing two of them in swapped order still compiles and silently stores each
     * value in the other field.
     */
    public MDTitle(Long id, Long usrKey, String syncFlag, String mdN1Title, String mdN2Title, String mdN3Title, String mdN4Title, String mdN5Title, String mdN6Title, String mdN7Title, String mdN8Title, String mdN9Title, String mdN1FTitle, String mdN1STitle, String mdN2FTitle, String mdN2STitle, String mdN3FTitle, String mdN3STitle, String mdN3TTitle, String mdN4FTitle, String mdN4STitle,String mdN4TTitle,String mdN4HTitle, String mdN5FTitle, String mdN5STitle, String mdN5TTitle,String mdN6FTitle, String mdN6STitle, String mdN6TTitle, String mdN7FTitle, String mdN8FTitle, Long latestVersion) {
        this.id = id;
        this.usrKey = usrKey;
        this.syncFlag = syncFlag;
        this.mdN1Title = mdN1Title;
        this.mdN2Title = mdN2Title;
        this.mdN3Title = mdN3Title;
        this.mdN4Title = mdN4Title;
        this.mdN5Title = mdN5Title;
        this.mdN6Title = mdN6Title;
        this.mdN7Title = mdN7Title;
        this.mdN8Title = mdN8Title;
        this.mdN9Title = mdN9Title;
        this.mdN1FTitle = mdN1FTitle;
        this.mdN1STitle = mdN1STitle;
        this.mdN2FTitle = mdN2FTitle;
        this.mdN2STitle = mdN2STitle;
        this.mdN3FTitle = mdN3FTitle;
        this.mdN3STitle = mdN3STitle;
        this.mdN3TTitle = mdN3TTitle;
        this.mdN4FTitle = mdN4FTitle;
        this.mdN4STitle = mdN4STitle;
        this.mdN4TTitle = mdN4TTitle;
        this.mdN4HTitle =  mdN4HTitle;
        this.mdN5FTitle = mdN5FTitle;
        this.mdN5STitle = mdN5STitle;
        this.mdN5TTitle =  mdN5TTitle;
        this.mdN6FTitle =  mdN6FTitle;
        this.mdN6STitle =  mdN6STitle;
        this.mdN6TTitle =  mdN6TTitle;
        this.mdN7FTitle = mdN7FTitle;
        this.mdN8FTitle = mdN8FTitle;
        // latestVersion is the last parameter and the only Long after the strings, so it is the
        // one trailing value a mixed-up argument list cannot shift into a String slot without a
        // compile error.
        this.latestVersion = latestVersion;
    }
}
