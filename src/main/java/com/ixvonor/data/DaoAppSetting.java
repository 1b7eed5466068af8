/*
 * Holds one app setting row, with a nullable id, a fingerprint flag and an open-app-with string,
 * plus a helper that writes the default global row.
 */
package com.ixvonor.data;

import android.content.Context;

/**
 * Entity mapped to table "DAO_APP_SETTING".
 */
public class DaoAppSetting {

    private Long id;
    private boolean fingerPrintSetting;
    private String openAppWith;

    /**
     * Fixed key of the global row, so that row is addressed by this id instead of one chosen by
     * SQLite.
     */
    public static final Long GLOBAL_SETTING_ID = -1L;

    public DaoAppSetting() {
    }

    public DaoAppSetting(Long id, boolean fingerPrintSetting, String openAppWith) {
        this.id = id;
        this.fingerPrintSetting = fingerPrintSetting;
        this.openAppWith = openAppWith;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getFingerPrintSetting() {
        return fingerPrintSetting;
    }

    public void setFingerPrintSetting(boolean fingerPrintSetting) {
        this.fingerPrintSetting = fingerPrintSetting;
    }

    public String getOpenAppWith() {
        return openAppWith;
    }

    public void setOpenAppWith(String openAppWith) {
        this.openAppWith = openAppWith;
    }

    /** Saves the default global setting and returns it. */
    public static DaoAppSetting onInsertOrReplaceGlobalDaoAppSetting(DaoSession daoSession, Context context) {
        // insertOrReplace on the fixed id overwrites any existing global row, so calling this
        // again resets fingerPrintSetting to true and openAppWith to null.
        DaoAppSetting setting = new DaoAppSetting(GLOBAL_SETTING_ID, true, null);
        daoSession.getDaoAppSettingDao().insertOrReplace(setting);
        return setting;
    }
}
