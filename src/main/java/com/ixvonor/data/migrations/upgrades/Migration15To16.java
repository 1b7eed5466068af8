/*
 * Moves the schema from version 15 to 16. After creating any missing tables, it adds a nullable
 * text choice-image column to the display-record table, skipping the ALTER when isExistingColumn
 * finds the column already present. Table creation sits inside the same try block as the column
 * check.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.DisplayRecordDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * New choice image field for display records
 */
public final class Migration15To16 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration15To16() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + oldVersion + "...");
        try {
            DaoMaster.createAllTables(new StandardDatabase(db), true);

            if (!isExistingColumn(db, DisplayRecordDao.TABLENAME, DisplayRecordDao.Properties.ChoiceImage.columnName)) {
                // DEFAULT NULL means display records already stored have no choice image after the
                // upgrade.
                db.execSQL("ALTER TABLE " + DisplayRecordDao.TABLENAME + " ADD " + DisplayRecordDao.Properties.ChoiceImage.columnName + " TEXT DEFAULT NULL");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed column check aborts the upgrade with 15->16 in the exception message.
            throw new IllegalStateException("Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")");
        }
        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration14To15();
    }

    @Override
    public int getMigratedVersion() {
        return 16;
    }

    @Override
    public int getTargetVersion() {
        return 15;
    }
}
