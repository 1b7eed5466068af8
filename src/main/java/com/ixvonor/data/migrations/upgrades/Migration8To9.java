package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.KeywordDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Migration class to update database version 8 to 9.
 *
 * <p>Creates any missing tables and adds the icon URL column to the KEYWORD table if it doesn't
 * exist yet.</p>
 */
public final class Migration8To9 extends MigrationImpl {

    /**
     * {@inheritDoc}
     *
     * <p>Will be upgrading database version 8 to 9.</p>
     */
    @Override
    public final int applyMigration( @NonNull SQLiteDatabase db, int newVersion ) {
        super.prepareMigration ( db, newVersion );

        Log.d( "TXD/APP", "Updating database schema version to " + newVersion + "..." );

        //Creates new tables
        DaoMaster.createAllTables(new StandardDatabase( db ) , true );

        // Runs after createAllTables. If KEYWORD was just created it already has the icon URL
        // column, and this check skips the ALTER that SQLite would otherwise reject as a duplicate
        // column.
        try {
            if ( !isExistingColumn( db, "KEYWORD", KeywordDao.Properties.IconUrl.columnName ) ) {
                // No default is given, so existing keywords get NULL.
                String commandExecuted = "ALTER TABLE KEYWORD ADD " + KeywordDao.Properties.IconUrl.columnName + " TEXT";
                db.execSQL( commandExecuted );
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            // Message reads "(8->9)", built from getTargetVersion and getMigratedVersion.
            throw new IllegalStateException( "Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")" );
        }

        Log.d( "TXD/API", "Finished migrating from version 8 to 9." );

        return getMigratedVersion();
    }

    /** {@inheritDoc}*/
    @Override
    public final Migration getPreviousMigration() {
        return new Migration7To8();
    }

    /** {@inheritDoc} */
    @Override
    public final int getMigratedVersion() {
        return 9;
    }

    /** {@inheritDoc} */
    @Override
    public final int getTargetVersion() {
        return 8;
    }
}
