/*
 * Upgrades from version 14 to 15. It creates missing tables, adds an order-type integer column and
 * a time-slot text column to the basket table when they are absent, and then deletes every row
 * from both the basket and basket-item tables. The deletes run whether or not the columns were
 * just added, so any basket contents present at upgrade time are lost.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.BasketDao;
import com.ixvonor.data.BasketItemDao;
import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * New fields for basket; clears baskets and basket items
 */
public final class Migration14To15 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration14To15() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + oldVersion + "...");

        try {
            DaoMaster.createAllTables(new StandardDatabase(db), true);

            if (!isExistingColumn(db, BasketDao.TABLENAME, BasketDao.Properties.OrderType.columnName)) {
                // DEFAULT 1 gives each existing row an order type of 1, though the deletes below
                // then remove those rows.
                db.execSQL("ALTER TABLE " + BasketDao.TABLENAME + " ADD " + BasketDao.Properties.OrderType.columnName + "  INTEGER DEFAULT 1");
            }
            if (!isExistingColumn(db, BasketDao.TABLENAME, BasketDao.Properties.TimeSlot.columnName)) {
                db.execSQL("ALTER TABLE " + BasketDao.TABLENAME + " ADD " + BasketDao.Properties.TimeSlot.columnName + " TEXT DEFAULT NULL");
            }

            // Both tables are emptied in the same step, so neither baskets nor basket items remain
            // afterwards.
            db.execSQL("DELETE FROM " + BasketDao.TABLENAME + "");
            db.execSQL("DELETE FROM " + BasketItemDao.TABLENAME + "");

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from a column check leaves the step before the deletes run and
            // surfaces as an IllegalStateException naming 14->15.
            throw new IllegalStateException("Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")");
        }
        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration13To14();
    }

    @Override
    public int getMigratedVersion() {
        return 15;
    }

    @Override
    public int getTargetVersion() {
        return 14;
    }
}
