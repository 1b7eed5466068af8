/*
 * Upgrades the schema from version 5 to 6 by adding four columns to the VENUE, MENU_DISPLAY_GROUP
 * and DISPLAY_RECORD tables. Each column is added only when isExistingColumn reports it absent, so
 * running this again on a database that already has a column does not issue a duplicate ALTER
 * TABLE. An IOException from any of those checks becomes an IllegalStateException that names both
 * versions. getPreviousMigration links this step back to Migration4To5.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DisplayRecordDao;
import com.ixvonor.data.MenuDisplayGroupDao;
import com.ixvonor.data.VenueDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

/**
 * Migration class to update database version 5 to 6.
 *
 * <p>Adds ordering columns to the VENUE and MENU_DISPLAY_GROUP tables and a calories column to the
 * DISPLAY_RECORD table, where they don't exist yet.</p>
 */
public class Migration5To6 extends MigrationImpl {

    /**
     * {@inheritDoc}
     *
     * <p>Will be upgrading database to 5 to 6.</p>
     */
    @Override
    public int applyMigration( @NonNull SQLiteDatabase db, int newVersion ) {
        super.prepareMigration ( db, newVersion );

        try {
            if ( !isExistingColumn( db, "VENUE", VenueDao.Properties.CanPlaceOrder.columnName ) ) {
                // With ALTER TABLE ADD and a DEFAULT, SQLite gives every existing venue row the
                // value 1.
                String commandExecuted = "ALTER TABLE VENUE ADD " + VenueDao.Properties.CanPlaceOrder.columnName + " INTEGER DEFAULT 1";
                db.execSQL( commandExecuted );
            }

            if ( !isExistingColumn( db, "MENU_DISPLAY_GROUP", MenuDisplayGroupDao.Properties.CanOrder.columnName ) ) {
                String commandExecuted = "ALTER TABLE MENU_DISPLAY_GROUP ADD " + MenuDisplayGroupDao.Properties.CanOrder.columnName + " INTEGER DEFAULT 1";
                db.execSQL( commandExecuted );
            }

            // Unlike CanOrder above, this column starts existing rows at 0.
            if ( !isExistingColumn(db, "MENU_DISPLAY_GROUP", MenuDisplayGroupDao.Properties.CanPlaceOrder.columnName ) ) {
                String commandExecuted = "ALTER TABLE MENU_DISPLAY_GROUP ADD " + MenuDisplayGroupDao.Properties.CanPlaceOrder.columnName + " INTEGER DEFAULT 0";
                db.execSQL( commandExecuted );
            }

            if ( !isExistingColumn( db, "DISPLAY_RECORD", DisplayRecordDao.Properties.Calories.columnName ) ) {
                // DEFAULT NULL leaves calories empty for records that were stored before this
                // step.
                String commandExecuted = "ALTER TABLE DISPLAY_RECORD ADD " + DisplayRecordDao.Properties.Calories.columnName + " INTEGER DEFAULT NULL";
                db.execSQL( commandExecuted );
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            // The message reads "Failed database migration! (5->6)", built from the two version
            // getters.
            throw new IllegalStateException( "Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")" );
        }

        Log.d( "TXD/API", "Finished migrating from version 5 to 6." );

        // Returns 6, the schema version the database has reached after this step.
        return getMigratedVersion();
    }

    /** {@inheritDoc}*/
    @Override
    public final Migration getPreviousMigration() {
        return new Migration4To5();
    }

    /** {@inheritDoc} */
    @Override
    public int getMigratedVersion() {
        return 6;
    }

    /** {@inheritDoc} * */
    @Override
    public int getTargetVersion() {
        return 5;
    }
}
