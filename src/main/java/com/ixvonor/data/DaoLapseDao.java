/*
 * Maps DaoLapse records to the DAO_LAPSE table for greenDAO: the key text is the primary key,
 * until is stored as epoch milliseconds or NULL, and count as an integer. The bind methods write
 * an entity into statement parameters 1 to 3, the read methods rebuild one from cursor columns
 * starting at an offset, and Properties describes the same three columns in the same order for
 * queries.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoLapseDao extends AbstractDao<DaoLapse, String> {

    public static final String TABLENAME = "DAO_LAPSE";

    public DaoLapseDao(DaoConfig config) {
        super(config);
    }

    public DaoLapseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNTIL is the only nullable column, matching the null until that DaoLapse uses for no
        // time limit.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_LAPSE\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"UNTIL\" INTEGER," + // 1: until
                "\"COUNT\" INTEGER NOT NULL );"); // 2: count
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_LAPSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoLapse entity) {
        // Clearing first means a null key or until, which is skipped below, is bound as NULL
        // instead of keeping the value bound for the previous entity.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        Date until = entity.getUntil();
        if (until != null) {
            // Dates are stored as Date.getTime(), milliseconds since the epoch, and the read
            // methods turn them back with new Date(long).
            stmt.bindLong(2, until.getTime());
        }
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoLapse entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        Date until = entity.getUntil();
        if (until != null) {
            stmt.bindLong(2, until.getTime());
        }
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DaoLapse readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0, +1 and +2 in createTable's order, so the same code works
        // when these columns start later in a wider row.
        DaoLapse entity = new DaoLapse( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // until
                cursor.getInt(offset + 2) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaoLapse entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUntil(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setCount(cursor.getInt(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(DaoLapse entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(DaoLapse entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DaoLapse entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls, such as the save in DaoLapse.handle for a record that already has a
        // key, rewrite the existing row.
        return true;
    }

    public static class Properties {

        /**
         * Ordinal 0 and the true flag mark KEY as the primary key; each ordinal must match the
         * column position used by the bind and read methods.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");

        public final static Property Until = new Property(1, Date.class, "until", false, "UNTIL");

        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
    }
}
