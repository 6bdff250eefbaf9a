package com.melvovo.app.utils;

public final class SettingUtils {

    /**
     * The constructor always throws, since the class only holds static keys and accessors.
     */
    public SettingUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * MMKV key for the auto backup switch.
     */
    public static final String AUTO_BACKUP_VALUE = "com.melvovo.app.auto_backup_value";


    /**
     * MMKV key for the write calendar switch.
     */
    public static final String IS_WRITE_CALENDAR_VALUE = "com.melvovo.app.is_write_calendar_value";


    /**
     * MMKV key for the last backup time.
     */
    public static final String BACKUP_TIME_VALUE = "com.melvovo.app.backup_time_value";


    /**
     * MMKV key for the date change listener state.
     * Used in {@link SettingUtils#getListenerDateChangeValue()} and {@link
     * SettingUtils#setListenerDateChangeValue(String)}.
     */
    public static final String LISTENER_DATE_CHANGE_VALUE =
            "com.melvovo.app.listener_date_change_value";

    /**
     * Provide Auto Backup Value
     */
    public static boolean getAutoBackupValue() {
        // Defaults to false when the key was never written.
        return MMKVUtils.getBoolean(AUTO_BACKUP_VALUE, false);
    }

    /**
     * Provide Write Calendar value
     */
    public static boolean getIsWriteCalendarValue() {
        // Defaults to false when the key was never written.
        return MMKVUtils.getBoolean(IS_WRITE_CALENDAR_VALUE, false);
    }

    /**
     * Provide Last Backup value
     */
    public static String getLastBackupTime() {
        // Returns an empty string when no backup time has been saved.
        return MMKVUtils.getString(BACKUP_TIME_VALUE, "");
    }

    /**
     * Provide whether to listener date change
     * (see {@link SettingUtils#LISTENER_DATE_CHANGE_VALUE}).
     */
    public static String getListenerDateChangeValue() {
        // Unlike getLastBackupTime, the default here is null, so callers must handle null.
        return MMKVUtils.getString(LISTENER_DATE_CHANGE_VALUE, null);
    }

    /**
     * Set Auto Backup Value
     */
    public static void setAutoBackupValue(boolean bln) {
        MMKVUtils.put(AUTO_BACKUP_VALUE, bln);
    }

    /**
     * Set Write Calendar Value
     */
    public static void setIsWriteCalendarValue(boolean bln) {
        MMKVUtils.put(IS_WRITE_CALENDAR_VALUE, bln);
    }

    /**
     * Set Last Backup value
     */
    public static void setLastBackupTime(String strTime) {
        // Stored as given, in whatever format the caller passes.
        MMKVUtils.put(BACKUP_TIME_VALUE, strTime);
    }

    /**
     * Set whether to listener date change
     * (see {@link SettingUtils#LISTENER_DATE_CHANGE_VALUE}).
     *
     * @param date The value to set for updating state
     */
    public static void setListenerDateChangeValue(String date) {
        MMKVUtils.put(LISTENER_DATE_CHANGE_VALUE, date);
    }
}
