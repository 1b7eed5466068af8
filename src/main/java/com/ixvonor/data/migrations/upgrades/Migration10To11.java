/*
 * Moves the schema from version 10 to 11 without altering any existing table: after the shared
 * preparation step, it only asks greenDAO to create the tables that the DAO schema defines and the
 * database still lacks. Its version getters and getPreviousMigration place it after Migration9To10
 * in the chain that UpgradeHelper selects from.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Rebuild DAOs
 */
public final class Migration10To11 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration10To11() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + oldVersion + "...");

        DaoMaster.createAllTables(new StandardDatabase(db), true);

        Log.d("TXD/API", "Finished migrating from version 10 to 11.");

        // Returns 11, the version this step leaves the database at.
        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration9To10();
    }

    @Override
    public int getMigratedVersion() {
        return 11;
    }

    @Override
    public int getTargetVersion() {
        return 10;
    }
}
