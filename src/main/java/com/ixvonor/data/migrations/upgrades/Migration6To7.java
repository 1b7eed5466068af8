package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Migration class to update database version 6 to 7 by creating any missing tables.
 */
public final class Migration6To7 extends MigrationImpl {

    /**
     * {@inheritDoc}
     *
     * <p>Will upgrade database from version 6 to 7</p>
     */
    @Override
    public final int applyMigration( @NonNull SQLiteDatabase db, int newVersion ) {
        // With true, createAllTables adds only tables that don't exist yet. Existing tables keep
        // their columns and rows, so column changes would need explicit ALTER statements.
        super.prepareMigration ( db, newVersion );

        Log.d( "TXD/APP", "Updating database schema version to " + newVersion + "..." );

        //Creates new tables
        DaoMaster.createAllTables(new StandardDatabase( db ) , true );

        Log.d( "TXD/API", "Finished migrating from version 6 to 7." );

        return getMigratedVersion();
    }

    /** {@inheritDoc}*/
    @Override
    public final Migration getPreviousMigration() {
        // Chains back to the step that produces version 6, this step's starting version.
        return new Migration5To6();
    }

    /** {@inheritDoc} */
    @Override
    public final int getMigratedVersion() {
        return 7;
    }

    /** {@inheritDoc} * */
    @Override
    public final int getTargetVersion() {
        return 6;
    }
}
