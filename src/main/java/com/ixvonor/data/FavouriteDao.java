/*
 * Maps Favourite objects to the FAVOURITE table through greenDAO's AbstractDao, storing the
 * bookmark time as epoch milliseconds and the id as the integer primary key. That same _id also
 * links to a Venue row: the deep queries LEFT JOIN VENUE on equal _id and fill each favourite's
 * venue from the columns after its own. The deep methods and attachEntity read daoSession, which
 * only the session-taking constructor sets.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "FAVOURITE".
 */
public class FavouriteDao extends AbstractDao<Favourite, Long> {

    public static final String TABLENAME = "FAVOURITE";

    /**
     * Properties of entity Favourite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 puts the date first and the key second, so readKey and readEntity read the key
         * at offset + 1.
         */
        public final static Property BookmarkedDate = new Property(0, Date.class, "bookmarkedDate", false, "BOOKMARKED_DATE");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
    }

    private DaoSession daoSession;

    public FavouriteDao(DaoConfig config) {
        super(config);
    }
    
    public FavouriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVOURITE\" (" + //
                "\"BOOKMARKED_DATE\" INTEGER," + // 0: bookmarkedDate
                "\"_id\" INTEGER PRIMARY KEY );"); // 1: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVOURITE\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are 1-based, with the date at 1 and the id at 2. clearBindings runs first so a
     * null field stays NULL instead of keeping an earlier value, and a null id lets SQLite pick
     * the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Favourite entity) {
        stmt.clearBindings();
 
        Date bookmarkedDate = entity.getBookmarkedDate();
        if (bookmarkedDate != null) {
            stmt.bindLong(1, bookmarkedDate.getTime());
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform SQLiteStatement type; keep both
     * overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Favourite entity) {
        stmt.clearBindings();
 
        Date bookmarkedDate = entity.getBookmarkedDate();
        if (bookmarkedDate != null) {
            stmt.bindLong(1, bookmarkedDate.getTime());
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
    }

    /**
     * Hands each entity this DAO's session so Favourite.getVenue, update, delete and refresh work;
     * with a null session those calls throw DaoException.
     */
    @Override
    protected final void attachEntity(Favourite entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public Favourite readEntity(Cursor cursor, int offset) {
        Favourite entity = new Favourite( //
            cursor.isNull(offset + 0) ? null : new Date(cursor.getLong(offset + 0)), // bookmarkedDate
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Favourite entity, int offset) {
        entity.setBookmarkedDate(cursor.isNull(offset + 0) ? null : new Date(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /**
     * _id is INTEGER PRIMARY KEY, which SQLite uses as the rowid, so the insert's row id is the
     * key. For example, a favourite inserted with a null id and given row 9 ends up with id 9.
     */
    @Override
    protected final Long updateKeyAfterInsert(Favourite entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Favourite entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Favourite entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Deep SELECT prefix, built on first use by getSelectDeep and then reused.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getVenueDao().getAllColumns());
            builder.append(" FROM FAVOURITE T");
            // LEFT JOIN keeps favourites that have no VENUE row with the same _id.
            builder.append(" LEFT JOIN VENUE T0 ON T.\"_id\"=T0.\"_id\"");
            // Trailing space so appended clauses such as WHERE don't run into the join condition.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Favourite loadCurrentDeep(Cursor cursor, boolean lock) {
        Favourite entity = loadCurrent(cursor, 0, lock);
        // Venue columns follow this table's two columns, so they start at cursor offset 2.
        int offset = getAllColumns().length;

        Venue venue = loadCurrentOther(daoSession.getVenueDao(), cursor, offset);
        // setVenue marks the relation resolved for this key, so a later getVenue call does not
        // query VENUE again.
        entity.setVenue(venue);

        return entity;    
    }

    public Favourite loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row throws IllegalStateException reporting the
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock = true because no identity-scope lock is held here, unlike the batch load.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Favourite objects. */
    public List<Favourite> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Favourite> list = new ArrayList<Favourite>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole batch and sized for count entries; rows then
            // load with lock = false, and the finally block unlocks even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even when loading throws.
     */
    protected List<Favourite> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Favourite> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim, so it must carry its own keyword, for example WHERE
        // T.BOOKMARKED_DATE > ?, using alias T for FAVOURITE and T0 for VENUE; an empty where
        // returns every favourite with its venue.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
