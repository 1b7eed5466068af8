/*
 * Upgrades from version 19 to 20. It creates missing tables, then adds a menu id column to the
 * portion-ratio table if isExistingColumn reports it absent. Only the column check is inside the
 * try block; table creation runs before it.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.PortionRatioDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * menu id for portion ratio
 */
public final class Migration19To20 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration19To20() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/API", "Updating database schema version to " + oldVersion + "...");
        DaoMaster.createAllTables(new StandardDatabase(db), true);

        try {
            if (!isExistingColumn(db, PortionRatioDao.TABLENAME, PortionRatioDao.Properties.MenuId.columnName)) {
                // The LONG declared type gives NUMERIC affinity, and with no default, existing
                // portion ratios start with a NULL menu id.
                db.execSQL("ALTER TABLE " + PortionRatioDao.TABLENAME + " ADD " + PortionRatioDao.Properties.MenuId.columnName + "  LONG");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed check ends the upgrade with 19->20 in the exception message.
            throw new IllegalStateException("Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")");
        }

        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration18To19();
    }

    @Override
    public int getMigratedVersion() {
        return 20;
    }

    @Override
    public int getTargetVersion() {
        return 19;
    }
}
