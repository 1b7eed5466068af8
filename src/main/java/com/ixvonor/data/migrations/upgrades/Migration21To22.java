package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Migration class to update database version 21 to 22 by creating any missing tables.
 *
 * @see #applyMigration(SQLiteDatabase, int) For detailed migration code.
 */
public final class Migration21To22 extends MigrationImpl {

    /**
     * {@inheritDoc}
     *
     * @see Migration21To22
     */
    @Override
    public final int applyMigration( @NonNull SQLiteDatabase db, int oldVersion ) {
        // Passing true to createAllTables below adds only the tables that are missing. Tables
        // already present keep their old columns and data, so a column change would need its own
        // ALTER.
        super.prepareMigration ( db, oldVersion );

        Log.d( "TXD/API", "Updating database schema version to " + oldVersion + "..." );

        //Creates new tables
        DaoMaster.createAllTables(new StandardDatabase( db ) , true );

        return getMigratedVersion();
    }

    /** {@inheritDoc} */
    @Override
    public final Migration getPreviousMigration() {
        // Chains back to the step that produces version 21, where this step starts.
        return new Migration20To21();
    }

    /** {@inheritDoc} */
    @Override
    public final int getMigratedVersion() {
        // Result version; getTargetVersion returns the starting one.
        return 22;
    }

    /** {@inheritDoc} */
    @Override
    public final int getTargetVersion() {
        return 21;
    }

}
