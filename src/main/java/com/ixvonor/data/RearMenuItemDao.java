/*
 * Maps RearMenuItem beans to and from REAR_MENU_ITEM for greenDAO's AbstractDao, binding ten
 * columns when writing and reading them back by cursor offset. Nullable text columns round-trip as
 * null, booleans are stored as 1 or 0, and the key SQLite assigns on insert is written back into
 * the entity. It also serves RearMenu's item list through a cached query, built once and then
 * copied per thread, that selects one menu's items by REAR_MENU_ID in INDEX order.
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
 * DAO for table "REAR_MENU_ITEM".
 */
public class RearMenuItemDao extends AbstractDao<RearMenuItem, Long> {

    public static final String TABLENAME = "REAR_MENU_ITEM";

    /**
     * Properties of entity RearMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal matches the column's position in createTable and the cursor
         * offsets used by readEntity; the last argument is the column name QueryBuilder puts into
         * SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Item = new Property(4, String.class, "item", false, "ITEM");
        public final static Property Visible = new Property(5, boolean.class, "visible", false, "VISIBLE");
        public final static Property RequireLogin = new Property(6, boolean.class, "requireLogin", false, "REQUIRE_LOGIN");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property SelectedIcon = new Property(8, String.class, "selectedIcon", false, "SELECTED_ICON");
        public final static Property RearMenuId = new Property(9, long.class, "rearMenuId", false, "REAR_MENU_ID");
    }

    /**
     * Built on first use and shared; each call takes a copy of it bound to the calling thread and
     * sets the menu id on that copy.
     */
    private Query<RearMenuItem> rearMenu_RearMenuItemsQuery;

    public RearMenuItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike RearMenuDao, this class keeps no session field and does not override attachEntity, so
     * the items it loads carry no session.
     */
    public RearMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INDEX is quoted because it is an SQL keyword; the four NOT NULL columns hold the
        // primitive fields, which always have a value.
        db.execSQL("CREATE TABLE " + constraint + "\"REAR_MENU_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INDEX\" INTEGER NOT NULL ," + // 1: index
                "\"URL\" TEXT," + // 2: url
                "\"TITLE\" TEXT," + // 3: title
                "\"ITEM\" TEXT," + // 4: item
                "\"VISIBLE\" INTEGER NOT NULL ," + // 5: visible
                "\"REQUIRE_LOGIN\" INTEGER NOT NULL ," + // 6: requireLogin
                "\"ICON\" TEXT," + // 7: icon
                "\"SELECTED_ICON\" TEXT," + // 8: selectedIcon
                "\"REAR_MENU_ID\" INTEGER NOT NULL );"); // 9: rearMenuId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REAR_MENU_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RearMenuItem entity) {
        // Clearing first means each null string left unbound reaches SQLite as NULL, not a value
        // bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndex());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(5, item);
        }
        // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(6, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(7, entity.getRequireLogin() ? 1L: 0L);
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
 
        String selectedIcon = entity.getSelectedIcon();
        if (selectedIcon != null) {
            stmt.bindString(9, selectedIcon);
        }
        stmt.bindLong(10, entity.getRearMenuId());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
     * same 1-based positions, from 1 for _id to 10 for REAR_MENU_ID.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RearMenuItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndex());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(5, item);
        }
        stmt.bindLong(6, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(7, entity.getRequireLogin() ? 1L: 0L);
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
 
        String selectedIcon = entity.getSelectedIcon();
        if (selectedIcon != null) {
            stmt.bindString(9, selectedIcon);
        }
        stmt.bindLong(10, entity.getRearMenuId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RearMenuItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so the same code reads a plain
        // row at offset 0 or a row whose earlier columns belong to another table.
        RearMenuItem entity = new RearMenuItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // index
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // item
            cursor.getShort(offset + 5) != 0, // visible
            cursor.getShort(offset + 6) != 0, // requireLogin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // selectedIcon
            cursor.getLong(offset + 9) // rearMenuId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RearMenuItem entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItem(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVisible(cursor.getShort(offset + 5) != 0);
        entity.setRequireLogin(cursor.getShort(offset + 6) != 0);
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSelectedIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRearMenuId(cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RearMenuItem entity, long rowId) {
        // Writes the SQLite row id back into the entity, so a row inserted with a null id carries
        // its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RearMenuItem entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RearMenuItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "rearMenuItems" to-many relationship of RearMenu. */
    public List<RearMenuItem> _queryRearMenu_RearMenuItems(long rearMenuId) {
        // Locks the DAO only while the shared query is built, so two threads that call this first
        // at the same time still build it only once.
        synchronized (this) {
            if (rearMenu_RearMenuItemsQuery == null) {
                QueryBuilder<RearMenuItem> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which each call replaces with its
                // menu id.
                queryBuilder.where(Properties.RearMenuId.eq(null));
                // T is the alias greenDAO gives this table in the SQL it generates, and INDEX is
                // quoted because it is a keyword; items come back lowest index first.
                queryBuilder.orderRaw("T.'INDEX' ASC");
                rearMenu_RearMenuItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so setting its parameter
        // does not disturb calls running on other threads.
        Query<RearMenuItem> query = rearMenu_RearMenuItemsQuery.forCurrentThread();
        query.setParameter(0, rearMenuId);
        // For menu id 3 this returns every row with REAR_MENU_ID 3, sorted by INDEX, or an empty
        // list if there are none.
        return query.list();
    }

}
