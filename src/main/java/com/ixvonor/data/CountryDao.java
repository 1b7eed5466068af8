/*
 * Maps Country objects to the COUNTRY table for greenDAO. The static methods create and drop the
 * table. The bindValues pair writes an entity into statement parameters 1 to 3. The readEntity
 * pair and readKey rebuild it from cursor columns at offset, offset+1 and offset+2. The string
 * country code is the key, so an insert never changes it, and entities passing through
 * attachEntity receive the session given to the two-argument constructor.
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
 * DAO for table "COUNTRY".
 */
public class CountryDao extends AbstractDao<Country, String> {

    public static final String TABLENAME = "COUNTRY";

    /**
     * Properties of entity Country.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the cursor offsets in
         * readEntity; changing one means changing all three places.
         */
        public final static Property CountryCode = new Property(0, String.class, "countryCode", true, "COUNTRY_CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SortOrder = new Property(2, int.class, "sortOrder", false, "SORT_ORDER");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;

    public CountryDao(DaoConfig config) {
        super(config);
    }
    
    public CountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS "COUNTRY" (...), so
        // repeating it on an existing table does not fail; SORT_ORDER is NOT NULL, which is why
        // the readers take it with getInt and no null check.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY\" (" + //
                "\"COUNTRY_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: countryCode
                "\"NAME\" TEXT," + // 1: name
                "\"SORT_ORDER\" INTEGER NOT NULL );"); // 2: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Country entity) {
        // Clearing first means a parameter left unbound becomes NULL, so a null name is not filled
        // with a value bound for a previous entity on the same statement.
        stmt.clearBindings();
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            // A null country code leaves parameter 1 NULL, which the NOT NULL primary key rejects,
            // so such an insert fails.
            stmt.bindString(1, countryCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSortOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Country entity) {
        stmt.clearBindings();
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(1, countryCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSortOrder());
    }

    @Override
    protected final void attachEntity(Country entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Country readEntity(Cursor cursor, int offset) {
        Country entity = new Country( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // countryCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2) // sortOrder
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Country entity, int offset) {
        entity.setCountryCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortOrder(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Country entity, long rowId) {
        // The caller supplies the string key, so the SQLite rowId is ignored and the code already
        // on the entity is returned unchanged.
        return entity.getCountryCode();
    }
    
    @Override
    public String getKey(Country entity) {
        if(entity != null) {
            return entity.getCountryCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Country entity) {
        return entity.getCountryCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
