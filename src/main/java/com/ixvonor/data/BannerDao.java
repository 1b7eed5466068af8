/*
 * Maps Banner objects to the BANNER table for greenDAO's AbstractDao. bindValues writes fields
 * into statements, readKey and readEntity rebuild them from cursor rows, and updateKeyAfterInsert
 * stores the new row id. Properties ordinals 0 to 5 fix the column order that the DDL, binders and
 * readers share. _queryHomePage_Banners returns one venue's banners sorted by SORT_ORDER, using a
 * query that is built once and copied per thread.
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
 * DAO for table "BANNER".
 */
public class BannerDao extends AbstractDao<Banner, Long> {

    public static final String TABLENAME = "BANNER";

    /**
     * Properties of entity Banner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset + n and bound at statement index n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Link = new Property(2, String.class, "link", false, "LINK");
        public final static Property SortOrder = new Property(3, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property VenueId = new Property(5, long.class, "venueId", false, "VENUE_ID");
    }

    /**
     * Built on first use and reused afterwards; its venue parameter is a placeholder that is set
     * on per-thread copies.
     */
    private Query<Banner> homePage_BannersQuery;

    public BannerDao(DaoConfig config) {
        super(config);
    }
    
    public BannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Text columns allow NULL, while SORT_ORDER and VENUE_ID are NOT NULL, matching the
        // primitive fields that are bound unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"LINK\" TEXT," + // 2: link
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 3: sortOrder
                "\"IMAGE\" TEXT," + // 4: image
                "\"VENUE_ID\" INTEGER NOT NULL );"); // 5: venueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Banner entity) {
        // Clearing first makes each skipped null text field bind as SQL NULL rather than a value
        // from an earlier bind, and a null id lets SQLite assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
        stmt.bindLong(4, entity.getSortOrder());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindLong(6, entity.getVenueId());
    }

    /**
     * Mirrors the overload above; index 5 for image and index 6 for venueId must match in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Banner entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
        stmt.bindLong(4, entity.getSortOrder());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindLong(6, entity.getVenueId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Banner readEntity(Cursor cursor, int offset) {
        // With offset 0, a row (4, "Sale", NULL, 2, "b.png", 9) gives id 4, title "Sale", link
        // null, sortOrder 2, image "b.png" and venueId 9. A non-zero offset shifts every column by
        // the same amount.
        Banner entity = new Banner( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // link
            cursor.getInt(offset + 3), // sortOrder
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.getLong(offset + 5) // venueId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Banner entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSortOrder(cursor.getInt(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVenueId(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Banner entity, long rowId) {
        // The insert's row id is the key, because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Banner entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Banner entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "banners" to-many relationship of HomePage. */
    public List<Banner> _queryHomePage_Banners(long venueId) {
        // Guards the one-time build of the shared query against concurrent first calls.
        synchronized (this) {
            if (homePage_BannersQuery == null) {
                QueryBuilder<Banner> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is filled with the venue id on each call.
                queryBuilder.where(Properties.VenueId.eq(null));
                // T is the alias greenDAO gives the queried table, so this sorts by the banner's
                // SORT_ORDER column; sortOrders 3, 1, 2 come back as 1, 2, 3.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                homePage_BannersQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so setting the parameter does not affect a query running
        // on another thread; a venue with no banners yields an empty list.
        Query<Banner> query = homePage_BannersQuery.forCurrentThread();
        query.setParameter(0, venueId);
        return query.list();
    }

}
