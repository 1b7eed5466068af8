/*
 * Maps DaoFilterGroup objects to rows of the DAO_FILTER_GROUP table through the hooks greenDAO's
 * AbstractDao calls. bindValues fills insert and update statements. readKey and the two readEntity
 * methods turn cursor rows back into objects, and updateKeyAfterInsert writes the new SQLite row
 * id into the entity. The Properties ordinals, the CREATE TABLE column order and every bind and
 * read share the same column positions, so they must change together. Entities attached through
 * this DAO receive the session in attachEntity.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DAO_FILTER_GROUP".
 */
public class DaoFilterGroupDao extends AbstractDao<DaoFilterGroup, Long> {

    public static final String TABLENAME = "DAO_FILTER_GROUP";

    /**
     * Properties of entity DaoFilterGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in SQLite's _id column: it is read at cursor offset + 0 and
         * bound to statement parameter 1, and every other property follows the same rule of offset
         * + n and parameter n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * SortOrder is a primitive int, so it is never null and its column is NOT NULL, unlike the
         * Long FilterMode, which may be null.
         */
        public final static Property SortOrder = new Property(2, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property FilterMode = new Property(3, Long.class, "filterMode", false, "FILTER_MODE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null to entities.
     */
    private DaoSession daoSession;

    public DaoFilterGroupDao(DaoConfig config) {
        super(config);
    }
    
    public DaoFilterGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_FILTER_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 2: sortOrder
                "\"FILTER_MODE\" INTEGER);"); // 3: filterMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_FILTER_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoFilterGroup entity) {
        // Cleared first because the statement is reused: a null field skips its bind, and without
        // clearing, that parameter would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), so on insert SQLite picks a new row id,
        // which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Bound without a null check since the int always has a value, 0 included.
        stmt.bindLong(3, entity.getSortOrder());
 
        Long filterMode = entity.getFilterMode();
        if (filterMode != null) {
            stmt.bindLong(4, filterMode);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; both
     * must be changed together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoFilterGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSortOrder());
 
        Long filterMode = entity.getFilterMode();
        if (filterMode != null) {
            stmt.bindLong(4, filterMode);
        }
    }

    @Override
    protected final void attachEntity(DaoFilterGroup entity) {
        super.attachEntity(entity);
        // Gives the entity the session after the base class has registered it, so the entity holds
        // the session for later use.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DaoFilterGroup readEntity(Cursor cursor, int offset) {
        // Arguments follow the DaoFilterGroup constructor order, which matches the column
        // ordinals; sortOrder is read with getInt without an isNull check because its column is
        // NOT NULL.
        DaoFilterGroup entity = new DaoFilterGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // sortOrder
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // filterMode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DaoFilterGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortOrder(cursor.getInt(offset + 2));
        entity.setFilterMode(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DaoFilterGroup entity, long rowId) {
        // Runs after an insert: the SQLite row id becomes the entity's id, so an entity inserted
        // with a null id carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DaoFilterGroup entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DaoFilterGroup entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
