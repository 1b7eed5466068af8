/*
 * Keeps a local SQLite database in step with a fixed table schema and with change sets received as
 * JSON. getSchema builds the expected schema once and caches it. The SQLiteOpenHelper callbacks
 * hand it to upgradeSchema, which compares it with what getTables reads from the live database and
 * creates only what is missing. syncDatabaseWithJson routes each class in the JSON to a lazily
 * created finder through getObjectFinder, applies inserts, updates and deletions inside one
 * transaction, and commits only when the server's LastModified time is later than the date kept in
 * shared preferences. init must run before getCurrent, and the finder getters hand each finder
 * this same accessor.
 */
package com.obtavo.model.generated;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.obtavo.model.AreaTableFinder;
import com.obtavo.model.BasketFinder;
import com.obtavo.model.BasketItemFinder;
import com.obtavo.model.ChoiceFinder;
import com.obtavo.model.ChoiceGroupFinder;
import com.obtavo.model.CountryFinder;
import com.obtavo.model.CourseFinder;
import com.obtavo.model.DisplayRecordFinder;
import com.obtavo.model.Finder;
import com.obtavo.model.HomePageBannerFinder;
import com.obtavo.model.LoyaltyCardFinder;
import com.obtavo.model.MenuDisplayGroupFinder;
import com.obtavo.model.MenuDisplayItemChoiceFinder;
import com.obtavo.model.MenuDisplayItemFinder;
import com.obtavo.model.MenuFinder;
import com.obtavo.model.OfferFinder;
import com.obtavo.model.OpeningTimeFinder;
import com.obtavo.model.PortionChoiceGroupFinder;
import com.obtavo.model.PortionFinder;
import com.obtavo.model.ProductDivisionFinder;
import com.obtavo.model.ProductFinder;
import com.obtavo.model.SalesAreaFinder;
import com.obtavo.model.SettingStoreFinder;
import com.obtavo.model.SpecialPromotionFinder;
import com.obtavo.model.VenueFinder;
import com.obtavo.model.VenuePhotoFinder;
import com.obtavo.model.XsObject;
import com.obtavo.sql.schema.SqlColumn;
import com.obtavo.sql.schema.SqlTable;
import com.obtavo.sql.schema.SqlTableCollection;
import com.obtavo.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Accessor extends SQLiteOpenHelper {

	/**
	 * Database version handed to SQLiteOpenHelper in the constructor. Raising it makes the helper
	 * call onUpgrade on an older database, and onUpgrade simply reruns upgradeSchema.
	 */
	@Deprecated
	private static int _DB_CURRENTVERSION = 99;

	/**
	 * Expected-schema cache filled by the first getSchema call and reused after that, so the table
	 * definitions are built only once per process.
	 */
	@Deprecated
	private static SqlTableCollection mSchema;

	/**
	 * Process-wide instance set by init and read by getCurrent. It stays null until init has run,
	 * and getCurrent throws in that state.
	 */
	@Deprecated
	private static com.obtavo.model.Accessor mInstance;

	/*
	 * Last synced date properties
	 */
	@Deprecated
	private final static String _LAST_SYNC_DATE_KEY = "AutoGenSync_LastSyncDate";
	/**
	 * Fallback for getLastSyncDate when no sync date is stored or the stored text cannot be
	 * parsed. The deprecated Date constructor counts the year from 1900 and the month from zero,
	 * and the result is an early fixed moment, so any real server LastModified passes the "later
	 * than last sync" check in syncDatabaseWithJson on the first sync.
	 */
	@Deprecated
	private static final Date _LAST_SYNC_DEFAULT_DATE = new Date(99, 1, 1, 0, 0, 0);

	/**
	 * Context used to open the helper and to reach the default shared preferences where the last
	 * sync date lives.
	 */
	@Deprecated
	protected Context mContext;
	/**
	 * Writable database cached by getDatabase. It stays null until the first call.
	 */
	@Deprecated
	protected SQLiteDatabase mDatabase = null;

	/**
	 * Created once per instance, so every caller of getServerLock synchronizes on the same
	 * monitor.
	 */
	@Deprecated
	protected Object mServerLock = new Object();

	/**
	 * Finder caches. Each one stays null until its getter first runs, and after that the getter
	 * returns the same object.
	 */
	@Deprecated
	protected com.obtavo.model.AreaTableFinder mAreaTableFinder = null;
	@Deprecated
	protected com.obtavo.model.BasketItemFinder mBasketItemFinder = null;
	@Deprecated
	protected com.obtavo.model.BasketFinder mBasketFinder = null;
	@Deprecated
	protected com.obtavo.model.ChoiceGroupFinder mChoiceGroupFinder = null;
	@Deprecated
	protected com.obtavo.model.ChoiceFinder mChoiceFinder = null;
	@Deprecated
	protected com.obtavo.model.CourseFinder mCourseFinder = null;
	@Deprecated
	protected com.obtavo.model.CountryFinder mCountryFinder = null;
	@Deprecated
	protected com.obtavo.model.DisplayRecordFinder mDisplayRecordFinder = null;
	@Deprecated
	protected com.obtavo.model.HomePageBannerFinder mHomePageBannerFinder = null;
	@Deprecated
	protected com.obtavo.model.LoyaltyCardFinder mLoyaltyCardFinder = null;
	@Deprecated
	protected com.obtavo.model.MenuDisplayGroupFinder mMenuDisplayGroupFinder = null;
	@Deprecated
	protected com.obtavo.model.MenuDisplayItemChoiceFinder mMenuDisplayItemChoiceFinder = null;
	@Deprecated
	protected com.obtavo.model.MenuDisplayItemFinder mMenuDisplayItemFinder = null;
	@Deprecated
	protected com.obtavo.model.MenuFinder mMenuFinder = null;
	@Deprecated
	protected com.obtavo.model.OfferFinder mOfferFinder = null;
	@Deprecated
	protected com.obtavo.model.OpeningTimeFinder mOpeningTimeFinder = null;
	@Deprecated
	protected com.obtavo.model.PortionChoiceGroupFinder mPortionChoiceGroupFinder = null;
	@Deprecated
	protected com.obtavo.model.PortionFinder mPortionFinder = null;
	@Deprecated
	protected com.obtavo.model.ProductDivisionFinder mProductDivisionFinder = null;
	@Deprecated
	protected com.obtavo.model.ProductFinder mProductFinder = null;
	@Deprecated
	protected com.obtavo.model.SalesAreaFinder mSalesAreaFinder = null;
	@Deprecated
	protected com.obtavo.model.SettingStoreFinder mSettingStoreFinder = null;
	@Deprecated
	protected com.obtavo.model.SpecialPromotionFinder mSpecialPromotionFinder = null;
	@Deprecated
	protected com.obtavo.model.VenuePhotoFinder mVenuePhotoFinder = null;
	@Deprecated
	protected com.obtavo.model.VenueFinder mVenueFinder = null;

	/**
	 * Synchronized, so that two threads calling it at the same time cannot both see a null cache
	 * and build two separate collections. Every later call returns the cached collection
	 * unchanged.
	 */
	@Deprecated
	public static synchronized SqlTableCollection getSchema() {
		// The tables are built only on the first call. Editing a definition here reaches an
		// existing database only through upgradeSchema, and that method adds missing tables and
		// columns but never changes existing ones.
		if(mSchema == null) {
			mSchema = new SqlTableCollection();
			SqlTable table;
			
			// Each table follows the same pattern: create it, add its columns, then register it in
			// the collection.
			table = new SqlTable("tblAreaTables");
			// getTables builds SqlColumn with the same four arguments: name, type, a not-null flag
			// and a primary-key flag. So a true, true pair marks the key column as not null and
			// primary key, and every other column here passes false, false.
			table.addColumn(new SqlColumn("areaTable_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("tableNumber", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblBasketItems");
			table.addColumn(new SqlColumn("basketItem_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("basket_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("portionType_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("menu_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("portionChoiceGroup_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("quantity", "INTEGER", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("parentOfChoiceBasketItem_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("addedToBasket", "INTEGER", false, false));
			table.addColumn(new SqlColumn("course_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("choice_id", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblBaskets");
			table.addColumn(new SqlColumn("basket_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("areaTable_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("tableName", "TEXT", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblChoiceGroups");
			table.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("name", "TEXT", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblChoices");
			table.addColumn(new SqlColumn("choice_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("choiceGroupDisplayRecord_id", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblCourses");
			table.addColumn(new SqlColumn("course_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("displayName", "TEXT", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblCountries");
			table.addColumn(new SqlColumn("countryCode", "TEXT", true, true));
			table.addColumn(new SqlColumn("countryName", "TEXT", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblDisplayRecords");
			table.addColumn(new SqlColumn("displayRecord_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("name", "TEXT", false, false));
			table.addColumn(new SqlColumn("description", "TEXT", false, false));
			table.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("choice_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblHomePageBanners");
			table.addColumn(new SqlColumn("homePageBanner_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("title", "TEXT", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("destinationUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("showLabel", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblLoyaltyCards");
			table.addColumn(new SqlColumn("loyaltyCard_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("cardName", "TEXT", false, false));
			table.addColumn(new SqlColumn("cardNumber", "TEXT", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblMenuDisplayGroups");
			table.addColumn(new SqlColumn("menuDisplayGroup_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("groupName", "TEXT", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("menu_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblMenuDisplayItemChoices");
			table.addColumn(new SqlColumn("menuDisplayItemChoice_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("menuDisplayItem_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("choiceDisplayRecord_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("choice_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblMenuDisplayItems");
			table.addColumn(new SqlColumn("menuDisplayItem_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("group_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("itemImageUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("subHeaderText", "TEXT", false, false));
			table.addColumn(new SqlColumn("plainText", "TEXT", false, false));
			table.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("productDefaultPortionType_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("itemType", "TEXT", false, false));
			table.addColumn(new SqlColumn("itemHyperlinkMenuId", "INTEGER", false, false));
			table.addColumn(new SqlColumn("itemHyperlinkMenuDisplayGroupId", "INTEGER", false, false));
			table.addColumn(new SqlColumn("itemHyperlinkMenuDisplayItemId", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblMenus");
			table.addColumn(new SqlColumn("menu_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("name", "TEXT", false, false));
			table.addColumn(new SqlColumn("description", "TEXT", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("canOrder", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("lastModifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("showLabel", "INTEGER", false, false));
			table.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("menu_uid", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblOffers");
			table.addColumn(new SqlColumn("offer_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("title", "TEXT", false, false));
			table.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("startTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("endTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("entityCode", "TEXT", false, false));
			table.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			table.addColumn(new SqlColumn("showLabel", "INTEGER", false, false));
			table.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("description", "TEXT", false, false));
			table.addColumn(new SqlColumn("terms", "TEXT", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblOpeningTimes");
			table.addColumn(new SqlColumn("openingTime_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("shortLabel", "TEXT", false, false));
			table.addColumn(new SqlColumn("label", "TEXT", false, false));
			table.addColumn(new SqlColumn("openingTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("closingTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("isClosed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("isSpecialDate", "INTEGER", false, false));
			table.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblPortionChoiceGroups");
			table.addColumn(new SqlColumn("portionChoiceGroup_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("portionType_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("displayRecord_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblPortions");
			table.addColumn(new SqlColumn("portion_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("name", "TEXT", false, false));
			table.addColumn(new SqlColumn("supplementPrice", "REAL", false, false));
			table.addColumn(new SqlColumn("price", "REAL", false, false));
			table.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("displayRecord_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("portionType_id", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblProductDivisions");
			table.addColumn(new SqlColumn("productDivision_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("canPayOnBarAccount", "INTEGER", false, false));
			table.addColumn(new SqlColumn("canSaveOnBarAccount", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblProducts");
			table.addColumn(new SqlColumn("product_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("product_uid", "INTEGER", false, false));
			table.addColumn(new SqlColumn("eposName", "TEXT", false, false));
			table.addColumn(new SqlColumn("division_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("defaultCourse_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("name", "TEXT", false, false));
			table.addColumn(new SqlColumn("description", "TEXT", false, false));
			table.addColumn(new SqlColumn("showCourseDialog", "INTEGER", false, false));
			table.addColumn(new SqlColumn("isOutOfStock", "INTEGER", false, false));
			table.addColumn(new SqlColumn("minAge", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblSalesAreas");
			table.addColumn(new SqlColumn("salesArea_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("name", "TEXT", false, false));
			table.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("waitTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblSettingStores");
			table.addColumn(new SqlColumn("settingStore_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("objectName", "TEXT", false, false));
			table.addColumn(new SqlColumn("objectId", "INTEGER", false, false));
			table.addColumn(new SqlColumn("settingGroup", "TEXT", false, false));
			table.addColumn(new SqlColumn("settingValue", "TEXT", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblSpecialPromotions");
			table.addColumn(new SqlColumn("specialPromotion_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("backgroundColour", "TEXT", false, false));
			table.addColumn(new SqlColumn("textColour", "TEXT", false, false));
			table.addColumn(new SqlColumn("title", "TEXT", false, false));
			table.addColumn(new SqlColumn("promotionUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);
			
			table = new SqlTable("tblVenuePhotos");
			table.addColumn(new SqlColumn("venuePhoto_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("photoUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(table);

			// The two rear-menu tables are created by upgradeSchema like the others, but
			// getObjectFinder has no class name that maps to them, so a JSON sync can never write
			// to them.
			table = new SqlTable("tblRearMenus");
			table.addColumn(new SqlColumn("menu_id", "INTEGER", true, true));
			mSchema.add(table);

			table = new SqlTable("tblRearMenuItems");
			table.addColumn(new SqlColumn("item_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("item_index", "INTEGER", false, false));
			table.addColumn(new SqlColumn("item_visible", "INTEGER", false, false));
			table.addColumn(new SqlColumn("item_title", "STRING", false, false));
			table.addColumn(new SqlColumn("item_type", "STRING", false, false));
			table.addColumn(new SqlColumn("item_URL", "STRING", false, false));
			table.addColumn(new SqlColumn("item_requiresLogin", "INTEGER", false, false));
			table.addColumn(new SqlColumn("thumbnailURL", "TEXT", false, false));
			table.addColumn(new SqlColumn("selectedThumbnailURL", "TEXT", false, false));
			table.addColumn(new SqlColumn("item_menu_id", "INTEGER", false, false));
			mSchema.add(table);

			// A venue column such as countryCode that is missing from an older database is added
			// by upgradeSchema when it next runs, without losing existing rows.
			table = new SqlTable("tblVenues");
			table.addColumn(new SqlColumn("venue_id", "INTEGER", true, true));
			table.addColumn(new SqlColumn("name", "TEXT", false, false));
			table.addColumn(new SqlColumn("addressLine1", "TEXT", false, false));
			table.addColumn(new SqlColumn("addressLine2", "TEXT", false, false));
			table.addColumn(new SqlColumn("addressLine3", "TEXT", false, false));
			table.addColumn(new SqlColumn("town", "TEXT", false, false));
			table.addColumn(new SqlColumn("county", "TEXT", false, false));
			table.addColumn(new SqlColumn("postcode", "TEXT", false, false));
			table.addColumn(new SqlColumn("bookmarkedDate", "INTEGER", false, false));
			table.addColumn(new SqlColumn("aboutText", "TEXT", false, false));
			table.addColumn(new SqlColumn("canOrderFood", "INTEGER", false, false));
			table.addColumn(new SqlColumn("emailAddress", "TEXT", false, false));
			table.addColumn(new SqlColumn("feedbackUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("latitude", "", false, false));
			table.addColumn(new SqlColumn("longitude", "", false, false));
			table.addColumn(new SqlColumn("managerName", "TEXT", false, false));
			table.addColumn(new SqlColumn("telephoneNumber", "TEXT", false, false));
			table.addColumn(new SqlColumn("url", "TEXT", false, false));
			table.addColumn(new SqlColumn("referenceLocation", "TEXT", false, false));
			table.addColumn(new SqlColumn("headerImageUrl", "TEXT", false, false));
			table.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			table.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("isFavourite", "INTEGER", false, false));
			table.addColumn(new SqlColumn("lastLoadedBannersTime", "INTEGER", false, false));
			table.addColumn(new SqlColumn("GeocodeLocation", "", false, false));
			table.addColumn(new SqlColumn("isComingSoon", "INTEGER", false, false));
			table.addColumn(new SqlColumn("thumbnailURL", "TEXT", false, false));
			table.addColumn(new SqlColumn("rearMenuId", "INTEGER", false, false));
			table.addColumn(new SqlColumn("facebookURL", "TEXT", false, false));
			table.addColumn(new SqlColumn("twitterHandle", "TEXT", false, false));
			table.addColumn(new SqlColumn("instagramUsername", "TEXT", false, false));
			table.addColumn(new SqlColumn("countryCode", "TEXT", false, false));
			mSchema.add(table);
			
		}
		// Once built, the same collection object is returned, so callers share it and any change
		// they make to it is seen by every later caller.
		return mSchema;
	};

	/**
	 * Synchronized on the class, like getSchema. Each call replaces the shared instance with a new
	 * one, so code that kept the old instance keeps using it.
	 */
	@Deprecated
	public static synchronized void init(Context context) {
		mInstance = new com.obtavo.model.Accessor(context);
	}

	/**
	 * Not synchronized, and it never creates an instance itself. It throws IllegalStateException
	 * until init has been called.
	 */
	public static com.obtavo.model.Accessor getCurrent() {
		if(mInstance == null) {
			throw new IllegalStateException("Accessor.init must be called before Accessor.getCurrent. Have you called Accessor.init in your applications onCreate?");
		} else {
			return mInstance;
		}
	}

	/**
	 * Protected, so instances come from init or a subclass. The finder getters cast this to
	 * com.obtavo.model.Accessor, and that cast succeeds only on such a subclass, which is what
	 * init constructs.
	 */
	@Deprecated
	protected Accessor(Context context) {
		// The database name and _DB_CURRENTVERSION decide which file the helper opens and whether
		// onCreate or onUpgrade runs when it is first opened.
		super(context, "Database", null, _DB_CURRENTVERSION);
		mContext = context;
	}

	/**
	 * Returns the same object on every call for this instance. Callers that synchronize on it are
	 * serialized against each other, and nothing else in this class locks on it.
	 */
	@Deprecated
	public Object getServerLock() {
		return mServerLock;
	}

	/**
	 * Synchronized, so concurrent first calls open the writable database only once and then share
	 * the cached handle.
	 */
	@Deprecated
	public synchronized SQLiteDatabase getDatabase() {
		if(mDatabase == null) {
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * Every finder getter below follows this lazy pattern. They are not synchronized, so two
	 * threads racing on a first call could each build a finder, and the last assignment would win.
	 */
	@Deprecated
	public AreaTableFinder getAreaTables() {
		if(mAreaTableFinder == null) {
			// The finder gets this accessor as the com.obtavo.model.Accessor it was created as, so
			// the finder's lookups use this helper's database.
			mAreaTableFinder = new AreaTableFinder((com.obtavo.model.Accessor)this);
		}
		return mAreaTableFinder;
	}

	@Deprecated
	public BasketItemFinder getBasketItems() {
		if(mBasketItemFinder == null) {
			mBasketItemFinder = new BasketItemFinder((com.obtavo.model.Accessor)this);
		}
		return mBasketItemFinder;
	}

	@Deprecated
	public BasketFinder getBaskets() {
		if(mBasketFinder == null) {
			mBasketFinder = new BasketFinder((com.obtavo.model.Accessor)this);
		}
		return mBasketFinder;
	}

	@Deprecated
	public ChoiceGroupFinder getChoiceGroups() {
		if(mChoiceGroupFinder == null) {
			mChoiceGroupFinder = new ChoiceGroupFinder((com.obtavo.model.Accessor)this);
		}
		return mChoiceGroupFinder;
	}

	@Deprecated
	public ChoiceFinder getChoices() {
		if(mChoiceFinder == null) {
			mChoiceFinder = new ChoiceFinder((com.obtavo.model.Accessor)this);
		}
		return mChoiceFinder;
	}

	@Deprecated
	public CourseFinder getCourses() {
		if(mCourseFinder == null) {
			mCourseFinder = new CourseFinder((com.obtavo.model.Accessor)this);
		}
		return mCourseFinder;
	}

	@Deprecated
	public CountryFinder getCountries() {
		if(mCountryFinder == null) {
			mCountryFinder = new CountryFinder((com.obtavo.model.Accessor)this);
		}
		return mCountryFinder;
	}

	@Deprecated
	public DisplayRecordFinder getDisplayRecords() {
		if(mDisplayRecordFinder == null) {
			mDisplayRecordFinder = new DisplayRecordFinder((com.obtavo.model.Accessor)this);
		}
		return mDisplayRecordFinder;
	}

	@Deprecated
	public HomePageBannerFinder getHomePageBanners() {
		if(mHomePageBannerFinder == null) {
			mHomePageBannerFinder = new HomePageBannerFinder((com.obtavo.model.Accessor)this);
		}
		return mHomePageBannerFinder;
	}

	@Deprecated
	public LoyaltyCardFinder getLoyaltyCards() {
		if(mLoyaltyCardFinder == null) {
			mLoyaltyCardFinder = new LoyaltyCardFinder((com.obtavo.model.Accessor)this);
		}
		return mLoyaltyCardFinder;
	}

	@Deprecated
	public MenuDisplayGroupFinder getMenuDisplayGroups() {
		if(mMenuDisplayGroupFinder == null) {
			mMenuDisplayGroupFinder = new MenuDisplayGroupFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuDisplayGroupFinder;
	}

	@Deprecated
	public MenuDisplayItemChoiceFinder getMenuDisplayItemChoices() {
		if(mMenuDisplayItemChoiceFinder == null) {
			mMenuDisplayItemChoiceFinder = new MenuDisplayItemChoiceFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuDisplayItemChoiceFinder;
	}

	@Deprecated
	public MenuDisplayItemFinder getMenuDisplayItems() {
		if(mMenuDisplayItemFinder == null) {
			mMenuDisplayItemFinder = new MenuDisplayItemFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuDisplayItemFinder;
	}

	@Deprecated
	public MenuFinder getMenus() {
		if(mMenuFinder == null) {
			mMenuFinder = new MenuFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuFinder;
	}

	@Deprecated
	public OfferFinder getOffers() {
		if(mOfferFinder == null) {
			mOfferFinder = new OfferFinder((com.obtavo.model.Accessor)this);
		}
		return mOfferFinder;
	}

	@Deprecated
	public OpeningTimeFinder getOpeningTimes() {
		if(mOpeningTimeFinder == null) {
			mOpeningTimeFinder = new OpeningTimeFinder((com.obtavo.model.Accessor)this);
		}
		return mOpeningTimeFinder;
	}

	@Deprecated
	public PortionChoiceGroupFinder getPortionChoiceGroups() {
		if(mPortionChoiceGroupFinder == null) {
			mPortionChoiceGroupFinder = new PortionChoiceGroupFinder((com.obtavo.model.Accessor)this);
		}
		return mPortionChoiceGroupFinder;
	}

	@Deprecated
	public PortionFinder getPortions() {
		if(mPortionFinder == null) {
			mPortionFinder = new PortionFinder((com.obtavo.model.Accessor)this);
		}
		return mPortionFinder;
	}

	@Deprecated
	public ProductDivisionFinder getProductDivisions() {
		if(mProductDivisionFinder == null) {
			mProductDivisionFinder = new ProductDivisionFinder((com.obtavo.model.Accessor)this);
		}
		return mProductDivisionFinder;
	}

	@Deprecated
	public ProductFinder getProducts() {
		if(mProductFinder == null) {
			mProductFinder = new ProductFinder((com.obtavo.model.Accessor)this);
		}
		return mProductFinder;
	}

	@Deprecated
	public SalesAreaFinder getSalesAreas() {
		if(mSalesAreaFinder == null) {
			mSalesAreaFinder = new SalesAreaFinder((com.obtavo.model.Accessor)this);
		}
		return mSalesAreaFinder;
	}

	@Deprecated
	public SettingStoreFinder getSettingStores() {
		if(mSettingStoreFinder == null) {
			mSettingStoreFinder = new SettingStoreFinder((com.obtavo.model.Accessor)this);
		}
		return mSettingStoreFinder;
	}

	@Deprecated
	public SpecialPromotionFinder getSpecialPromotions() {
		if(mSpecialPromotionFinder == null) {
			mSpecialPromotionFinder = new SpecialPromotionFinder((com.obtavo.model.Accessor)this);
		}
		return mSpecialPromotionFinder;
	}

	@Deprecated
	public VenuePhotoFinder getVenuePhotos() {
		if(mVenuePhotoFinder == null) {
			mVenuePhotoFinder = new VenuePhotoFinder((com.obtavo.model.Accessor)this);
		}
		return mVenuePhotoFinder;
	}

	@Deprecated
	public VenueFinder getVenues() {
		if(mVenueFinder == null) {
			mVenueFinder = new VenueFinder((com.obtavo.model.Accessor)this);
		}
		return mVenueFinder;
	}

	/**
	 * Turns the "Class" value from sync JSON into the matching finder. Matching is exact and
	 * case-sensitive: "BasketItem" and "Basket" never collide, so the order of the checks does not
	 * matter.
	 */
	@Deprecated
	public Finder<? extends XsObject> getObjectFinder(String className) {
		if("AreaTable".contentEquals(className)) {
			return getAreaTables();
		} else if("BasketItem".contentEquals(className)) {
			return getBasketItems();
		} else if("Basket".contentEquals(className)) {
			return getBaskets();
		} else if("ChoiceGroup".contentEquals(className)) {
			return getChoiceGroups();
		} else if("Choice".contentEquals(className)) {
			return getChoices();
		} else if("Course".contentEquals(className)) {
			return getCourses();
		} else if("DisplayRecord".contentEquals(className)) {
			return getDisplayRecords();
		} else if("HomePageBanner".contentEquals(className)) {
			return getHomePageBanners();
		} else if("LoyaltyCard".contentEquals(className)) {
			return getLoyaltyCards();
		} else if("MenuDisplayGroup".contentEquals(className)) {
			return getMenuDisplayGroups();
		} else if("MenuDisplayItemChoice".contentEquals(className)) {
			return getMenuDisplayItemChoices();
		} else if("MenuDisplayItem".contentEquals(className)) {
			return getMenuDisplayItems();
		} else if("Menu".contentEquals(className)) {
			return getMenus();
		} else if("Offer".contentEquals(className)) {
			return getOffers();
		} else if("OpeningTime".contentEquals(className)) {
			return getOpeningTimes();
		} else if("PortionChoiceGroup".contentEquals(className)) {
			return getPortionChoiceGroups();
		} else if("Portion".contentEquals(className)) {
			return getPortions();
		} else if("ProductDivision".contentEquals(className)) {
			return getProductDivisions();
		} else if("Product".contentEquals(className)) {
			return getProducts();
		} else if("SalesArea".contentEquals(className)) {
			return getSalesAreas();
		} else if("SettingStore".contentEquals(className)) {
			return getSettingStores();
		} else if("SpecialPromotion".contentEquals(className)) {
			return getSpecialPromotions();
		} else if("VenuePhoto".contentEquals(className)) {
			return getVenuePhotos();
		} else if("Venue".contentEquals(className)) {
			return getVenues();
		} else if("Country".contentEquals(className)) {
			return getCountries();
		} else {
			// Unknown names, including the rear-menu tables and differences in letter case, return
			// null. syncDatabaseWithJson turns that null into an exception that aborts the whole
			// sync.
			return null;
		}
	}

	@Deprecated
	public void appendUserCredentials(HashMap<String, Object> params) {
		// Does nothing by default; subclasses may override.
	}

	/**
	 * On a new database the existing schema read by getTables holds no application tables, so
	 * upgradeSchema creates every table in getSchema.
	 */
	@Override
	@Deprecated
	public void onCreate(SQLiteDatabase db) {
		upgradeSchema(db);
	}

	/**
	 * oldVersion and newVersion are ignored. The upgrade compares the schemas themselves instead
	 * of running per-version steps, so the same call serves a jump from any older version.
	 */
	@Override
	@Deprecated
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeSchema(db);
	}

	/**
	 * Only adds things. Tables and columns already in the database but absent from getSchema stay
	 * as they are, and a column whose type or flags changed in getSchema keeps its old definition.
	 */
	@Deprecated
	public void upgradeSchema(SQLiteDatabase db) {
		// First get a schema object of this application's expected
		// schema.
		SqlTableCollection expectedSchema = getSchema();

		// Then get the local database's pre-existing schema. This
		// could be totally blank if the database is just being
		// created for the first time.
		SqlTableCollection existingSchema = getTables(db);

		// For example, if tblVenues exists but has no countryCode column, the table is not
		// recreated; only the SQL from getAddColumnSql for that one column runs.
		for(SqlTable expectedTable : expectedSchema) {

			// If the existing schema doesn't contain this
			// table then just create it.
			SqlTable existingTable = existingSchema.getByName(expectedTable.getName());
			// getByName returning null means no table with this name was found in sqlite_master,
			// so the full create statement for it runs.
			if(existingTable == null) {
				db.execSQL(expectedTable.getCreateTableSql());

				// If the existing table is present then we need
				// to add any missing columns.
			} else {
				for(SqlColumn expectedColumn : expectedTable.getColumns()) {
					SqlColumn existingColumn = existingTable.getColumns().getByName(expectedColumn.getName());
					// A missing column gets added. One that exists is left untouched even if its
					// type differs from the expected one.
					if(existingColumn == null) {
						db.execSQL(expectedColumn.getAddColumnSql(expectedTable));
					}
				}
			}
		}
	}

	/**
	 * Convenience overload that reads the schema through getReadableDatabase, not through the
	 * cached handle from getDatabase.
	 */
	@Deprecated
	public SqlTableCollection getTables() {
		return getTables(getReadableDatabase());
	}

	/**
	 * Builds a SqlTableCollection in the same shape as getSchema, so upgradeSchema can compare the
	 * two by table and column name.
	 */
	@Deprecated
	public SqlTableCollection getTables(SQLiteDatabase db) {

		// First find all of the tables in the database. These
		// are found from a system table which holds schema of the
		// database we are interested in.
		SqlTableCollection tables = new SqlTableCollection();

		// sqlite_master lists every table in the file, including SQLite's and Android's own
		// tables, so the result can hold more tables than getSchema defines.
		Cursor tableCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'",
				null);
		while(tableCursor.moveToNext()) {

			// Add each table we find to our "tables" variable.
			tables.add(new SqlTable(tableCursor.getString(0)));
		}
		tableCursor.close();

		// Next we need to find the columns for each table. We
		// do that by using the table_info pragma which
		// returns each column.
		for(SqlTable table : tables) {

			Cursor columnCursor = db.rawQuery(String.format("pragma table_info(%s)", table.getName()),
					null);
			while(columnCursor.moveToNext()) {
				// table_info reports notnull and pk as integers, and comparing them with 1 turns
				// them into the two boolean flags of SqlColumn. A column whose pk value is
				// anything other than 1 counts as not primary.
				SqlColumn column = new SqlColumn(columnCursor.getString(columnCursor.getColumnIndex("name")),
						columnCursor.getString(columnCursor.getColumnIndex("type")),
						columnCursor.getInt(columnCursor.getColumnIndex("notnull")) == 1,
						columnCursor.getInt(columnCursor.getColumnIndex("pk")) == 1);
				table.getColumns().add(column);
			}
			columnCursor.close();
		}
		return tables;
	}

	/**
	 * Parse errors become IllegalArgumentException with the JSONException as cause. Nothing is
	 * written to the database before parsing succeeds.
	 */
	@Deprecated
	public void syncDatabaseWithJson(String json) {
		JSONObject jsonObject = null;

		// Parse the provided string into a json object.
		try {
			jsonObject = new JSONObject(json);
		} catch(JSONException e) {
			throw new IllegalArgumentException("The provided JSON could not be parsed. Please verify that it's valid JSON.",
					e);
		}

		// Call the overload which accepts a json object.
		syncDatabaseWithJson(jsonObject);
	}

	/**
	 * Expects
	 * {"Classes":[{"Class":name,"Diff":{"New":[...],"Updated":[...],"Removed":[ids]}}],"LastModified":text}.
	 * Any missing key throws a JSONException, which the catch wraps, and the transaction is then
	 * rolled back.
	 */
	@Deprecated
	public void syncDatabaseWithJson(JSONObject json) {
		// The transaction is opened on the handle that getWritableDatabase returns, and every
		// insert, update and delete in the loop is given that same handle.
		SQLiteDatabase db = getWritableDatabase();
		try {
			// All classes are applied inside one transaction, so a failure in any class, or a
			// rejected LastModified, discards the changes made for the classes before it as well.
			db.beginTransaction();
			// The JSON object will contain a json array called
			// "Classes" which will contain details of inserted, updated and
			// deleted records.
			JSONArray classNodes = (JSONArray)json.get("Classes");

			// Now lets iterate through the json contents.
			for(int classNum = 0; classNum < classNodes.length(); classNum++) {
				// Get the object for this class.
				JSONObject classNode = classNodes.getJSONObject(classNum);

				// Get the class name.
				String className = classNode.getString("Class");

				// Get a finder for this class. This is a class which
				// allows us to create objects of the correct type
				// and to access records by id.
				IFinder finder = getObjectFinder(className);

				// If no finder could be found, then give up and
				// throw an error.
				if(finder == null) {
					// Thrown inside the try, so the catch wraps it in a RuntimeException and the
					// finally ends the transaction without it having been marked successful.
					throw new IllegalArgumentException(String.format("Could not find a finder for class name %s, but this class name was referred to in the provided JSON",
							className));
				}

				// Now we have the correct finder, lets get the
				// "Diff" section of the json which gives us the
				// updated/inserted/deleted objects.
				JSONObject diff = classNode.getJSONObject("Diff");

				// Inserted objects.
				List<? extends XsObject> insertedObjects = finder.fromJsonArray(diff.getJSONArray("New"));
				// A "New" record may already exist locally, for example after a retried sync.
				// getById decides this through isFromDatabase, and such a record is updated rather
				// than inserted a second time.
				for(int i = 0; i < insertedObjects.size(); i++) {
					XsObject insertedObject = insertedObjects.get(i);

					// An object that is already stored locally is
					// updated rather than inserted.
					XsObject localObject = finder.getById(insertedObject.getId());
					// Relies on getById returning an object for ids that are not stored yet.
					// isFromDatabase is what tells a stored row apart from a fresh one.
					if(localObject.isFromDatabase()) {
						insertedObject.update(db);
					} else {
						insertedObject.insert(db);
					}
				}

				// Unlike "New", which builds whole objects from JSON, each "Updated" entry is
				// merged into the local object through fillFromJsonObject, so the local object is
				// loaded first and then overwritten with the JSON values.
				JSONArray updatedObjects = diff.getJSONArray("Updated");
				for(int i = 0; i < updatedObjects.length(); i++) {
					JSONObject updatedObject = updatedObjects.getJSONObject(i);

					// Every updated entry must carry a numeric "id". If no local row has that id,
					// the merged object is inserted instead of updated.
					long id = updatedObject.getLong("id");
					XsObject localObject = finder.getById(id);
					localObject.fillFromJsonObject(updatedObject);

					if(localObject.isFromDatabase()) {
						localObject.update(db);
					} else {
						localObject.insert(db);
					}
				}

				// Finally, lets delete the removed objects.
				JSONArray removedObjects = diff.getJSONArray("Removed");
				// "Removed" holds bare ids, not objects. For example, [5, 7] loads ids 5 and 7
				// through getById and calls delete on each.
				for(int i = 0; i < removedObjects.length(); i++) {
					long id = removedObjects.getLong(i);
					XsObject localObject = finder.getById(id);
					localObject.delete(db);
				}
			}

			// We will have a LastModified entry at the root, which
			// is stored as the new last sync date.
			String lastModifiedDate = json.getString("LastModified");
			// The same Util.getDateFormat pattern is used by getLastSyncDate and setLastSyncDate,
			// so the server's LastModified string, the stored value and the comparison below all
			// depend on that one format.
			Date newLastModifiedDate = Util.getDateFormat().parse(lastModifiedDate);
			// The check is strict. If the stored date and the server's date are the same moment,
			// the sync is rejected and everything written in this transaction is discarded.
			if(newLastModifiedDate.getTime() > getLastSyncDate().getTime()) {
				db.setTransactionSuccessful();
				setLastSyncDate(newLastModifiedDate);
			} else {
				// Because setTransactionSuccessful was not called on this path, endTransaction in
				// the finally rolls back every change from the loop above.
				throw new IllegalArgumentException("Aborting sync as the last modified time returned from the server is earlier than the current last sync date");
			}

		} catch(Exception e) {
			// Every failure, whether from JSON, the database or the date check, leaves as a
			// RuntimeException whose message includes the original message and which keeps the
			// original exception as its cause.
			e.printStackTrace();
			throw new RuntimeException(String.format("An exception was encountered while attempting to sync the provided JSON with the local database. The encountered exception was: %s",
					e.getMessage()), e);
		}

		finally {
			// Runs on success and on failure. It commits only when setTransactionSuccessful was
			// reached, and otherwise rolls back.
			db.endTransaction();
		}

	}

	/**
	 * Unlike a plain getById, this rejects ids that have no stored row, because getById still
	 * returns an object whose isFromDatabase is false.
	 */
	@Deprecated
	protected XsObject getByIdOrError(IFinder finder, long id) {
		XsObject obj = finder.getById(id);
		// isFromDatabase is the only existence test here. The error message names the finder's
		// class and the requested id.
		if(!obj.isFromDatabase()) {
			throw new IllegalArgumentException(String.format("The supplied JSON requested an object with class %s and id %s, but no object with that class and id was found",
					finder.getClassName(),
					id));
		}
		return obj;
	}

	/**
	 * Reads the date from default shared preferences, so it survives restarts and is shared by
	 * anything that uses the same key.
	 */
	@Deprecated
	public Date getLastSyncDate() {
		SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(mContext);
		String lastSyncDate = pm.getString(_LAST_SYNC_DATE_KEY, null);

		// No stored value means no sync has been recorded yet, and the early default date lets the
		// next sync pass the date check.
		if(lastSyncDate == null) {
			return _LAST_SYNC_DEFAULT_DATE;
		} else {
			DateFormat df = Util.getDateFormat();
			Date toReturn = null;
			try {
				toReturn = df.parse(lastSyncDate);
			} catch(ParseException e) {
				// A stored value that no longer parses, for example after the date format changed,
				// is treated like a missing one instead of failing the sync.
				e.printStackTrace();
				toReturn = _LAST_SYNC_DEFAULT_DATE;
			}
			return toReturn;
		}
	}

	/**
	 * Stores the date as text in the Util.getDateFormat pattern, so getLastSyncDate can parse it
	 * back with the same format.
	 */
	@Deprecated
	public void setLastSyncDate(Date lastSyncDate) {
		SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor editor = pm.edit();

		DateFormat df = Util.getDateFormat();
		// Any precision finer than the format keeps is lost in this string, so the next
		// getLastSyncDate returns the date as rounded by the format.
		String date = df.format(lastSyncDate);
		editor.putString(_LAST_SYNC_DATE_KEY, date);
		// commit writes the preference synchronously before returning, so the new date is in place
		// by the time syncDatabaseWithJson ends its transaction.
		editor.commit();
	}
}
