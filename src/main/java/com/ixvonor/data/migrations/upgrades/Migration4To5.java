package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Migration class to update database version 4 to 5.
 *
 * <p>Drops the menu, basket and display related tables and recreates them with the current
 * schema.</p>
 */
public class Migration4To5 extends MigrationImpl {

    /**
     * {@inheritDoc}
     *
     * <p>Will be upgrading database version to match current version by dropping the changed
     * tables, then recreating them with the new schema.</p>
     */
    @Override
    public int applyMigration( @NonNull SQLiteDatabase db, int newVersion ) {
        // Everything dropped here is lost, basket items included. createAllTables at the end
        // brings these tables back empty with the current schema.
        super.prepareMigration ( db, newVersion );

        //Used for removing any changed entities and recreating the table

        //Aztec tables
        db.execSQL( "DROP TABLE IF EXISTS AZTEC_CHOICE" );
        // IF EXISTS keeps each drop from failing when the table was never created.
        db.execSQL( "DROP TABLE IF EXISTS AZTEC_CHOICE_GROUP" );
        db.execSQL( "DROP TABLE IF EXISTS AZTEC_PRODUCT" );
        db.execSQL( "DROP TABLE IF EXISTS AZTEC_PORTION" );

        //Display Records and keywords
        db.execSQL( "DROP TABLE IF EXISTS DISPLAY_RECORD" );
        db.execSQL( "DROP TABLE IF EXISTS JOIN_DISPLAY_RECORD_TO_KEYWORD" );
        db.execSQL( "DROP TABLE IF EXISTS JOIN_KEYWORD_TO_DISPLAY_RECORD" );
        db.execSQL( "DROP TABLE IF EXISTS KEYWORD" );

        //Basket Item/Menu
        db.execSQL( "DROP TABLE IF EXISTS BASKET_ITEM" );
        db.execSQL( "DROP TABLE IF EXISTS MENU" );

        //Menu Display Groups
        db.execSQL( "DROP TABLE IF EXISTS MENU_DISPLAY_GROUP" );
        db.execSQL( "DROP TABLE IF EXISTS MENU_DISPLAY_GROUP_ITEM" );
        db.execSQL( "DROP TABLE IF EXISTS PORTION_CHOICE_GROUP_DISPLAY" );

        Log.i( "TXD/APP", "Recreating dropped tables for schema version" + newVersion );

        // Must follow the drops. With true it creates only missing tables, so any table not
        // dropped above keeps its old columns.
        DaoMaster.createAllTables(new StandardDatabase( db ) , true );

        Log.d( "TXD/API", "Finished migrating from version 4 to 5." );

        return getMigratedVersion();
    }

    /** {@inheritDoc}*/
    @Override
    public Migration getPreviousMigration() {
        return new Migration3To4();
    }

    /** {@inheritDoc} */
    @Override
    public int getMigratedVersion() {
        return 5;
    }

    /** {@inheritDoc} * */
    @Override
    public int getTargetVersion() {
        return 4;
    }
}
