/*
 * First migration in the chain, taking the schema from version 1 to 2; getPreviousMigration
 * returns null because nothing precedes it. It creates missing tables, then adds currency-code and
 * locale text columns to the venue table.
 */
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
 * New fields for venue
 */
public class Migration1To2 extends MigrationImpl {

	@Override
	public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
		prepareMigration(db, oldVersion);

		Log.i("TXD/APP", "Creating new tables for schema version" + oldVersion);
		// creates any tables that don't exist yet
		DaoMaster.createAllTables(new StandardDatabase(db), true);

		// These ALTERs have no existence check, so the venue table must lack both columns; SQLite
		// rejects a duplicate column name, and execSQL then throws.
		db.execSQL("ALTER TABLE " + VenueDao.TABLENAME + " ADD " + VenueDao.Properties.CurrencyCode.columnName + " TEXT");
		db.execSQL("ALTER TABLE " + VenueDao.TABLENAME + " ADD "  + VenueDao.Properties.Locale.columnName + " TEXT");

		return getMigratedVersion();
	}

	@Override
	public int getMigratedVersion() {
		return 2;
	}

	@Override
	public Migration getPreviousMigration() {
		return null;
	}

	@Override
	public int getTargetVersion() {
		return 1;
	}
}
