/*
 * Checks the app's greenDAO database in two ways: as created at app start, and after a hand-built
 * version-1 schema is migrated by prepareDatabase. Both paths end in storesAndRelates. It inserts
 * a venue with its sales area, two menus, a course and a basket of three items. It then clears the
 * session cache and reads everything back to check relations and ordering.
 */
package com.ixvonor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.AppTest;
import com.obtavo.txdvenues.TXDApplication;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The app's database (TXDApplication.prepareDatabase), fresh and upgraded from version 1, keeps venues and baskets. */
public class DatabaseTest extends AppTest {

    /** The columns that the migrations add: version 1 had every table without them. */
    private static final String[] ADDED = {"VENUE.CURRENCY_CODE", "VENUE.LOCALE", "VENUE.FLYPAY_SITE_ID", "VENUE.HOME_PAGE_ID",
            "VENUE.DISTANCE_TOLERANCE", "VENUE.CAN_PLACE_ORDER", "VENUE.MARKER_URL", "VENUE.COMING_SOON_MARKER_URL", "VENUE.VENUE_REF",
            "AZTEC_CHOICE.IS_DEFAULT", "AZTEC_CHOICE_GROUP.MINIMUM", "AZTEC_CHOICE_GROUP.MAXIMUM", "AZTEC_CHOICE_GROUP.INCLUSIVE",
            "BASKET_ITEM.IS_DEFAULT", "BASKET_ITEM.CHOICE_GROUP_ID", "MENU_DISPLAY_GROUP.CAN_ORDER", "MENU_DISPLAY_GROUP.CAN_PLACE_ORDER",
            "DISPLAY_RECORD.CALORIES", "KEYWORD.ICON_URL", "DAO_APP_SETTING.OPEN_APP_WITH", "BASKET.ORDER_TYPE", "BASKET.TIME_SLOT",
            "DISPLAY_RECORD.CHOICE_IMAGE", "DAO_FILTER_SETTING.FILTER_MODE", "DAO_FILTER_GROUP.FILTER_MODE",
            "DAO_FILTER_GROUP_ITEM.FILTER_MODE", "MENU_DISPLAY_GROUP_ITEM.UPSELL_GROUP_ID", "PORTION_RATIO.MENU_ID"};

    @Test
    public void freshDatabaseKeepsAVenueAndABasket() {
        // the app created its database at start, this test's data folder being new
        final DaoSession session = Accessor.getCurrent().getDaoSession();
        // A global setting row with the fingerprint option on shows that the initial setup ran.
        assertTrue(session.getDaoAppSettingDao().load(DaoAppSetting.GLOBAL_SETTING_ID).getFingerPrintSetting());
        storesAndRelates(session);
    }

    @Test
    public void versionOneDatabaseIsUpgradedThroughTheMigrations() throws Exception {
        // The app's open handle is closed before the file is deleted, so the old-version database
        // is built from scratch.
        Accessor.getCurrent().getDaoSession().getDatabase().close();
        RuntimeEnvironment.getApplication().deleteDatabase("iorder-db");
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("iorder-db"), null);
        // Creates the current tables, and the loop below drops each added column to leave the
        // version-1 layout. For example, "VENUE.LOCALE" becomes ALTER TABLE VENUE DROP COLUMN
        // LOCALE.
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        for (String column : ADDED) {
            old.execSQL("ALTER TABLE " + column.replace(".", " DROP COLUMN "));
        }
        // Fills only the columns that version 1 had. The migrations must supply the rest.
        old.execSQL("INSERT INTO VENUE (_id, THUMBNAIL_URL, NAME, ABOUT_TEXT, CAN_ORDER, SPECIAL_PROMOTION_ID, REAR_MENU_ID) VALUES (101, '', 'The Red Lion', '', 1, 0, 0)");
        old.execSQL("INSERT INTO BASKET (_id, TABLE_NUMBER, SALES_AREA_ID) VALUES (9, '3', 1001)");
        // Marking the file as version 1 makes opening it run every migration from there.
        old.setVersion(1);
        old.close();

