/*
 * Opens the app's greenDAO database and brings its schema up to date: a fresh install builds every
 * table from the DAO schema, while a version increase hands the raw SQLiteDatabase to one
 * migration object, chosen by the new version number. Each migration class implements the
 * Migration contract and receives the old version. Any stepping through intermediate versions is
 * therefore left to the migrations and their MigrationImpl base, not to this class. Android
 * compares the version given to the constructor with the stored version to decide whether to call
 * onCreate, onUpgrade or neither.
 */
package com.ixvonor.data.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.migrations.upgrades.Migration10To11;
import com.ixvonor.data.migrations.upgrades.Migration11To12;
import com.ixvonor.data.migrations.upgrades.Migration12To13;
import com.ixvonor.data.migrations.upgrades.Migration13To14;
import com.ixvonor.data.migrations.upgrades.Migration14To15;
import com.ixvonor.data.migrations.upgrades.Migration15To16;
import com.ixvonor.data.migrations.upgrades.Migration16To17;
import com.ixvonor.data.migrations.upgrades.Migration17To18;
import com.ixvonor.data.migrations.upgrades.Migration18To19;
import com.ixvonor.data.migrations.upgrades.Migration19To20;
import com.ixvonor.data.migrations.upgrades.Migration1To2;
import com.ixvonor.data.migrations.upgrades.Migration20To21;
import com.ixvonor.data.migrations.upgrades.Migration21To22;
import com.ixvonor.data.migrations.upgrades.Migration2To3;
import com.ixvonor.data.migrations.upgrades.Migration3To4;
import com.ixvonor.data.migrations.upgrades.Migration4To5;
import com.ixvonor.data.migrations.upgrades.Migration5To6;
import com.ixvonor.data.migrations.upgrades.Migration6To7;
import com.ixvonor.data.migrations.upgrades.Migration7To8;
import com.ixvonor.data.migrations.upgrades.Migration8To9;
import com.ixvonor.data.migrations.upgrades.Migration9To10;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class UpgradeHelper extends DatabaseOpenHelper {

	/**
	 * name is the database file name and version is the schema version the app expects; raising it
	 * to N makes the next open call onUpgrade with N as upgradingVersion.
	 */
	public UpgradeHelper(Context context, String name, int version) {
		super(context, name, version);
	}

	/**
	 * Run the migration matching the version the database is upgrading to.
	 *
	 * @param currentVersion - the current version of the database
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int currentVersion, int upgradingVersion) {
		// Only the case equal to the new version runs, and it receives the stored version
		// unchanged: opening a version-5 database at version 22 runs Migration21To22 alone, with
		// oldVersion 5. A new version outside 2 to 22 matches no case, so the method returns
		// without touching the schema. The value each applyMigration returns is discarded.
		switch (upgradingVersion) {
			case 2: {
				new Migration1To2().applyMigration(database, currentVersion);
				break;
			}
			case 3: {
				new Migration2To3().applyMigration(database, currentVersion);
				break;
			}
			case 4: {
				new Migration3To4().applyMigration(database, currentVersion);
				break;
			}
			case 5: {
				new Migration4To5().applyMigration(database, currentVersion);
				break;
			}
			case 6: {
				new Migration5To6().applyMigration(database, currentVersion);
				break;
			}
			case 7: {
				new Migration6To7().applyMigration(database, currentVersion);
				break;
			}
			case 8: {
				new Migration7To8().applyMigration(database, currentVersion);
				break;
			}
			case 9: {
				new Migration8To9().applyMigration(database, currentVersion);
				break;
			}
			case 10: {
				new Migration9To10().applyMigration(database, currentVersion);
				break;
			}
			case 11: {
				new Migration10To11().applyMigration(database, currentVersion);
				break;
			}
			case 12: {
				new Migration11To12().applyMigration(database, currentVersion);
				break;
			}
			case 13: {
				new Migration12To13().applyMigration(database, currentVersion);
				break;
			}
			case 14: {
				new Migration13To14().applyMigration(database, currentVersion);
				break;
			}
			case 15: {
				new Migration14To15().applyMigration(database, currentVersion);
				break;
			}
			case 16: {
				new Migration15To16().applyMigration(database, currentVersion);
				break;
			}
			case 17: {
				new Migration16To17().applyMigration(database, currentVersion);
				break;
			}
			case 18: {
				new Migration17To18().applyMigration(database, currentVersion);
				break;
			}
			case 19: {
				new Migration18To19().applyMigration(database, currentVersion);
				break;
			}
			case 20: {
				new Migration19To20().applyMigration(database, currentVersion);
				break;
			}
			case 21: {
				new Migration20To21().applyMigration(database, currentVersion);
				break;
			}
			case 22: {
				new Migration21To22().applyMigration(database, currentVersion);
				break;
			}
		}
	}

	@Override
	public void onCreate(Database db) {
		Log.i("greenDAO", "Creating tables based on Dao Schema.");
		// ifNotExists is true, so tables that already exist are left as they are instead of
		// causing a failure.
		DaoMaster.createAllTables(db, true);
	}
}
