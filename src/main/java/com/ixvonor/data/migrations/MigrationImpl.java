package com.ixvonor.data.migrations;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Base migration: first brings the database up to this migration's target version by running
 * the previous migrations in turn.
 */
public abstract class MigrationImpl implements Migration {

    protected void prepareMigration(@NonNull SQLiteDatabase db, int currentVersion) {
        // At or above the target there is nothing to run; for example, current 5 with target 4
        // returns.
        if (currentVersion >= getTargetVersion()) {
            return;
        }
        Migration previous = getPreviousMigration();
        if (previous == null) {
            throw new IllegalStateException("Unable to apply migration as Version: " + currentVersion + " is not suitable for this Migration.");
        }
        // For example, with current 2 and target 4, a previous migration returning 3 throws here.
        if (previous.applyMigration(db, currentVersion) != getTargetVersion()) {
            throw new IllegalStateException("Previous migration did not reach version " + getTargetVersion());
        }
    }

    protected boolean isExistingColumn(SQLiteDatabase db, String table, String column) throws IOException {
        // table_info returns one row per column, and the "name" field holds the column name; the
        // cursor is closed on exit.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                // Compared ignoring case, matching SQLite's case-insensitive column names.
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    return true;
                }
            }
        }
        return false;
    }
}
