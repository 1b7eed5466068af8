/*
 * Maps HomePage objects to the HOME_PAGE table through greenDAO's AbstractDao: an integer primary
 * key _id followed by the header image URL as text. The banner list is not stored here.
 * attachEntity hands the session to each entity so HomePage.getBanners can later query banners
 * through BannerDao by this id.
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
 * DAO for table "HOME_PAGE".
 */
public class HomePageDao extends AbstractDao<HomePage, Long> {

    public static final String TABLENAME = "HOME_PAGE";

    /**
     * Properties of entity HomePage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column ordinals 0 and 1 fix the cursor offsets used by readKey and readEntity and the
         * bind indexes 1 and 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HeaderImageURL = new Property(1, String.class, "headerImageURL", false, "HEADER_IMAGE_URL");
    }

    /**
     * Null when built with the config-only constructor, in which case attached entities stay
     * detached.
     */
    private DaoSession daoSession;

    public HomePageDao(DaoConfig config) {
        super(config);
    }
    
    public HomePageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_PAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HEADER_IMAGE_URL\" TEXT);"); // 1: headerImageURL
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_PAGE\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first so a null id or URL stays NULL instead of carrying over a value
     * from an earlier bind; a null id lets SQLite assign one on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HomePage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String headerImageURL = entity.getHeaderImageURL();
        if (headerImageURL != null) {
            stmt.bindString(2, headerImageURL);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HomePage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String headerImageURL = entity.getHeaderImageURL();
        if (headerImageURL != null) {
            stmt.bindString(2, headerImageURL);
        }
    }

    /**
     * Attaching without a session makes HomePage.getBanners, update, delete and refresh throw
     * DaoException.
     */
    @Override
    protected final void attachEntity(HomePage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HomePage readEntity(Cursor cursor, int offset) {
        HomePage entity = new HomePage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // headerImageURL
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomePage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeaderImageURL(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * _id is INTEGER PRIMARY KEY, so SQLite's row id is the key. Writing it back means a HomePage
     * inserted with a null id holds its new key afterwards, for example 5 if the insert returned
     * row 5.
     */
    @Override
    protected final Long updateKeyAfterInsert(HomePage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HomePage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomePage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
