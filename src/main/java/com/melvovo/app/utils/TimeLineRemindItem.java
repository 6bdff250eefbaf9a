/*
 * Holds one reminder entry: a key, a time string, a name and a description, in public fields with
 * matching getters and setters.
 */
package com.melvovo.app.utils;

/**
 * 专门记录TTS或者强提醒的Rmeind对象
 */
public class TimeLineRemindItem {

    // 任务提醒Key
    public Long remindKey;
    // 任务提醒时间
    public String remindTime;
    // 任务提醒名字
    public String tlName;
    // 任务提醒描述
    public String tlDesc;

    /**
     * Values are returned exactly as stored, with no parsing or checks, so a field reads null
     * until it is set.
     */
    public Long getRemindKey() {
        return remindKey;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public String getTLDesc() {
        return tlDesc;
    }

    public String getTLName() {
        return tlName;
    }

    public void setRemindKey(Long remindKey) {
        this.remindKey = remindKey;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setTLName(String tlName) {
        this.tlName = tlName;
    }

    public void setTlDesc(String tlDesc) {
        this.tlDesc = tlDesc;
    }
}
