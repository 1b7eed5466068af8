/*
 * Takes the schema from version 17 to 18. Missing tables are created from the DAO schema, and the
 * menu-display-group-item table gets an upsell-group id column when it does not yet have one. A
 * failed column lookup aborts the step with an IllegalStateException naming 17->18.
 */
package com.ixvonor.data.migrations.upgrades;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvonor.data.DaoMaster;
import com.ixvonor.data.MenuDisplayGroupItemDao;
import com.ixvonor.data.migrations.Migration;
import com.ixvonor.data.migrations.MigrationImpl;

import java.io.IOException;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * upsell group
 */
public final class Migration17To18 extends MigrationImpl {

    @SuppressWarnings("unused")
    public Migration17To18() {
        super();
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        Log.d("TXD/APP", "Updating database schema version to " + oldVersion + "...");
        try {
            DaoMaster.createAllTables(new StandardDatabase(db), true);

            if (!isExistingColumn(db, MenuDisplayGroupItemDao.TABLENAME, MenuDisplayGroupItemDao.Properties.UpsellGroupId.columnName)) {
                // LONG yields NUMERIC affinity in SQLite, and with no default, existing items get
                // a NULL upsell group id.
                db.execSQL("ALTER TABLE " + MenuDisplayGroupItemDao.TABLENAME + " ADD " + MenuDisplayGroupItemDao.Properties.UpsellGroupId.columnName + "  LONG");
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed database migration! (" + Integer.toString(getTargetVersion()) + "->" + Integer.toString(getMigratedVersion()) + ")");
        }
        return getMigratedVersion();
    }

    @Override
    public Migration getPreviousMigration() {
        return new Migration16To17();
    }

    @Override
    public int getMigratedVersion() {
        return 18;
    }

    @Override
    public int getTargetVersion() {
        return 17;
    }
}
