/*
 * Advances the schema from version 13 to 14 only by creating the tables the DAO schema defines
 * that are not yet in the database; no existing table is altered. It follows Migration12To13 in
 * the chain.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

public final class Migration13To14 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration13To14() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        // The base-class preparation runs with the old version before any schema change.
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + getMigratedVersion() + "...");

        // creates any tables that don't exist yet
        DaoMaster.createAllTables(new StandardDatabase(db), true);

        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration12To13();
    }

    @Override
    public int getMigratedVersion() {
        return 14;
    }

    @Override
    public int getTargetVersion() {
        return 13;
    }
}
