/*
 * Upgrades from version 16 to 17. It creates missing tables, then gives the filter-setting,
 * filter-group and filter-group-item tables a filter-mode column each. Each column is added only
 * if isExistingColumn reports it missing, and the checks run in that order. An IOException from
 * any check ends the step with an IllegalStateException naming 16->17.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoFilterGroupDao;
import com.ixvonor.data.DaoFilterGroupItemDao;
import com.ixvonor.data.DaoFilterSettingDao;
import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Filter mode for filter settings, groups and group items
 */
public final class Migration16To17 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration16To17() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + oldVersion + "...");
        try {
            DaoMaster.createAllTables(new StandardDatabase(db), true);

            if (!isExistingColumn(db, DaoFilterSettingDao.TABLENAME, DaoFilterSettingDao.Properties.FilterMode.columnName)) {
                // The declared type LONG contains no INT, so under SQLite's affinity rules the
                // column gets NUMERIC affinity; with no DEFAULT, rows already stored hold NULL.
                db.execSQL("ALTER TABLE " + DaoFilterSettingDao.TABLENAME + " ADD " + DaoFilterSettingDao.Properties.FilterMode.columnName + "  LONG");
            }

            if (!isExistingColumn(db, DaoFilterGroupDao.TABLENAME, DaoFilterGroupDao.Properties.FilterMode.columnName)) {
                // Each table is checked separately, so a database where only some of the three
                // columns exist gains just the missing ones.
                db.execSQL("ALTER TABLE " + DaoFilterGroupDao.TABLENAME + " ADD " + DaoFilterGroupDao.Properties.FilterMode.columnName + "  LONG");
            }

            if (!isExistingColumn(db, DaoFilterGroupItemDao.TABLENAME, DaoFilterGroupItemDao.Properties.FilterMode.columnName)) {
                db.execSQL("ALTER TABLE " + DaoFilterGroupItemDao.TABLENAME + " ADD " + DaoFilterGroupItemDao.Properties.FilterMode.columnName + "  LONG");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")");
        }
        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration15To16();
    }

    @Override
    public int getMigratedVersion() {
        return 17;
    }

    @Override
    public int getTargetVersion() {
        return 16;
    }
}
