/*
 * Maps AztecTable objects to the AZTEC_TABLE table for greenDAO's AbstractDao. It uses the same
 * bind, read and key hooks as the other DAOs but has no session hand-off, since AztecTable keeps
 * none. It also serves AztecSalesArea's tables relation: getTables passes the area's id to
 * _queryAztecSalesArea_Tables, which returns the rows whose SALES_AREA_ID matches.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "AZTEC_TABLE".
 */
public class AztecTableDao extends AbstractDao<AztecTable, Long> {

    public static final String TABLENAME = "AZTEC_TABLE";

    /**
     * Properties of entity AztecTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property SalesAreaId = new Property(2, long.class, "salesAreaId", false, "SALES_AREA_ID");
    }

    /**
     * Built lazily on first use and kept afterwards. It holds a placeholder parameter, so it is
     * run only through per-thread copies, never directly.
     */
    private Query<AztecTable> aztecSalesArea_TablesQuery;

    public AztecTableDao(DaoConfig config) {
        super(config);
    }
    
    public AztecTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SALES_AREA_ID carries no foreign-key constraint, so a row may name an area id that has
        // no AZTEC_SALES_AREA row.
        db.execSQL("CREATE TABLE " + constraint + "\"AZTEC_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" TEXT," + // 1: number
                "\"SALES_AREA_ID\" INTEGER NOT NULL );"); // 2: salesAreaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AZTEC_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AztecTable entity) {
        // Clearing first makes a skipped null number bind as SQL NULL instead of an earlier value,
        // and a null id lets SQLite assign one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }
        stmt.bindLong(3, entity.getSalesAreaId());
    }

    /**
     * Mirrors the overload above, and its indexes must stay in step with it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AztecTable entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }
        stmt.bindLong(3, entity.getSalesAreaId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AztecTable readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 2; with offset 0, a row (3, "12A", 7) gives id 3,
        // number "12A" and salesAreaId 7.
        AztecTable entity = new AztecTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
            cursor.getLong(offset + 2) // salesAreaId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AztecTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSalesAreaId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AztecTable entity, long rowId) {
        // The insert's row id is the key, since _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AztecTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AztecTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tables" to-many relationship of AztecSalesArea. */
    public List<AztecTable> _queryAztecSalesArea_Tables(long salesAreaId) {
        // The lock stops two first callers from both building the shared query; the build runs
        // once, and later calls skip it.
        synchronized (this) {
            if (aztecSalesArea_TablesQuery == null) {
                QueryBuilder<AztecTable> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real id is filled in
                // on each call below.
                queryBuilder.where(Properties.SalesAreaId.eq(null));
                aztecSalesArea_TablesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for the calling thread, so setting its parameter cannot
        // race with another thread. For example, salesAreaId 7 returns every row with
        // SALES_AREA_ID 7, or an empty list if none exist.
        Query<AztecTable> query = aztecSalesArea_TablesQuery.forCurrentThread();
        query.setParameter(0, salesAreaId);
        return query.list();
    }

}
