/*
 * Maps RearMenu entities to and from the one-column REAR_MENU table for greenDAO's AbstractDao.
 * The base class calls bindValues when writing, readKey and readEntity when loading from a cursor,
 * and updateKeyAfterInsert after an insert. When the DAO is built with a DaoSession, attachEntity
 * passes that session to each entity it tracks, which lets RearMenu load its items and run delete,
 * update and refresh itself.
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
 * DAO for table "REAR_MENU".
 */
public class RearMenuDao extends AbstractDao<RearMenu, Long> {

    public static final String TABLENAME = "REAR_MENU";

    /**
     * Properties of entity RearMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Session handed to attached entities; stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Without a session, entities attached by this DAO keep a null myDao and throw DaoException
     * from their active methods.
     */
    public RearMenuDao(DaoConfig config) {
        super(config);
    }
    
    public RearMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REAR_MENU\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REAR_MENU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RearMenu entity) {
        // Clearing first means an unset id reaches SQLite as NULL, not a value left over from the
        // previous entity; a NULL in the INTEGER PRIMARY KEY column lets SQLite pick the row id on
        // insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RearMenu entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void attachEntity(RearMenu entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity, so from then on the entity holds the
        // session; RearMenu.getRearMenuItems reads daoSession from it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RearMenu readEntity(Cursor cursor, int offset) {
        RearMenu entity = new RearMenu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RearMenu entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RearMenu entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a menu inserted with a null id
        // that gets row 7 then queries its items by 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RearMenu entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RearMenu entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
