/*
 * Builds and opens the app's greenDAO schema. Static helpers create or drop every entity table,
 * and the constructor registers each DAO class so that its configuration lands in the inherited
 * config map. newSession hands that map and the database to a DaoSession. The open helpers tie
 * this to Android's database lifecycle: onCreate builds all tables in a new database, and
 * DevOpenHelper answers any version change by dropping everything and building it again. The
 * version given to both the master and the helpers is SCHEMA_VERSION, so changing it triggers
 * onUpgrade on the next open.
 */
package com.ixvonor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 22): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * The open helpers record this as the database version; raising it sends an existing database
     * through onUpgrade, which with DevOpenHelper discards all stored rows, including saved lapse
     * records and vaulted cards.
     */
    public static final int SCHEMA_VERSION = 22;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {

        // With ifNotExists false each call issues a plain CREATE TABLE, which fails if the table
        // already exists; true adds IF NOT EXISTS and keeps existing tables with their rows. A new
        // DAO also needs a line in dropAllTables and in the constructor, or its table is left out
        // of upgrades or of sessions.
        FavouriteDao.createTable(db, ifNotExists);
        CountyDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        RearMenuItemDao.createTable(db, ifNotExists);
        OfferDao.createTable(db, ifNotExists);
        UpsellGroupDao.createTable(db, ifNotExists);
        ChoiceGroupDisplayRecordDao.createTable(db, ifNotExists);
        HomePageDao.createTable(db, ifNotExists);
        DaoFilterGroupDao.createTable(db, ifNotExists);
        BasketDao.createTable(db, ifNotExists);
        DaoVoucherDao.createTable(db, ifNotExists);
        SpecialPromotionDao.createTable(db, ifNotExists);
        DaoVaultedCardDao.createTable(db, ifNotExists);
        VenueDao.createTable(db, ifNotExists);
        MenuDisplayGroupItemDao.createTable(db, ifNotExists);
        ApiHistoryDao.createTable(db, ifNotExists);
        AztecSalesAreaDao.createTable(db, ifNotExists);
        BillBasketItemDao.createTable(db, ifNotExists);
        AztecChoiceDao.createTable(db, ifNotExists);
        DaoLapseDao.createTable(db, ifNotExists);
        DaoVenueMetadataDao.createTable(db, ifNotExists);
        ExternalLinkDao.createTable(db, ifNotExists);
        MenuDisplayGroupDao.createTable(db, ifNotExists);
        OpenAccountDao.createTable(db, ifNotExists);
        MenuDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        AztecProductDao.createTable(db, ifNotExists);
        PortionChoiceGroupDisplayDao.createTable(db, ifNotExists);
        DaoFilterSettingDao.createTable(db, ifNotExists);
        BasketItemDao.createTable(db, ifNotExists);
        JoinDisplayRecordToKeywordDao.createTable(db, ifNotExists);
        JoinKeywordToDisplayRecordDao.createTable(db, ifNotExists);
        JoinChoiceToChoiceGroupDisplayRecordDao.createTable(db, ifNotExists);
        JoinChoiceGroupToDisplayRecordDao.createTable(db, ifNotExists);
        JoinVenueServiceModeDao.createTable(db, ifNotExists);
        LoyaltyCardDao.createTable(db, ifNotExists);
        DisplayRecordDao.createTable(db, ifNotExists);
        JoinProductToDisplayRecordDao.createTable(db, ifNotExists);
        AztecPortionDao.createTable(db, ifNotExists);
        BillItemDao.createTable(db, ifNotExists);
        UpsellGroupItemDao.createTable(db, ifNotExists);
        ServiceModeDao.createTable(db, ifNotExists);
        AztecChoiceGroupDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        CurrencyDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        BannerDao.createTable(db, ifNotExists);
        AztecTableDao.createTable(db, ifNotExists);
        OpeningTimeDao.createTable(db, ifNotExists);
        DaoAppSettingDao.createTable(db, ifNotExists);
        VenueImageDao.createTable(db, ifNotExists);
        RearMenuDao.createTable(db, ifNotExists);
        PortionRatioDao.createTable(db, ifNotExists);
        RewardItemDao.createTable(db, ifNotExists);
        KeywordDao.createTable(db, ifNotExists);
        AztecDivisionDao.createTable(db, ifNotExists);
        DaoFilterGroupItemDao.createTable(db, ifNotExists);

    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {

        // ifExists true lets the drops go on past tables that were never created, instead of an
        // error stopping the remaining drops.
        FavouriteDao.dropTable(db, ifExists);
        CountyDao.dropTable(db, ifExists);
        CountryDao.dropTable(db, ifExists);
        RearMenuItemDao.dropTable(db, ifExists);
        OfferDao.dropTable(db, ifExists);
        UpsellGroupDao.dropTable(db, ifExists);
        ChoiceGroupDisplayRecordDao.dropTable(db, ifExists);
        HomePageDao.dropTable(db, ifExists);
        DaoFilterGroupDao.dropTable(db, ifExists);
        BasketDao.dropTable(db, ifExists);
        DaoVoucherDao.dropTable(db, ifExists);
        SpecialPromotionDao.dropTable(db, ifExists);
        DaoVaultedCardDao.dropTable(db, ifExists);
        VenueDao.dropTable(db, ifExists);
        MenuDisplayGroupItemDao.dropTable(db, ifExists);
        ApiHistoryDao.dropTable(db, ifExists);
        AztecSalesAreaDao.dropTable(db, ifExists);
        BillBasketItemDao.dropTable(db, ifExists);
        AztecChoiceDao.dropTable(db, ifExists);
        DaoLapseDao.dropTable(db, ifExists);
        DaoVenueMetadataDao.dropTable(db, ifExists);
        ExternalLinkDao.dropTable(db, ifExists);
        MenuDisplayGroupDao.dropTable(db, ifExists);
        OpenAccountDao.dropTable(db, ifExists);
        MenuDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        AztecProductDao.dropTable(db, ifExists);
        PortionChoiceGroupDisplayDao.dropTable(db, ifExists);
        DaoFilterSettingDao.dropTable(db, ifExists);
        BasketItemDao.dropTable(db, ifExists);
        JoinDisplayRecordToKeywordDao.dropTable(db, ifExists);
        JoinKeywordToDisplayRecordDao.dropTable(db, ifExists);
        JoinChoiceToChoiceGroupDisplayRecordDao.dropTable(db, ifExists);
        JoinChoiceGroupToDisplayRecordDao.dropTable(db, ifExists);
        JoinVenueServiceModeDao.dropTable(db, ifExists);
        LoyaltyCardDao.dropTable(db, ifExists);
        DisplayRecordDao.dropTable(db, ifExists);
        JoinProductToDisplayRecordDao.dropTable(db, ifExists);
        AztecPortionDao.dropTable(db, ifExists);
        BillItemDao.dropTable(db, ifExists);
        UpsellGroupItemDao.dropTable(db, ifExists);
        ServiceModeDao.dropTable(db, ifExists);
        AztecChoiceGroupDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        CurrencyDao.dropTable(db, ifExists);
        CourseDao.dropTable(db, ifExists);
        BannerDao.dropTable(db, ifExists);
        AztecTableDao.dropTable(db, ifExists);
        OpeningTimeDao.dropTable(db, ifExists);
        DaoAppSettingDao.dropTable(db, ifExists);
        VenueImageDao.dropTable(db, ifExists);
        RearMenuDao.dropTable(db, ifExists);
        PortionRatioDao.dropTable(db, ifExists);
        RewardItemDao.dropTable(db, ifExists);
        KeywordDao.dropTable(db, ifExists);
        AztecDivisionDao.dropTable(db, ifExists);
        DaoFilterGroupItemDao.dropTable(db, ifExists);

    }

    /**
     * Opens the named database through DevOpenHelper, so a version change wipes every table during
     * this call; the returned session uses the Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and, when needed, runs onCreate or onUpgrade
        // before it returns.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a raw Android database in greenDAO's Database interface, so both constructors share
     * one path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The superclass keeps db and the version; the registrations that follow fill
        // daoConfigMap, which newSession passes to each DaoSession.
        super(db, SCHEMA_VERSION);
        // A DAO class that is not registered here has no configuration in the map handed to
        // sessions.
        registerDaoClass(FavouriteDao.class);
        registerDaoClass(CountyDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(RearMenuItemDao.class);
        registerDaoClass(OfferDao.class);
        registerDaoClass(UpsellGroupDao.class);
        registerDaoClass(ChoiceGroupDisplayRecordDao.class);
        registerDaoClass(HomePageDao.class);
        registerDaoClass(DaoFilterGroupDao.class);
        registerDaoClass(BasketDao.class);
        registerDaoClass(DaoVoucherDao.class);
        registerDaoClass(SpecialPromotionDao.class);
        registerDaoClass(DaoVaultedCardDao.class);
        registerDaoClass(VenueDao.class);
        registerDaoClass(MenuDisplayGroupItemDao.class);
        registerDaoClass(ApiHistoryDao.class);
        registerDaoClass(AztecSalesAreaDao.class);
        registerDaoClass(BillBasketItemDao.class);
        registerDaoClass(AztecChoiceDao.class);
        registerDaoClass(DaoLapseDao.class);
        registerDaoClass(DaoVenueMetadataDao.class);
        registerDaoClass(ExternalLinkDao.class);
        registerDaoClass(MenuDisplayGroupDao.class);
        registerDaoClass(OpenAccountDao.class);
        registerDaoClass(MenuDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(AztecProductDao.class);
        registerDaoClass(PortionChoiceGroupDisplayDao.class);
        registerDaoClass(DaoFilterSettingDao.class);
        registerDaoClass(BasketItemDao.class);
        registerDaoClass(JoinDisplayRecordToKeywordDao.class);
        registerDaoClass(JoinKeywordToDisplayRecordDao.class);
        registerDaoClass(JoinChoiceToChoiceGroupDisplayRecordDao.class);
        registerDaoClass(JoinChoiceGroupToDisplayRecordDao.class);
        registerDaoClass(JoinVenueServiceModeDao.class);
        registerDaoClass(LoyaltyCardDao.class);
        registerDaoClass(DisplayRecordDao.class);
        registerDaoClass(JoinProductToDisplayRecordDao.class);
        registerDaoClass(AztecPortionDao.class);
        registerDaoClass(BillItemDao.class);
        registerDaoClass(UpsellGroupItemDao.class);
        registerDaoClass(ServiceModeDao.class);
        registerDaoClass(AztecChoiceGroupDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(CurrencyDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(BannerDao.class);
        registerDaoClass(AztecTableDao.class);
        registerDaoClass(OpeningTimeDao.class);
        registerDaoClass(DaoAppSettingDao.class);
        registerDaoClass(VenueImageDao.class);
        registerDaoClass(RearMenuDao.class);
        registerDaoClass(PortionRatioDao.class);
        registerDaoClass(RewardItemDao.class);
        registerDaoClass(KeywordDao.class);
        registerDaoClass(AztecDivisionDao.class);
        registerDaoClass(DaoFilterGroupItemDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope caches loaded entities by key inside the session, so loading the same
        // key twice gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the cache scope, for example None to get a new object on every
        // load.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {

        /**
         * Passes SCHEMA_VERSION, so the stored file version always follows the constant above.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * The factory, if given, is handed on to the database for creating cursors.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only for a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {

        /**
         * Same as OpenHelper; only the upgrade behaviour differs.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every version change takes this path, whatever the old and new numbers are.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true because the old schema may lack some tables, e.g. one that only the new version
            // adds.
            dropAllTables(db, true);
            // Rebuilding through onCreate creates empty tables for the current SCHEMA_VERSION.
            onCreate(db);
        }
    }
}
