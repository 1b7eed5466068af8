/*
 * Maps MenuDisplayGroupItem entities to the 17-column MENU_DISPLAY_GROUP_ITEM table and adds a
 * deep-loading path that reads each item with its DisplayRecord in one query. Plain loads go
 * through bindValues and readEntity, whose slots and offsets follow the Properties ordinals. Deep
 * loads use getSelectDeep, a LEFT JOIN whose rows hold all item columns followed by all
 * DisplayRecord columns, and loadCurrentDeep splits each row at that boundary; loadDeep,
 * loadAllDeepFromCursor and queryDeep all go through it.
 * _queryMenuDisplayGroup_MenuDisplayGroupItemList backs
 * MenuDisplayGroup.getMenuDisplayGroupItemList, returning a group's items by SORT_ORDER.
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
 * DAO for table "MENU_DISPLAY_GROUP_ITEM".
 */
public class MenuDisplayGroupItemDao extends AbstractDao<MenuDisplayGroupItem, String> {

    public static final String TABLENAME = "MENU_DISPLAY_GROUP_ITEM";

    /**
     * Properties of entity MenuDisplayGroupItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0, the string ID, is the only primary key column; loadDeep builds its WHERE
         * clause from it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * The column the group-items query filters on.
         */
        public final static Property MenuDisplayGroupUid = new Property(1, String.class, "menuDisplayGroupUid", false, "MENU_DISPLAY_GROUP_UID");
        public final static Property MenuId = new Property(2, Long.class, "menuId", false, "MENU_ID");
        public final static Property ItemId = new Property(3, long.class, "itemId", false, "ITEM_ID");
        public final static Property SortOrder = new Property(4, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property UpsellGroupId = new Property(5, Long.class, "upsellGroupId", false, "UPSELL_GROUP_ID");
        public final static Property ItemType = new Property(6, String.class, "itemType", false, "ITEM_TYPE");
        public final static Property Text = new Property(7, String.class, "text", false, "TEXT");
        public final static Property ImageURL = new Property(8, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property ImageHeight = new Property(9, int.class, "imageHeight", false, "IMAGE_HEIGHT");
        public final static Property ImageWidth = new Property(10, int.class, "imageWidth", false, "IMAGE_WIDTH");
        /**
         * Foreign key into DISPLAY_RECORD; the deep select joins it against that table's UID
         * column.
         */
        public final static Property DisplayRecordUId = new Property(11, String.class, "displayRecordUId", false, "DISPLAY_RECORD_UID");
        public final static Property DefaultPortionId = new Property(12, int.class, "defaultPortionId", false, "DEFAULT_PORTION_ID");
        public final static Property LinkType = new Property(13, String.class, "linkType", false, "LINK_TYPE");
        public final static Property LinkMenu = new Property(14, Long.class, "linkMenu", false, "LINK_MENU");
        public final static Property LinkGroup = new Property(15, Long.class, "linkGroup", false, "LINK_GROUP");
        public final static Property LinkItem = new Property(16, Long.class, "linkItem", false, "LINK_ITEM");
    }

    /**
     * Needed by the deep-loading methods to reach the DisplayRecord DAO; it is null when the
     * one-argument constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Cached compiled query for the group relation, built once under this DAO's lock.
     */
    private Query<MenuDisplayGroupItem> menuDisplayGroup_MenuDisplayGroupItemListQuery;

    public MenuDisplayGroupItemDao(DaoConfig config) {
        super(config);
    }
    
    public MenuDisplayGroupItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // e.g. ifNotExists true produces CREATE TABLE IF NOT EXISTS "MENU_DISPLAY_GROUP_ITEM"
        // (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_DISPLAY_GROUP_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"MENU_DISPLAY_GROUP_UID\" TEXT," + // 1: menuDisplayGroupUid
                "\"MENU_ID\" INTEGER," + // 2: menuId
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 3: itemId
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 4: sortOrder
                "\"UPSELL_GROUP_ID\" INTEGER," + // 5: upsellGroupId
                "\"ITEM_TYPE\" TEXT," + // 6: itemType
                "\"TEXT\" TEXT," + // 7: text
                "\"IMAGE_URL\" TEXT," + // 8: imageURL
                "\"IMAGE_HEIGHT\" INTEGER NOT NULL ," + // 9: imageHeight
                "\"IMAGE_WIDTH\" INTEGER NOT NULL ," + // 10: imageWidth
                "\"DISPLAY_RECORD_UID\" TEXT," + // 11: displayRecordUId
                "\"DEFAULT_PORTION_ID\" INTEGER NOT NULL ," + // 12: defaultPortionId
                "\"LINK_TYPE\" TEXT," + // 13: linkType
                "\"LINK_MENU\" INTEGER," + // 14: linkMenu
                "\"LINK_GROUP\" INTEGER," + // 15: linkGroup
                "\"LINK_ITEM\" INTEGER);"); // 16: linkItem
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists makes dropping a missing table do nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_DISPLAY_GROUP_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuDisplayGroupItem entity) {
        // Clearing first matters because nullable fields are bound only when non-null; an unbound
        // slot then stores NULL rather than the previous item's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String menuDisplayGroupUid = entity.getMenuDisplayGroupUid();
        if (menuDisplayGroupUid != null) {
            stmt.bindString(2, menuDisplayGroupUid);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(3, menuId);
        }
        // Primitive itemId and sortOrder map to NOT NULL columns and are bound unconditionally.
        stmt.bindLong(4, entity.getItemId());
        stmt.bindLong(5, entity.getSortOrder());
 
        Long upsellGroupId = entity.getUpsellGroupId();
        if (upsellGroupId != null) {
            stmt.bindLong(6, upsellGroupId);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(7, itemType);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(8, text);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(9, imageURL);
        }
        // Image dimensions are primitives and always written, as 0 when never set.
        stmt.bindLong(10, entity.getImageHeight());
        stmt.bindLong(11, entity.getImageWidth());
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            // Slot 12 is column 11, DISPLAY_RECORD_UID, the key used by getDisplayRecord and the
            // deep join.
            stmt.bindString(12, displayRecordUId);
        }
        stmt.bindLong(13, entity.getDefaultPortionId());
 
        String linkType = entity.getLinkType();
        if (linkType != null) {
            stmt.bindString(14, linkType);
        }
 
        Long linkMenu = entity.getLinkMenu();
        if (linkMenu != null) {
            stmt.bindLong(15, linkMenu);
        }
 
        Long linkGroup = entity.getLinkGroup();
        if (linkGroup != null) {
            stmt.bindLong(16, linkGroup);
        }
 
        Long linkItem = entity.getLinkItem();
        if (linkItem != null) {
            // The last slot, 17, matches the seventeenth column, LINK_ITEM.
            stmt.bindLong(17, linkItem);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuDisplayGroupItem entity) {
        // Same slot layout as the DatabaseStatement variant; keep both in step when columns
        // change.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String menuDisplayGroupUid = entity.getMenuDisplayGroupUid();
        if (menuDisplayGroupUid != null) {
            stmt.bindString(2, menuDisplayGroupUid);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(3, menuId);
        }
        stmt.bindLong(4, entity.getItemId());
        stmt.bindLong(5, entity.getSortOrder());
 
        Long upsellGroupId = entity.getUpsellGroupId();
        if (upsellGroupId != null) {
            stmt.bindLong(6, upsellGroupId);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(7, itemType);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(8, text);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(9, imageURL);
        }
        stmt.bindLong(10, entity.getImageHeight());
        stmt.bindLong(11, entity.getImageWidth());
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(12, displayRecordUId);
        }
        stmt.bindLong(13, entity.getDefaultPortionId());
 
        String linkType = entity.getLinkType();
        if (linkType != null) {
            stmt.bindString(14, linkType);
        }
 
        Long linkMenu = entity.getLinkMenu();
        if (linkMenu != null) {
            stmt.bindLong(15, linkMenu);
        }
 
        Long linkGroup = entity.getLinkGroup();
        if (linkGroup != null) {
            stmt.bindLong(16, linkGroup);
        }
 
        Long linkItem = entity.getLinkItem();
        if (linkItem != null) {
            stmt.bindLong(17, linkItem);
        }
    }

    @Override
    protected final void attachEntity(MenuDisplayGroupItem entity) {
        super.attachEntity(entity);
        // Gives the item its session so getDisplayRecord and the active delete, update and refresh
        // work; with a null session they throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the string key at the given offset; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MenuDisplayGroupItem readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so NULL stays null instead of becoming a default
        // value, while NOT NULL integer columns are read directly; the offset allows reading from
        // the middle of a wider joined row.
        MenuDisplayGroupItem entity = new MenuDisplayGroupItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // menuDisplayGroupUid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // menuId
            cursor.getLong(offset + 3), // itemId
            cursor.getInt(offset + 4), // sortOrder
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // upsellGroupId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // itemType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // text
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageURL
            cursor.getInt(offset + 9), // imageHeight
            cursor.getInt(offset + 10), // imageWidth
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // displayRecordUId
            cursor.getInt(offset + 12), // defaultPortionId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // linkType
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // linkMenu
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // linkGroup
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // linkItem
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MenuDisplayGroupItem entity, int offset) {
        // In-place variant used for refresh; field order and null handling match the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMenuDisplayGroupUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMenuId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setItemId(cursor.getLong(offset + 3));
        entity.setSortOrder(cursor.getInt(offset + 4));
        entity.setUpsellGroupId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setItemType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageURL(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageHeight(cursor.getInt(offset + 9));
        entity.setImageWidth(cursor.getInt(offset + 10));
        entity.setDisplayRecordUId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDefaultPortionId(cursor.getInt(offset + 12));
        entity.setLinkType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLinkMenu(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setLinkGroup(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setLinkItem(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MenuDisplayGroupItem entity, long rowId) {
        // The key is the caller-supplied string id; rowId is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(MenuDisplayGroupItem entity) {
        // Accepts null, unlike hasKey below.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuDisplayGroupItem entity) {
        // An item with a null id counts as having no key; a null item is not accepted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Every column has a setter, which the in-place readEntity needs.
        return true;
    }
    
    /** Internal query to resolve the "menuDisplayGroupItemList" to-many relationship of MenuDisplayGroup. */
    public List<MenuDisplayGroupItem> _queryMenuDisplayGroup_MenuDisplayGroupItemList(String menuDisplayGroupUid) {
        // Lazy build under the lock, so the cached query is created only once.
        synchronized (this) {
            if (menuDisplayGroup_MenuDisplayGroupItemListQuery == null) {
                QueryBuilder<MenuDisplayGroupItem> queryBuilder = queryBuilder();
                // Placeholder for parameter 0, the group uid set on each call.
                queryBuilder.where(Properties.MenuDisplayGroupUid.eq(null));
                // Raw ordering on the main table alias T, so items come back by ascending
                // SORT_ORDER.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                menuDisplayGroup_MenuDisplayGroupItemListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands out a copy tied to this thread, so concurrent callers can set
        // different group uids without overwriting each other's parameter.
        Query<MenuDisplayGroupItem> query = menuDisplayGroup_MenuDisplayGroupItemListQuery.forCurrentThread();
        query.setParameter(0, menuDisplayGroupUid);
        // Example: uid "g1" returns every item with MENU_DISPLAY_GROUP_UID "g1", sortOrder 1
        // before 2; no match gives an empty list.
        return query.list();
    }

    /**
     * Cached text of the joined SELECT, built on first use by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Result shape: item columns under alias T first, then DisplayRecord columns under T0;
            // loadCurrentDeep depends on this order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Requires daoSession, so this DAO must have been created with the two-argument
            // constructor.
            SqlUtils.appendColumns(builder, "T0", daoSession.getDisplayRecordDao().getAllColumns());
            builder.append(" FROM MENU_DISPLAY_GROUP_ITEM T");
            // LEFT JOIN keeps items with no matching display record; for those rows the T0 columns
            // are NULL.
            builder.append(" LEFT JOIN DISPLAY_RECORD T0 ON T.\"DISPLAY_RECORD_UID\"=T0.\"UID\"");
            // The trailing space lets callers append a WHERE clause or other SQL directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MenuDisplayGroupItem loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the item from the first columns of the row, starting at offset 0.
        MenuDisplayGroupItem entity = loadCurrent(cursor, 0, lock);
        // The DisplayRecord columns begin right after the 17 item columns, so offset is 17.
        int offset = getAllColumns().length;

        DisplayRecord displayRecord = loadCurrentOther(daoSession.getDisplayRecordDao(), cursor, offset);
        // Stores the joined record and marks its uid as resolved, so a later getDisplayRecord
        // returns it without another query.
        entity.setDisplayRecord(displayRecord);

        return entity;    
    }

    public MenuDisplayGroupItem loadDeep(Long key) {
        // Fails unless the table has exactly one primary key column.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the condition T."ID"=? for the single key column, filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed in its toString form as the only query argument.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no item with that key, and the method returns null.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for one key is treated as an error; the cursor is still closed
                // by the finally block.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MenuDisplayGroupItem objects. */
    public List<MenuDisplayGroupItem> loadAllDeepFromCursor(Cursor cursor) {
        // Sizes the list to the row count up front; an empty cursor returns an empty list without
        // locking.
        int count = cursor.getCount();
        List<MenuDisplayGroupItem> list = new ArrayList<MenuDisplayGroupItem>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch with room reserved for
                // count entries, instead of locking per row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false because this method already holds the scope lock.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocking in finally keeps an exception while reading a row from leaving the
                    // scope locked.
                    identityScope.unlock();
                }
            }
        }
        // The cursor is left open here; loadDeepAllAndCloseCursor is the variant that closes it.
        return list;
    }
    
    protected List<MenuDisplayGroupItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether reading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MenuDisplayGroupItem> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the joined SELECT, so it must begin with WHERE or
        // another clause and may refer to the T and T0 aliases; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