        // opened as the app's start does, running the initialisations it queues
        final List<Runnable> initializations = new ArrayList<>();
        // prepareDatabase collects setup work into the list instead of running it. Each item is
        // then run in its own transaction, as at app start.
        final DaoSession session = new DaoMaster(((TXDApplication) RuntimeEnvironment.getApplication()).prepareDatabase(initializations)).newSession();
        // From here on the accessor returns the migrated session.
        Accessor.getCurrent().setDaoSession(session);
        for (Runnable initialization : initializations) {
            session.runInTx(initialization);
        }
        assertTrue("set up on the way to version 11", session.getDaoAppSettingDao().load(DaoAppSetting.GLOBAL_SETTING_ID).getFingerPrintSetting());
        final Venue kept = session.getVenueDao().load(101L);
        assertEquals("The Red Lion", kept.getName());
        // These are the values the migrations fill in for an existing venue: home page id equal to
        // the venue id, distance tolerance 25, and placing orders allowed.
        assertEquals(101L, kept.getHomePageId());
        assertEquals(Integer.valueOf(25), kept.getDistanceTolerance());
        assertEquals(1, kept.getCanPlaceOrder());
        assertEquals("baskets are emptied on the way to version 15", 0, session.getBasketDao().count());
        storesAndRelates(session);
    }

    private static void storesAndRelates(DaoSession session) {
        final Venue venue = new Venue();
        venue.setId(102L);
        venue.setName("The Crown");
        venue.setThumbnailURL("");
        venue.setAboutText("");
        session.getVenueDao().insert(venue);
        session.getAztecSalesAreaDao().insert(new AztecSalesArea(1002L, "BAR", "Main bar", 10, 102L));
        session.getMenuDao().insert(new Menu("1002-2", 2L, 1002L, "Drinks", null, null, 2, true, null, null));
        session.getMenuDao().insert(new Menu("1002-1", 1L, 1002L, "Food", null, null, 1, true, null, null));
        session.getCourseDao().insert(new Course(3L, 1002L, 1, "Mains"));
        final Basket basket = new Basket(null, "4", 1002L, 1, null);
        session.getBasketDao().insert(basket);
        final long drink = item(session, basket, 2, null, null);
        final long burger = item(session, basket, 1, 3L, null);
        item(session, basket, 1, null, burger);
        // Clearing the session's cache forces the reads below to come from the database, not from
        // the objects just inserted.
        session.clear();

        final AztecSalesArea area = session.getAztecSalesAreaDao().queryBuilder()
                .where(AztecSalesAreaDao.Properties.VenueId.eq(session.getVenueDao().load(102L).getId())).unique();
        assertEquals(2, area.getMenus().size());
        // Food comes first although Drinks was inserted first, so the relation is ordered rather
        // than kept in insertion order.
        assertEquals("Food", area.getMenus().get(0).getName());
        assertEquals("Drinks", area.getMenuById(2).getName());
        final Basket stored = session.getBasketDao().load(basket.getId());
        assertEquals("Main bar", stored.getAztecSalesArea().getDisplayName());
        final List<BasketItem> items = stored.getItems();
        // The burger (course order 1) comes first and the drink (order 2) last. The burger's child
        // is counted among the basket's three items.
        assertEquals(3, items.size());
        assertEquals(burger, (long) items.get(0).getId());
        assertEquals("Mains", items.get(0).getCourse().getDisplayName());
        assertEquals(1, items.get(0).getChildren().size());
        assertEquals(drink, (long) items.get(2).getId());
    }

    private static long item(DaoSession session, Basket basket, int courseSortOrder, Long courseId, Long parentId) {
        final BasketItem item = new BasketItem();
        // Each item's date is its insert position in milliseconds (0, 1, 2), so dates are distinct
        // and increasing.
        item.setDateAdded(new Date(session.getBasketItemDao().count()));
        item.setQuantity(1);
        item.setBasketId(basket.getId());
        item.setCourseSortOrder(courseSortOrder);
        item.setCourseId(courseId);
        item.setParentId(parentId);
        // insert returns the new row id, which the caller passes on as the child's parent id.
        return session.getBasketItemDao().insert(item);
    }
}
