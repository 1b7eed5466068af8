/*
 * Takes the schema from version 11 to 12. It first creates any tables missing from the DAO schema,
 * then adds two nullable marker-URL text columns to the venue table and an open-app-with text
 * column to the app-settings table. Each ALTER runs only after isExistingColumn reports the column
 * absent, so a database that already has the column skips that statement instead of failing on a
 * duplicate name. An IOException from those checks is turned into an IllegalStateException that
 * aborts the upgrade.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoAppSettingDao;
import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.VenueDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * New fields for custom marker
 */
public final class Migration11To12 extends MigrationImpl {

    private static final String VAULTED_CARD_DAO_COLUMN_NAME_USER_TOKEN = "USER_TOKEN";
    private static final String APP_SETTINGS_DAO_COLUMN_NAME_USER_TOKEN = "USER_TOKEN";

    @SuppressWarnings("unused")
    public Migration11To12() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + oldVersion + "...");

        // With ifNotExists true, existing tables keep their old columns, which is why the new
        // columns are added separately below.
        DaoMaster.createAllTables(new StandardDatabase(db), true);

        try {
            if (!isExistingColumn(db, VenueDao.TABLENAME, VenueDao.Properties.MarkerUrl.columnName)) {
                db.execSQL("ALTER TABLE " + VenueDao.TABLENAME + " ADD " + VenueDao.Properties.MarkerUrl.columnName + " TEXT DEFAULT NULL");
            }

            if (!isExistingColumn(db, VenueDao.TABLENAME, VenueDao.Properties.ComingSoonMarkerUrl.columnName)) {
                db.execSQL("ALTER TABLE " + VenueDao.TABLENAME + " ADD " + VenueDao.Properties.ComingSoonMarkerUrl.columnName + " TEXT DEFAULT NULL");
            }

            if (!isExistingColumn(db, DaoAppSettingDao.TABLENAME, DaoAppSettingDao.Properties.OpenAppWith.columnName)) {
                db.execSQL("ALTER TABLE " + DaoAppSettingDao.TABLENAME + " ADD " + DaoAppSettingDao.Properties.OpenAppWith.columnName + " TEXT DEFAULT NULL");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The message names the step from getTargetVersion and getMigratedVersion, here
            // 11->12.
            throw new IllegalStateException("Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")");
        }
        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration10To11();
    }

    @Override
    public int getMigratedVersion() {
        return 12;
    }

    @Override
    public int getTargetVersion() {
        return 11;
    }
}
