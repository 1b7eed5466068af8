/*
 * Moves the schema from version 18 to 19 only by creating tables that the DAO schema defines and
 * the database lacks, leaving existing tables untouched. Migration19To20 names it as its
 * predecessor.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

public final class Migration18To19 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration18To19() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/API", "Updating database schema version to " + oldVersion + "...");
        // No column check is made here, so there is no IOException handling.
        DaoMaster.createAllTables(new StandardDatabase(db), true);

        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration17To18();
    }

    @Override
    public int getMigratedVersion() {
        return 19;
    }

    @Override
    public int getTargetVersion() {
        return 18;
    }
}
