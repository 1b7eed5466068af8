/*
 * Persists MenuDisplayGroup entities in the MENU_DISPLAY_GROUP table via greenDAO, converting
 * between entity fields and columns in a fixed order shared by Properties, the CREATE TABLE
 * statement, the bindValues slots and the readEntity offsets. Groups read from the database get
 * the DAO session through attachEntity, which lets them run their own delete, update and refresh
 * and load their item lists. _queryMenu_MenuDisplayGroupList lists the groups whose MENU_UID
 * equals a given string, ordered by SORT_ORDER.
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
 * DAO for table "MENU_DISPLAY_GROUP".
 */
public class MenuDisplayGroupDao extends AbstractDao<MenuDisplayGroup, String> {

    public static final String TABLENAME = "MENU_DISPLAY_GROUP";

    /**
     * Properties of entity MenuDisplayGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The string ID in position 0 is the primary key; every other property's ordinal is its
         * cursor offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property DisplayGroupId = new Property(1, long.class, "displayGroupId", false, "DISPLAY_GROUP_ID");
        public final static Property MenuUid = new Property(2, String.class, "menuUid", false, "MENU_UID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property SortOrder = new Property(4, int.class, "sortOrder", false, "SORT_ORDER");
        /**
         * canOrder and canPlaceOrder are plain ints in NOT NULL columns, stored as given; the
         * entity's isCanPlaceOrder treats only the value 1 as true.
         */
        public final static Property CanOrder = new Property(5, int.class, "canOrder", false, "CAN_ORDER");
        public final static Property CanPlaceOrder = new Property(6, int.class, "canPlaceOrder", false, "CAN_PLACE_ORDER");
    }

    /**
     * Stays null when the one-argument constructor is used, in which case attached groups get no
     * DAO and their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryMenu_MenuDisplayGroupList and reused afterwards.
     */
    private Query<MenuDisplayGroup> menu_MenuDisplayGroupListQuery;

    public MenuDisplayGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MenuDisplayGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so creating a table that already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_DISPLAY_GROUP\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY_GROUP_ID\" INTEGER NOT NULL ," + // 1: displayGroupId
                "\"MENU_UID\" TEXT," + // 2: menuUid
                "\"NAME\" TEXT," + // 3: name
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 4: sortOrder
                "\"CAN_ORDER\" INTEGER NOT NULL ," + // 5: canOrder
                "\"CAN_PLACE_ORDER\" INTEGER NOT NULL );"); // 6: canPlaceOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_DISPLAY_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuDisplayGroup entity) {
        // Clearing the reused statement keeps a null menuUid or name from inheriting the previous
        // entity's bound value; unbound slots are written as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Primitive fields cannot be null and are always bound; e.g. a group with displayGroupId 3
        // and sortOrder 2 binds 3 to slot 2 and 2 to slot 5.
        stmt.bindLong(2, entity.getDisplayGroupId());
 
        String menuUid = entity.getMenuUid();
        if (menuUid != null) {
            stmt.bindString(3, menuUid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getSortOrder());
        stmt.bindLong(6, entity.getCanOrder());
        stmt.bindLong(7, entity.getCanPlaceOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuDisplayGroup entity) {
        // Mirror of the DatabaseStatement variant for the platform statement type; the slot
        // numbers must stay identical.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getDisplayGroupId());
 
        String menuUid = entity.getMenuUid();
        if (menuUid != null) {
            stmt.bindString(3, menuUid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getSortOrder());
        stmt.bindLong(6, entity.getCanOrder());
        stmt.bindLong(7, entity.getCanPlaceOrder());
    }

    @Override
    protected final void attachEntity(MenuDisplayGroup entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, __setDaoSession stores the session and looks
        // up this DAO through it for the entity's active operations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MenuDisplayGroup readEntity(Cursor cursor, int offset) {
        // Arguments follow the MenuDisplayGroup constructor, which matches the column order; text
        // columns are checked for NULL, integer columns are read directly.
        MenuDisplayGroup entity = new MenuDisplayGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // displayGroupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // menuUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sortOrder
            cursor.getInt(offset + 5), // canOrder
            cursor.getInt(offset + 6) // canPlaceOrder
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MenuDisplayGroup entity, int offset) {
        // Overwrites every field of an existing group with the row at offset, as used when
        // refreshing it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDisplayGroupId(cursor.getLong(offset + 1));
        entity.setMenuUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortOrder(cursor.getInt(offset + 4));
        entity.setCanOrder(cursor.getInt(offset + 5));
        entity.setCanPlaceOrder(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MenuDisplayGroup entity, long rowId) {
        // The string id chosen by the caller stays the key after insert; the rowId argument is not
        // used.
        return entity.getId();
    }
    
    @Override
    public String getKey(MenuDisplayGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuDisplayGroup entity) {
        // Requires a non-null entity; a group with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "menuDisplayGroupList" to-many relationship of Menu. */
    public List<MenuDisplayGroup> _queryMenu_MenuDisplayGroupList(String menuUid) {
        // Synchronized lazy build so only one query object is created even when first calls happen
        // concurrently.
        synchronized (this) {
            if (menu_MenuDisplayGroupListQuery == null) {
                QueryBuilder<MenuDisplayGroup> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, replaced on every call.
                queryBuilder.where(Properties.MenuUid.eq(null));
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                menu_MenuDisplayGroupListQuery = queryBuilder.build();
            }
        }
        // A per-thread copy of the cached query, so the parameter set below belongs to this
        // thread's call only.
        Query<MenuDisplayGroup> query = menu_MenuDisplayGroupListQuery.forCurrentThread();
        query.setParameter(0, menuUid);
        // Example: menuUid "m1" returns the groups with MENU_UID "m1" in ascending SORT_ORDER; no
        // matching rows gives an empty list.
        return query.list();
    }

}
