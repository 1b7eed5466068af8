/*
 * Maps Offer objects to the OFFER table in SQLite through greenDAO's AbstractDao, which calls the
 * bind and read methods here when it inserts, updates and loads rows. One column order runs
 * through the class: Properties ordinals, the CREATE TABLE columns, bind parameters (ordinal plus
 * one) and cursor reads (offset plus ordinal) must all agree, so a new column has to be added at
 * the same position everywhere. Dates travel as epoch milliseconds in INTEGER columns. The key is
 * the SQLite row id, and a cached per-thread query lists a venue's offers by sort order.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "OFFER".
 */
public class OfferDao extends AbstractDao<Offer, Long> {

    public static final String TABLENAME = "OFFER";

    /**
     * Properties of entity Offer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * "_id" is declared INTEGER PRIMARY KEY, so in SQLite it is the row id itself.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property StartDate = new Property(2, Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(3, Date.class, "endDate", false, "END_DATE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property ImageURL = new Property(5, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property SortOrder = new Property(6, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property EntityCode = new Property(7, String.class, "entityCode", false, "ENTITY_CODE");
        public final static Property Terms = new Property(8, String.class, "terms", false, "TERMS");
        public final static Property VenueId = new Property(9, long.class, "venueId", false, "VENUE_ID");
    }

    /**
     * Built on first use by _queryVenue_Offers and reused afterwards.
     */
    private Query<Offer> venue_OffersQuery;

    public OfferDao(DaoConfig config) {
        super(config);
    }
    
    public OfferDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "OFFER", so an
        // existing table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DESCRIPTION\" TEXT," + // 1: description
                "\"START_DATE\" INTEGER," + // 2: startDate
                "\"END_DATE\" INTEGER," + // 3: endDate
                "\"TITLE\" TEXT," + // 4: title
                "\"IMAGE_URL\" TEXT," + // 5: imageURL
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 6: sortOrder
                "\"ENTITY_CODE\" TEXT," + // 7: entityCode
                "\"TERMS\" TEXT," + // 8: terms
                "\"VENUE_ID\" INTEGER NOT NULL );"); // 9: venueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFER\"";
        db.execSQL(sql);
    }

    /**
     * Parameter n holds the column of ordinal n-1; for example title, ordinal 4, goes to parameter
     * 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Offer entity) {
        // Statements are reused between rows, so old values are cleared first. A null field then
        // skips its bind and its parameter stays NULL rather than keeping the previous row's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds a Date from the same
            // number.
            stmt.bindLong(3, startDate.getTime());
        }
 
        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(6, imageURL);
        }
        // Primitive field in a NOT NULL column, so it is bound without a null check.
        stmt.bindLong(7, entity.getSortOrder());
 
        String entityCode = entity.getEntityCode();
        if (entityCode != null) {
            stmt.bindString(8, entityCode);
        }
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(9, terms);
        }
        stmt.bindLong(10, entity.getVenueId());
    }

    /**
     * Same binding for Android's own SQLiteStatement; both overloads must change together, or rows
     * written through the two paths differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Offer entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(3, startDate.getTime());
        }
 
        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(6, imageURL);
        }
        stmt.bindLong(7, entity.getSortOrder());
 
        String entityCode = entity.getEntityCode();
        if (entityCode != null) {
            stmt.bindString(8, entityCode);
        }
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(9, terms);
        }
        stmt.bindLong(10, entity.getVenueId());
    }

    /**
     * offset is where this entity's columns begin in the cursor row; the key is the first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Offer from the ten columns starting at offset, turning SQL NULL into a null
     * field; with offset 3, title is read from cursor column 7.
     */
    @Override
    public Offer readEntity(Cursor cursor, int offset) {
        Offer entity = new Offer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // startDate
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // endDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageURL
            cursor.getInt(offset + 6), // sortOrder
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // entityCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // terms
            cursor.getLong(offset + 9) // venueId
        );
        return entity;
    }
     
    /**
     * Refills an existing Offer in place from the same columns, overwriting every field while the
     * object itself is kept.
     */
    @Override
    public void readEntity(Cursor cursor, Offer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageURL(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortOrder(cursor.getInt(offset + 6));
        entity.setEntityCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTerms(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVenueId(cursor.getLong(offset + 9));
     }
    
    /**
     * Copies the row id SQLite assigned into the entity and returns it as the key; an offer
     * inserted with a null id and given row 12 ends with id 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(Offer entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Offer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; a null id marks an offer not yet stored.
     */
    @Override
    public boolean hasKey(Offer entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "offers" to-many relationship of Venue. */
    public List<Offer> _queryVenue_Offers(long venueId) {
        // The lock keeps two threads from both building the shared query at once.
        synchronized (this) {
            if (venue_OffersQuery == null) {
                QueryBuilder<Offer> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 at build time; the venue id is set on each
                // call.
                queryBuilder.where(Properties.VenueId.eq(null));
                // T is the alias greenDAO gives the OFFER table in its queries.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                venue_OffersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not affect another thread's call. With venueId 7 the list holds only rows whose VENUE_ID
        // is 7, lowest SORT_ORDER first.
        Query<Offer> query = venue_OffersQuery.forCurrentThread();
        query.setParameter(0, venueId);
        return query.list();
    }

}
