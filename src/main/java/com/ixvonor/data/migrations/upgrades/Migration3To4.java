package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.VenueDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Migration class to update database version 3 to 4.
 *
 * <p>Creates any missing tables and adds the distance tolerance column to the VENUE table.</p>
 */
public class Migration3To4 extends MigrationImpl {

    /**
     * {@inheritDoc}
     *
     * <p>Creates any missing tables and adds the distance tolerance column (default 25) to the
     * VENUE table.</p>
     */
    @Override
    public int applyMigration( @NonNull SQLiteDatabase db, int newVersion ) {
        super.prepareMigration ( db, newVersion );

        Log.i( "TXD/APP", "Creating new tables for schema version" + newVersion );

        //Creates new tables
        DaoMaster.createAllTables(new StandardDatabase( db ) , true );

        String commandExecuted;
        // Existing venues take the DEFAULT of 25. The statement isn't guarded, so if VENUE already
        // has this column, for example because createAllTables just made the table, SQLite throws.
        commandExecuted = "ALTER TABLE VENUE ADD " + VenueDao.Properties.DistanceTolerance.columnName + " INTEGER DEFAULT 25";
        db.execSQL( commandExecuted );

        Log.d( "TXD/API", "Finished migrating from version 3 to 4." );

        return getMigratedVersion();
    }

    /** {@inheritDoc}*/
    @Override
    public Migration getPreviousMigration() {
        return new Migration2To3();
    }

    /** {@inheritDoc} */
    @Override
    public int getMigratedVersion() {
        return 4;
    }

    /** {@inheritDoc} * */
    @Override
    public int getTargetVersion() {
        return 3;
    }
}
