/*
 * Persists Keyword objects in the KEYWORD table through greenDAO's AbstractDao and resolves which
 * keywords belong to a display record. Inserts with a null id get an SQLite rowid, which
 * updateKeyAfterInsert copies back into the object. _queryDisplayRecord_KeywordList joins KEYWORD
 * to JOIN_DISPLAY_RECORD_TO_KEYWORD, matching _id against KEYWORD_ID, and filters by display
 * record uid. That query is built once and reused with a new parameter each call. Column order 0
 * _id, 1 NAME, 2 ICON_URL ties bindValues, both readEntity forms and Properties together.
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
 * DAO for table "KEYWORD".
 */
public class KeywordDao extends AbstractDao<Keyword, Long> {

    /**
     * The SQL below spells out the table name instead of using this constant, so the two must be
     * kept equal by hand.
     */
    public static final String TABLENAME = "KEYWORD";

    /**
     * Properties of entity Keyword.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The join query matches this primary key against
         * JOIN_DISPLAY_RECORD_TO_KEYWORD.KEYWORD_ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
    }

    /**
     * Built lazily under the DAO's lock and then shared by all callers. Each call takes its own
     * thread-local copy before setting the uid.
     */
    private Query<Keyword> displayRecord_KeywordListQuery;

    public KeywordDao(DaoConfig config) {
        super(config);
    }
    
    public KeywordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, aliasing the rowid, so a NULL id on insert gets a generated
        // key. NAME and ICON_URL allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"KEYWORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON_URL\" TEXT);"); // 2: iconUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEYWORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Keyword entity) {
        // Clearing first makes every null field below go in as NULL rather than keep the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Positions are 1-based in column order: 1 _id, 2 NAME, 3 ICON_URL. A null id leaves
            // the key to SQLite.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Keyword entity) {
        // This mirrors the DatabaseStatement overload for the platform statement type, and both
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and it is nonzero when
        // other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Keyword readEntity(Cursor cursor, int offset) {
        // Every column is null-checked here, because only the key has a value that the schema
        // guarantees after insert.
        Keyword entity = new Keyword( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // iconUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Keyword entity, int offset) {
        // Overwrites all fields of an existing object from the row, so it can be refreshed in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Keyword entity, long rowId) {
        // Copies the SQLite-assigned rowid into the entity so that later update and delete calls
        // target the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Keyword entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Keyword entity) {
        // The entity must be non-null. The result is false until an id is set or assigned on
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO write the generated key into inserted entities.
        return true;
    }
    
    /** Internal query to resolve the "keywordList" to-many relationship of DisplayRecord. */
    public List<Keyword> _queryDisplayRecord_KeywordList(String displayRecordUId) {
        // The lock makes sure that concurrent first calls build and store only one shared query.
        synchronized (this) {
            if (displayRecord_KeywordListQuery == null) {
                QueryBuilder<Keyword> queryBuilder = queryBuilder();
                // The join pairs each Keyword's primary key with
                // JOIN_DISPLAY_RECORD_TO_KEYWORD.KEYWORD_ID. The where clause holds the first
                // caller's uid only until it is replaced below.
                queryBuilder.join(JoinDisplayRecordToKeyword.class, JoinDisplayRecordToKeywordDao.Properties.KeywordId)
                    .where(JoinDisplayRecordToKeywordDao.Properties.DisplayRecordUId.eq(displayRecordUId));
                displayRecord_KeywordListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by this thread, so setting the parameter cannot
        // disturb another thread running the same query.
        Query<Keyword> query = displayRecord_KeywordListQuery.forCurrentThread();
        // Parameter 0 is the uid in the join's where clause. Setting it on every call stops the
        // uid fixed at build time from leaking into later calls.
        query.setParameter(0, displayRecordUId);
        // Example: with link rows (a, "R1", 5) and (b, "R1", 7), a call with "R1" returns the
        // keywords with ids 5 and 7. A uid with no link rows returns an empty list.
        return query.list();
    }

}
