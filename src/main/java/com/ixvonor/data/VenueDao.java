/*
 * Maps Venue objects to and from rows of the VENUE SQLite table for greenDAO. Writes go through
 * bindValues, which puts each field at the statement parameter for its column; reads go through
 * readEntity, which takes the same positions from a cursor starting at a given offset. Properties,
 * createTable, both bindValues methods and both readEntity methods must therefore keep one column
 * order. Lookups by county, country code or city build a parameterized query once and reuse it per
 * thread. Deep loading joins four related tables in one SELECT and splits each row by column
 * counts to rebuild a Venue and its linked objects, which needs the DaoSession from the
 * two-argument constructor.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "VENUE".
 */
public class VenueDao extends AbstractDao<Venue, Long> {

    /**
     * Table name, matching the quoted name used in createTable, dropTable and the FROM clause of
     * getSelectDeep.
     */
    public static final String TABLENAME = "VENUE";

    /**
     * Properties of entity Venue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal is the 0-based column position: bindValues binds it at ordinal
         * + 1 and readEntity reads it at offset + ordinal, so renumbering one entry means changing
         * all three places. Only this one is flagged as primary key, and its column "_id" is the
         * one loadDeep filters on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DisplayImageURL = new Property(1, String.class, "displayImageURL", false, "DISPLAY_IMAGE_URL");
        public final static Property FlypaySiteId = new Property(2, Long.class, "flypaySiteId", false, "FLYPAY_SITE_ID");
        public final static Property ThumbnailURL = new Property(3, String.class, "thumbnailURL", false, "THUMBNAIL_URL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property AboutText = new Property(5, String.class, "aboutText", false, "ABOUT_TEXT");
        public final static Property AddressLine1 = new Property(6, String.class, "addressLine1", false, "ADDRESS_LINE1");
        public final static Property AddressLine2 = new Property(7, String.class, "addressLine2", false, "ADDRESS_LINE2");
        public final static Property AddressLine3 = new Property(8, String.class, "addressLine3", false, "ADDRESS_LINE3");
        public final static Property Postcode = new Property(9, String.class, "postcode", false, "POSTCODE");
        public final static Property Manager = new Property(10, String.class, "manager", false, "MANAGER");
        public final static Property Email = new Property(11, String.class, "email", false, "EMAIL");
        public final static Property Telephone = new Property(12, String.class, "telephone", false, "TELEPHONE");
        public final static Property Website = new Property(13, String.class, "website", false, "WEBSITE");
        public final static Property FeedbackURL = new Property(14, String.class, "feedbackURL", false, "FEEDBACK_URL");
        public final static Property Facebook = new Property(15, String.class, "facebook", false, "FACEBOOK");
        public final static Property Twitter = new Property(16, String.class, "twitter", false, "TWITTER");
        public final static Property Instagram = new Property(17, String.class, "instagram", false, "INSTAGRAM");
        public final static Property Snapchat = new Property(18, String.class, "snapchat", false, "SNAPCHAT");
        public final static Property Latitude = new Property(19, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(20, Double.class, "longitude", false, "LONGITUDE");
        /**
         * CanOrder uses primitive boolean, so it is always written, as 1 or 0, and its column is
         * NOT NULL. IsComingSoon below is a boxed Boolean and may be stored as NULL.
         */
        public final static Property CanOrder = new Property(21, boolean.class, "canOrder", false, "CAN_ORDER");
        /**
         * CanPlaceOrder is a primitive int stored as a plain integer, not converted to 1/0 like
         * the boolean fields.
         */
        public final static Property CanPlaceOrder = new Property(22, int.class, "canPlaceOrder", false, "CAN_PLACE_ORDER");
        public final static Property IsComingSoon = new Property(23, Boolean.class, "isComingSoon", false, "IS_COMING_SOON");
        public final static Property CountryCode = new Property(24, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property City = new Property(25, String.class, "city", false, "CITY");
        public final static Property County = new Property(26, String.class, "county", false, "COUNTY");
        public final static Property Locale = new Property(27, String.class, "locale", false, "LOCALE");
        public final static Property CurrencyCode = new Property(28, String.class, "currencyCode", false, "CURRENCY_CODE");
        /**
         * These three long ids are primitives, so they are always bound and may not be NULL.
         * getSelectDeep joins on them to the special promotion, rear menu and home page tables.
         */
        public final static Property SpecialPromotionId = new Property(29, long.class, "specialPromotionId", false, "SPECIAL_PROMOTION_ID");
        public final static Property RearMenuId = new Property(30, long.class, "rearMenuId", false, "REAR_MENU_ID");
        public final static Property HomePageId = new Property(31, long.class, "homePageId", false, "HOME_PAGE_ID");
        public final static Property DistanceTolerance = new Property(32, Integer.class, "distanceTolerance", false, "DISTANCE_TOLERANCE");
        public final static Property MarkerUrl = new Property(33, String.class, "markerUrl", false, "MARKER_URL");
        public final static Property ComingSoonMarkerUrl = new Property(34, String.class, "comingSoonMarkerUrl", false, "COMING_SOON_MARKER_URL");
        public final static Property VenueRef = new Property(35, String.class, "venueRef", false, "VENUE_REF");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then passes null to each
     * entity, and every deep-load method reaches related DAOs through this field.
     */
    private DaoSession daoSession;

    /**
     * Lazily built, shared prepared queries, one per relationship lookup. They are created under
     * the DAO's monitor and then copied per thread with forCurrentThread.
     */
    private Query<Venue> county_VenuesQuery;
    private Query<Venue> country_VenuesQuery;
    private Query<Venue> city_VenuesQuery;

    /**
     * Leaves daoSession unset; only the non-deep operations work with a DAO built this way.
     */
    public VenueDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity and the deep-load methods can reach the other DAOs.
     */
    public VenueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so a row inserted with
        // a NULL id gets a new id assigned. The NOT NULL columns are exactly those that bindValues
        // binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"VENUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DISPLAY_IMAGE_URL\" TEXT," + // 1: displayImageURL
                "\"FLYPAY_SITE_ID\" INTEGER," + // 2: flypaySiteId
                "\"THUMBNAIL_URL\" TEXT NOT NULL ," + // 3: thumbnailURL
                "\"NAME\" TEXT NOT NULL ," + // 4: name
                "\"ABOUT_TEXT\" TEXT NOT NULL ," + // 5: aboutText
                "\"ADDRESS_LINE1\" TEXT," + // 6: addressLine1
                "\"ADDRESS_LINE2\" TEXT," + // 7: addressLine2
                "\"ADDRESS_LINE3\" TEXT," + // 8: addressLine3
                "\"POSTCODE\" TEXT," + // 9: postcode
                "\"MANAGER\" TEXT," + // 10: manager
                "\"EMAIL\" TEXT," + // 11: email
                "\"TELEPHONE\" TEXT," + // 12: telephone
                "\"WEBSITE\" TEXT," + // 13: website
                "\"FEEDBACK_URL\" TEXT," + // 14: feedbackURL
                "\"FACEBOOK\" TEXT," + // 15: facebook
                "\"TWITTER\" TEXT," + // 16: twitter
                "\"INSTAGRAM\" TEXT," + // 17: instagram
                "\"SNAPCHAT\" TEXT," + // 18: snapchat
                "\"LATITUDE\" REAL," + // 19: latitude
                "\"LONGITUDE\" REAL," + // 20: longitude
                "\"CAN_ORDER\" INTEGER NOT NULL ," + // 21: canOrder
                "\"CAN_PLACE_ORDER\" INTEGER NOT NULL ," + // 22: canPlaceOrder
                "\"IS_COMING_SOON\" INTEGER," + // 23: isComingSoon
                "\"COUNTRY_CODE\" TEXT," + // 24: countryCode
                "\"CITY\" TEXT," + // 25: city
                "\"COUNTY\" TEXT," + // 26: county
                "\"LOCALE\" TEXT," + // 27: locale
                "\"CURRENCY_CODE\" TEXT," + // 28: currencyCode
                "\"SPECIAL_PROMOTION_ID\" INTEGER NOT NULL ," + // 29: specialPromotionId
                "\"REAR_MENU_ID\" INTEGER NOT NULL ," + // 30: rearMenuId
                "\"HOME_PAGE_ID\" INTEGER NOT NULL ," + // 31: homePageId
                "\"DISTANCE_TOLERANCE\" INTEGER," + // 32: distanceTolerance
                "\"MARKER_URL\" TEXT," + // 33: markerUrl
                "\"COMING_SOON_MARKER_URL\" TEXT," + // 34: comingSoonMarkerUrl
                "\"VENUE_REF\" TEXT);"); // 35: venueRef
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VENUE\"";
        db.execSQL(sql);
    }

    /**
     * Copies one Venue into a prepared insert or update statement through greenDAO's
     * DatabaseStatement wrapper. Parameters are 1-based, so field ordinal n goes to parameter n +
     * 1, for example postcode (ordinal 9) to parameter 10. This method and the SQLiteStatement
     * overload below must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Venue entity) {
        // Statements are reused between rows, and nullable fields are skipped rather than bound.
        // Without clearing, a null field would keep the previous row's value. After clearing, a
        // skipped parameter is NULL: a Venue with no postcode leaves parameter 10 empty, and the
        // column stores NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite assign the key on insert;
        // updateKeyAfterInsert then copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String displayImageURL = entity.getDisplayImageURL();
        if (displayImageURL != null) {
            stmt.bindString(2, displayImageURL);
        }
 
        Long flypaySiteId = entity.getFlypaySiteId();
        if (flypaySiteId != null) {
            stmt.bindLong(3, flypaySiteId);
        }
        // Thumbnail URL, name and about text are bound without a null check, so the entity must
        // hold non-null values for them; their columns are NOT NULL.
        stmt.bindString(4, entity.getThumbnailURL());
        stmt.bindString(5, entity.getName());
        stmt.bindString(6, entity.getAboutText());
 
        String addressLine1 = entity.getAddressLine1();
        if (addressLine1 != null) {
            stmt.bindString(7, addressLine1);
        }
 
        String addressLine2 = entity.getAddressLine2();
        if (addressLine2 != null) {
            stmt.bindString(8, addressLine2);
        }
 
        String addressLine3 = entity.getAddressLine3();
        if (addressLine3 != null) {
            stmt.bindString(9, addressLine3);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(10, postcode);
        }
 
        String manager = entity.getManager();
        if (manager != null) {
            stmt.bindString(11, manager);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(13, telephone);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(14, website);
        }
 
        String feedbackURL = entity.getFeedbackURL();
        if (feedbackURL != null) {
            stmt.bindString(15, feedbackURL);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(16, facebook);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(17, twitter);
        }
 
        String instagram = entity.getInstagram();
        if (instagram != null) {
            stmt.bindString(18, instagram);
        }
 
        String snapchat = entity.getSnapchat();
        if (snapchat != null) {
            stmt.bindString(19, snapchat);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(20, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(21, longitude);
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. readEntity reverses
        // this by testing the value against zero.
        stmt.bindLong(22, entity.getCanOrder() ? 1L: 0L);
        // The int value is widened to long and bound as is.
        stmt.bindLong(23, entity.getCanPlaceOrder());
 
        Boolean isComingSoon = entity.getIsComingSoon();
        if (isComingSoon != null) {
            stmt.bindLong(24, isComingSoon ? 1L: 0L);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(25, countryCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(26, city);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(27, county);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(28, locale);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(29, currencyCode);
        }
        // The primitive long ids are always bound, so an unset id on the entity is stored as 0,
        // not NULL.
        stmt.bindLong(30, entity.getSpecialPromotionId());
        stmt.bindLong(31, entity.getRearMenuId());
        stmt.bindLong(32, entity.getHomePageId());
 
        Integer distanceTolerance = entity.getDistanceTolerance();
        if (distanceTolerance != null) {
            // The boxed Integer is unboxed and widened to long; a null value leaves parameter 33
            // NULL.
            stmt.bindLong(33, distanceTolerance);
        }
 
        String markerUrl = entity.getMarkerUrl();
        if (markerUrl != null) {
            stmt.bindString(34, markerUrl);
        }
 
        String comingSoonMarkerUrl = entity.getComingSoonMarkerUrl();
        if (comingSoonMarkerUrl != null) {
            stmt.bindString(35, comingSoonMarkerUrl);
        }
 
        String venueRef = entity.getVenueRef();
        if (venueRef != null) {
            stmt.bindString(36, venueRef);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, but against a raw Android
     * SQLiteStatement; the parameter numbers and null rules must match it exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Venue entity) {
        // Clearing is needed here for the same reason: reused statements would otherwise keep
        // earlier values in skipped nullable parameters.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String displayImageURL = entity.getDisplayImageURL();
        if (displayImageURL != null) {
            stmt.bindString(2, displayImageURL);
        }
 
        Long flypaySiteId = entity.getFlypaySiteId();
        if (flypaySiteId != null) {
            stmt.bindLong(3, flypaySiteId);
        }
        stmt.bindString(4, entity.getThumbnailURL());
        stmt.bindString(5, entity.getName());
        stmt.bindString(6, entity.getAboutText());
 
        String addressLine1 = entity.getAddressLine1();
        if (addressLine1 != null) {
            stmt.bindString(7, addressLine1);
        }
 
        String addressLine2 = entity.getAddressLine2();
        if (addressLine2 != null) {
            stmt.bindString(8, addressLine2);
        }
 
        String addressLine3 = entity.getAddressLine3();
        if (addressLine3 != null) {
            stmt.bindString(9, addressLine3);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(10, postcode);
        }
 
        String manager = entity.getManager();
        if (manager != null) {
            stmt.bindString(11, manager);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(13, telephone);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(14, website);
        }
 
        String feedbackURL = entity.getFeedbackURL();
        if (feedbackURL != null) {
            stmt.bindString(15, feedbackURL);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(16, facebook);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(17, twitter);
        }
 
        String instagram = entity.getInstagram();
        if (instagram != null) {
            stmt.bindString(18, instagram);
        }
 
        String snapchat = entity.getSnapchat();
        if (snapchat != null) {
            stmt.bindString(19, snapchat);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(20, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(21, longitude);
        }
        // Same 1/0 encoding as the other overload, so rows written by either path read back the
        // same way.
        stmt.bindLong(22, entity.getCanOrder() ? 1L: 0L);
        stmt.bindLong(23, entity.getCanPlaceOrder());
 
        Boolean isComingSoon = entity.getIsComingSoon();
        if (isComingSoon != null) {
            stmt.bindLong(24, isComingSoon ? 1L: 0L);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(25, countryCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(26, city);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(27, county);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(28, locale);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(29, currencyCode);
        }
        stmt.bindLong(30, entity.getSpecialPromotionId());
        stmt.bindLong(31, entity.getRearMenuId());
        stmt.bindLong(32, entity.getHomePageId());
 
        Integer distanceTolerance = entity.getDistanceTolerance();
        if (distanceTolerance != null) {
            stmt.bindLong(33, distanceTolerance);
        }
 
        String markerUrl = entity.getMarkerUrl();
        if (markerUrl != null) {
            stmt.bindString(34, markerUrl);
        }
 
        String comingSoonMarkerUrl = entity.getComingSoonMarkerUrl();
        if (comingSoonMarkerUrl != null) {
            stmt.bindString(35, comingSoonMarkerUrl);
        }
 
        String venueRef = entity.getVenueRef();
        if (venueRef != null) {
            stmt.bindString(36, venueRef);
        }
    }

    /**
     * Runs the base registration first, then hands the entity this DAO's session so the entity can
     * reach the other DAOs through it. If the one-argument constructor was used, the session
     * handed over is null.
     */
    @Override
    protected final void attachEntity(Venue entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key at the cursor's offset, so the identity scope can be checked
     * before a full entity is built. A NULL "_id" gives null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The "+ 0" marks the id as column ordinal 0 relative to offset, the same pattern
        // readEntity uses for every column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Venue readEntity(Cursor cursor, int offset) {
        // Builds a new Venue from the cursor columns starting at offset; a nonzero offset lets the
        // Venue columns sit after other columns in a joined row. Nullable columns are checked with
        // isNull so that a NULL becomes null rather than 0 or 0.0. NOT NULL and primitive columns
        // are read directly, and integers 21 and 23 become booleans by testing against zero, so a
        // stored 1 gives true. The argument order must match the Venue constructor's parameter
        // order.
        Venue entity = new Venue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayImageURL
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // flypaySiteId
            cursor.getString(offset + 3), // thumbnailURL
            cursor.getString(offset + 4), // name
            cursor.getString(offset + 5), // aboutText
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // addressLine1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // addressLine2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // addressLine3
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // postcode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // manager
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // email
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // telephone
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // website
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // feedbackURL
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // facebook
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // twitter
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // instagram
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // snapchat
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // latitude
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // longitude
            cursor.getShort(offset + 21) != 0, // canOrder
            cursor.getInt(offset + 22), // canPlaceOrder
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // isComingSoon
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // countryCode
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // city
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // county
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // locale
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // currencyCode
            cursor.getLong(offset + 29), // specialPromotionId
            cursor.getLong(offset + 30), // rearMenuId
            cursor.getLong(offset + 31), // homePageId
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // distanceTolerance
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // markerUrl
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // comingSoonMarkerUrl
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35) // venueRef
        );
        // Returns the unattached instance; attaching and identity-scope handling are left to the
        // caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Venue entity, int offset) {
        // Overwrites every field of an existing Venue in place instead of constructing a new one,
        // using the same offsets and null rules as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplayImageURL(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFlypaySiteId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setThumbnailURL(cursor.getString(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setAboutText(cursor.getString(offset + 5));
        entity.setAddressLine1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddressLine2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddressLine3(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPostcode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setManager(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTelephone(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWebsite(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFeedbackURL(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFacebook(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTwitter(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInstagram(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSnapchat(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLatitude(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setLongitude(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
        entity.setCanOrder(cursor.getShort(offset + 21) != 0);
        entity.setCanPlaceOrder(cursor.getInt(offset + 22));
        entity.setIsComingSoon(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setCountryCode(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCity(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCounty(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLocale(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCurrencyCode(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSpecialPromotionId(cursor.getLong(offset + 29));
        entity.setRearMenuId(cursor.getLong(offset + 30));
        entity.setHomePageId(cursor.getLong(offset + 31));
        entity.setDistanceTolerance(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setMarkerUrl(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setComingSoonMarkerUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setVenueRef(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Venue entity, long rowId) {
        // The rowid returned by the insert is the new "_id", since that column aliases the rowid.
        // Storing it here gives an entity inserted with a null id its key; for example, rowId 42
        // sets the id to 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Venue entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Venue entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null. An entity that has
        // not been inserted and has no id gives false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that stored Venue rows may be changed by update calls, not only
        // inserted or deleted.
        return true;
    }
    
    /** Internal query to resolve the "venues" to-many relationship of County. */
    public List<Venue> _queryCounty_Venues(String County) {
        // Builds the shared query at most once. Synchronizing on the DAO stops two threads from
        // both seeing null and building separate queries. The build only happens on first use, so
        // later calls take the lock just for the null check.
        synchronized (this) {
            if (county_VenuesQuery == null) {
                QueryBuilder<Venue> queryBuilder = queryBuilder();
                // eq(null) only creates a placeholder parameter at index 0; each call replaces it
                // with setParameter before running. If the value passed in is null, the comparison
                // "= NULL" matches no row in SQL, so the list is empty.
                queryBuilder.where(Properties.County.eq(null));
                county_VenuesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here cannot clash with another thread running the same query with a different value.
        Query<Venue> query = county_VenuesQuery.forCurrentThread();
        // Fills placeholder 0 with the county string; the result holds every Venue whose COUNTY
        // column equals it exactly.
        query.setParameter(0, County);
        return query.list();
    }

    /** Internal query to resolve the "venues" to-many relationship of Country. */
    public List<Venue> _queryCountry_Venues(String countryCode) {
        synchronized (this) {
            if (country_VenuesQuery == null) {
                QueryBuilder<Venue> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CountryCode.eq(null));
                country_VenuesQuery = queryBuilder.build();
            }
        }
        Query<Venue> query = country_VenuesQuery.forCurrentThread();
        // Matches on the COUNTRY_CODE column, so the argument must be a country code value as
        // stored in that column.
        query.setParameter(0, countryCode);
        return query.list();
    }

    /** Internal query to resolve the "venues" to-many relationship of City. */
    public List<Venue> _queryCity_Venues(String City) {
        synchronized (this) {
            if (city_VenuesQuery == null) {
                QueryBuilder<Venue> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.City.eq(null));
                city_VenuesQuery = queryBuilder.build();
            }
        }
        Query<Venue> query = city_VenuesQuery.forCurrentThread();
        // Matches the CITY column exactly; a city that no Venue has gives an empty list.
        query.setParameter(0, City);
        return query.list();
    }

    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix for deep loads, built on first use and reused
     * after that.
     */
    private String selectDeep;

    /**
     * Selects all Venue columns as alias T, followed by all columns of the special promotion (T0),
     * currency (T1), rear menu (T2) and home page (T3) tables, in that order. loadCurrentDeep
     * depends on this exact order to find each block by column count. The result ends in a space
     * so a WHERE clause can be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // appendColumns prefixes every column with the alias, so columns with the same name in
            // different tables, such as "_id", stay distinct in the result.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getSpecialPromotionDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getCurrencyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getRearMenuDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getHomePageDao().getAllColumns());
            // LEFT JOIN keeps a venue even when a related row is missing; that related table's
            // columns then come back as NULL in the row.
            builder.append(" FROM VENUE T");
            builder.append(" LEFT JOIN SPECIAL_PROMOTION T0 ON T.\"SPECIAL_PROMOTION_ID\"=T0.\"_id\"");
            // Currency is the only join on a text code rather than an "_id" column, matching the
            // venue's CURRENCY_CODE to the currency table's CURRENCY_CODE.
            builder.append(" LEFT JOIN CURRENCY T1 ON T.\"CURRENCY_CODE\"=T1.\"CURRENCY_CODE\"");
            builder.append(" LEFT JOIN REAR_MENU T2 ON T.\"REAR_MENU_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN HOME_PAGE T3 ON T.\"HOME_PAGE_ID\"=T3.\"_id\"");
            // The trailing space is what lets loadDeep and queryDeep append "WHERE ..." or any
            // other clause straight after the last join.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row into a Venue and its related objects. The Venue comes from the first
     * block; each related DAO then reads from a running offset. With 36 Venue columns, the special
     * promotion block starts at offset 36, and each later block starts after the previous DAO's
     * column count. lock is passed on to loadCurrent for the identity scope.
     */
    protected Venue loadCurrentDeep(Cursor cursor, boolean lock) {
        Venue entity = loadCurrent(cursor, 0, lock);
        // The related blocks start right after all of Venue's columns, so this offset must be
        // counted from the same column list getSelectDeep used.
        int offset = getAllColumns().length;

        // loadCurrentOther gives null when the joined block has no key, for example when the LEFT
        // JOIN found no row. In that case the Venue's own value is kept.
        SpecialPromotion specialPromotion = loadCurrentOther(daoSession.getSpecialPromotionDao(), cursor, offset);
         if(specialPromotion != null) {
            entity.setSpecialPromotion(specialPromotion);
        }
        // The offset advances even when no object was found, because the block's columns are
        // present in the row either way.
        offset += daoSession.getSpecialPromotionDao().getAllColumns().length;

        Currency currency = loadCurrentOther(daoSession.getCurrencyDao(), cursor, offset);
        // Unlike the other relations, the currency is set even when it is null, so a venue with no
        // matching currency row gets a null currency.
        entity.setCurrency(currency);
        offset += daoSession.getCurrencyDao().getAllColumns().length;

        RearMenu rearMenu = loadCurrentOther(daoSession.getRearMenuDao(), cursor, offset);
         if(rearMenu != null) {
            entity.setRearMenu(rearMenu);
        }
        offset += daoSession.getRearMenuDao().getAllColumns().length;

        HomePage homePage = loadCurrentOther(daoSession.getHomePageDao(), cursor, offset);
         if(homePage != null) {
            entity.setHomePage(homePage);
        }

        return entity;    
    }

    /**
     * Loads one Venue with its related objects by primary key, or returns null for a null key or
     * when no row matches.
     */
    public Venue loadDeep(Long key) {
        // The WHERE clause below binds a single key value, so the entity must have exactly one
        // primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument; SQLite compares it with the INTEGER "_id" column
        // using the column's integer affinity.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A lookup by primary key should return at most one row; more than one is treated
                // as an error, and the message gives the row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside a locked identity-scope block.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
 	/**
 	 * Reads every row of a deep-query cursor into Venues with their related objects, preserving
 	 * the cursor order. An empty cursor gives an empty list without touching the identity scope.
 	 * The cursor is not closed here.
 	 */
 	public List<Venue> loadAllDeepFromCursor(Cursor cursor) {
		int count = cursor.getCount();
		List<Venue> list = new ArrayList<Venue>(count);
		
		if (cursor.moveToFirst()) {
			// Locks the identity scope once for the whole loop and reserves room for every row up
			// front; this is why each loadCurrentDeep call below passes lock false.
			if (identityScope != null) {
				identityScope.lock();
				identityScope.reserveRoom(count);
			}
			try {
				do {
					// lock is false because the scope is already held, or absent, for the whole
					// loop.
					list.add(loadCurrentDeep(cursor, false));
				} while (cursor.moveToNext());
			} finally {
				// Unlocks in finally so a failure while reading a row cannot leave the identity
				// scope locked.
				if (identityScope != null) {
					identityScope.unlock();
				}
			}
		}
		return list;
	}
    
    /**
     * Wraps loadAllDeepFromCursor and always closes the cursor, even if reading fails.
     */
    protected List<Venue> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Venue> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly to the deep SELECT, which already ends with a space.
        // It must therefore start with a clause keyword such as WHERE or ORDER BY, and refer to
        // Venue columns through the alias T. Each "?" in it is filled from selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
