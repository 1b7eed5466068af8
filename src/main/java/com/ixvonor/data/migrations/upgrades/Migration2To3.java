package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.AztecChoiceDao;
import com.ixvonor.data.AztecChoiceGroupDao;
import com.ixvonor.data.BasketItemDao;
import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.VenueDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Migration class to update database version 2 to 3.
 *
 * <p>Creates any missing tables and adds new columns to the AZTEC_CHOICE, AZTEC_CHOICE_GROUP,
 * BASKET_ITEM and VENUE tables.</p>
 */
public class Migration2To3 extends MigrationImpl {

    /**
     * {@inheritDoc}
     *
     * <p>Creates any missing tables and adds new columns to the AZTEC_CHOICE, AZTEC_CHOICE_GROUP,
     * BASKET_ITEM and VENUE tables.</p>
     */
    @Override
    public int applyMigration( @NonNull SQLiteDatabase db, int oldVersion ) {
        // Tables missing before this step are created with their current columns, so the ALTERs
        // below expect these four tables to exist already without the new columns. SQLite rejects
        // adding a column that is already present.
        super.prepareMigration ( db, oldVersion );

        Log.i( "TXD/APP", "Creating new tables for schema version" + oldVersion );

        //Creates new tables
        DaoMaster.createAllTables(new StandardDatabase( db ) , true );

        //Add new columns to existing tables

        //C_IS_DEFAULT
        String commandExecuted;
        // DEFAULT 0 fills every existing row, so the new flags and limits read as 0 after the
        // upgrade.
        commandExecuted = "ALTER TABLE AZTEC_CHOICE ADD " + AztecChoiceDao.Properties.IsDefault.columnName + " INTEGER DEFAULT 0 ";
        db.execSQL( commandExecuted );

        //C_MINIMUM
        commandExecuted = "ALTER TABLE AZTEC_CHOICE_GROUP ADD " + AztecChoiceGroupDao.Properties.Minimum.columnName + " INTEGER DEFAULT 0";
        db.execSQL( commandExecuted );

        //C_MAXIMUM
        commandExecuted =
                "ALTER TABLE AZTEC_CHOICE_GROUP ADD " + AztecChoiceGroupDao.Properties.Maximum.columnName + " INTEGER DEFAULT 0";;
        db.execSQL( commandExecuted );

        //C_INCLUSIVE
        commandExecuted =
                "ALTER TABLE AZTEC_CHOICE_GROUP ADD " + AztecChoiceGroupDao.Properties.Inclusive.columnName + " INTEGER DEFAULT 0";;
        db.execSQL( commandExecuted );

        // Existing basket items get 0 for the default flag.
        commandExecuted = "ALTER TABLE BASKET_ITEM ADD " + BasketItemDao.Properties.IsDefault.columnName + " INTEGER DEFAULT 0";;
        db.execSQL( commandExecuted );

        //C_CHOICE_GROUP_ID
        commandExecuted = "ALTER TABLE BASKET_ITEM ADD " + BasketItemDao.Properties.ChoiceGroupId.columnName;
        // No type or default is given, so existing rows hold NULL and SQLite accepts values of any
        // type here.
        db.execSQL( commandExecuted );

        //C_FLYPAY_SITE_ID
        commandExecuted = "ALTER TABLE VENUE ADD " + VenueDao.Properties.FlypaySiteId.columnName + " INTEGER";
        db.execSQL( commandExecuted );

        //C_HOME_PAGE_ID -- initialised to the venue ID
        commandExecuted = "ALTER TABLE VENUE ADD " + VenueDao.Properties.HomePageId.columnName + " INTEGER";
        db.execSQL( commandExecuted );

        // Must run after the column is added. Each venue's ID is copied into it, so a venue with
        // ID 7 gets a home page ID of 7.
        commandExecuted = "UPDATE VENUE SET " + VenueDao.Properties.HomePageId.columnName + " = " + VenueDao.Properties.Id.columnName;
        db.execSQL( commandExecuted );

        return getMigratedVersion();
    }

    /** {@inheritDoc}*/
    @Override
    public Migration getPreviousMigration() {
        return new Migration1To2();
    }

    /** {@inheritDoc} */
    @Override
    public int getMigratedVersion() {
        return 3;
    }

    /** {@inheritDoc} * */
    @Override
    public int getTargetVersion() {
        return 2;
    }
}
