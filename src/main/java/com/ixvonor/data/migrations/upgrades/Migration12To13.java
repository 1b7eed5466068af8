/*
 * Upgrades the schema from version 12 to 13. Missing tables are created from the DAO schema, then
 * the venue table gains a nullable text reference column if isExistingColumn says it is not there
 * yet. A failed column check becomes an IllegalStateException carrying 12->13, which stops the
 * upgrade.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.VenueDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * New venue reference field
 */
public final class Migration12To13 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration12To13() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + oldVersion + "...");

        DaoMaster.createAllTables(new StandardDatabase(db), true);

        try {
            if (!isExistingColumn(db, VenueDao.TABLENAME, VenueDao.Properties.VenueRef.columnName)) {
                // DEFAULT NULL leaves every venue row already stored without a reference value
                // until that row is written again.
                db.execSQL("ALTER TABLE " + VenueDao.TABLENAME + " ADD " + VenueDao.Properties.VenueRef.columnName + " TEXT DEFAULT NULL");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")");
        }
        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration11To12();
    }

    @Override
    public int getMigratedVersion() {
        return 13;
    }

    @Override
    public int getTargetVersion() {
        return 12;
    }
}
