/*
 * Maps AztecChoiceGroup to the AZTEC_CHOICE_GROUP table, whose key is an INTEGER PRIMARY KEY
 * column named _id. bindValues writes the five fields in column order, readEntity reads them back
 * from a cursor offset, and attachEntity hands each entity the DaoSession so its to-many lists can
 * load lazily. After an insert, the new row id is written into the entity, which is how a group
 * created with a null id gets its key.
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
 * DAO for table "AZTEC_CHOICE_GROUP".
 */
public class AztecChoiceGroupDao extends AbstractDao<AztecChoiceGroup, Long> {

    public static final String TABLENAME = "AZTEC_CHOICE_GROUP";

    /**
     * Properties of entity AztecChoiceGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named _id, not ID, and raw queries and joins must use that name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Minimum = new Property(2, int.class, "minimum", false, "MINIMUM");
        public final static Property Maximum = new Property(3, int.class, "maximum", false, "MAXIMUM");
        public final static Property Inclusive = new Property(4, int.class, "inclusive", false, "INCLUSIVE");
    }

    /**
     * Null with the one-argument constructor; attachEntity then passes null, which leaves entities
     * detached.
     */
    private DaoSession daoSession;

    public AztecChoiceGroupDao(DaoConfig config) {
        super(config);
    }
    
    public AztecChoiceGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AZTEC_CHOICE_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MINIMUM\" INTEGER NOT NULL ," + // 2: minimum
                "\"MAXIMUM\" INTEGER NOT NULL ," + // 3: maximum
                "\"INCLUSIVE\" INTEGER NOT NULL );"); // 4: inclusive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AZTEC_CHOICE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AztecChoiceGroup entity) {
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, which lets SQLite choose the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // minimum, maximum and inclusive are primitives, so they are always bound, matching their
        // NOT NULL columns.
        stmt.bindLong(3, entity.getMinimum());
        stmt.bindLong(4, entity.getMaximum());
        stmt.bindLong(5, entity.getInclusive());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AztecChoiceGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getMinimum());
        stmt.bindLong(4, entity.getMaximum());
        stmt.bindLong(5, entity.getInclusive());
    }

    @Override
    protected final void attachEntity(AztecChoiceGroup entity) {
        super.attachEntity(entity);
        // Gives the entity its session, so getAztecChoiceList and getDisplayRecordList can query
        // and delete, update and refresh stop throwing.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column maps to a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AztecChoiceGroup readEntity(Cursor cursor, int offset) {
        AztecChoiceGroup entity = new AztecChoiceGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // minimum
            cursor.getInt(offset + 3), // maximum
            cursor.getInt(offset + 4) // inclusive
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AztecChoiceGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMinimum(cursor.getInt(offset + 2));
        entity.setMaximum(cursor.getInt(offset + 3));
        entity.setInclusive(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AztecChoiceGroup entity, long rowId) {
        // Inserting a group with a null id that SQLite stores as row 7 sets the entity's id to 7
        // and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AztecChoiceGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AztecChoiceGroup entity) {
        // A group without an id counts as not yet stored; the entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
