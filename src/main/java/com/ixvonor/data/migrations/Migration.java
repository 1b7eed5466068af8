package com.ixvonor.data.migrations;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One step of the schema upgrade chain, from getTargetVersion to getMigratedVersion; the first
 * step has no previous migration.
 */
public interface Migration {

	/**
	 * Perform the migration
	 */
	int applyMigration(@NonNull SQLiteDatabase db, int oldVersion);

	/**
	 * Get the version number that this migration is intended to migrate
	 */
	int getTargetVersion();

	/**
	 * Get the migrated version
	 */
	int getMigratedVersion();

	/**
	 * Get a null-able reference to the migration that needs to be run before this one
	 */
	@Nullable
	Migration getPreviousMigration();
}
