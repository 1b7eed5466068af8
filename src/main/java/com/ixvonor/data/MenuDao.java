/*
 * Maps Menu entities to the MENU SQLite table through greenDAO: createTable and dropTable manage
 * the schema, the bindValues pair writes an entity's fields into a prepared statement, and the
 * readEntity pair turns a cursor row back into a Menu. The Properties ordinals, the CREATE TABLE
 * column order, the bind slots (ordinal plus one) and the cursor offsets must all line up, so a
 * column change touches every one of them. After loading, attachEntity hands the session to each
 * Menu. _queryAztecSalesArea_Menus serves the lookup of all menus for one sales area id, sorted by
 * SORT_ORDER.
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
 * DAO for table "MENU".
 */
public class MenuDao extends AbstractDao<Menu, String> {

    public static final String TABLENAME = "MENU";

    /**
     * Properties of entity Menu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals are the column positions used as readEntity offsets; only Id is
         * flagged as primary key, so the key is a string ID rather than a SQLite row id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MenuId = new Property(1, Long.class, "menuId", false, "MENU_ID");
        /**
         * salesAreaId is a primitive long mapped to a NOT NULL column, and it is the column the
         * sales-area query at the end of this class filters on.
         */
        public final static Property SalesAreaId = new Property(2, long.class, "salesAreaId", false, "SALES_AREA_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property SortOrder = new Property(6, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property CanOrder = new Property(7, boolean.class, "canOrder", false, "CAN_ORDER");
        /**
         * Dates live in INTEGER columns holding epoch milliseconds; see bindValues and readEntity.
         */
        public final static Property Created = new Property(8, Date.class, "created", false, "CREATED");
        public final static Property Updated = new Property(9, Date.class, "updated", false, "UPDATED");
    }

    /**
     * Only set by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null on to each entity.
     */
    private DaoSession daoSession;

    /**
     * Compiled once on first use and then shared by all callers; guarded by synchronizing on this
     * DAO.
     */
    private Query<Menu> aztecSalesArea_MenusQuery;

    public MenuDao(DaoConfig config) {
        super(config);
    }
    
    public MenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MENU" (...), so
        // calling it on an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"MENU_ID\" INTEGER," + // 1: menuId
                "\"SALES_AREA_ID\" INTEGER NOT NULL ," + // 2: salesAreaId
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"IMAGE\" TEXT," + // 5: image
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 6: sortOrder
                "\"CAN_ORDER\" INTEGER NOT NULL ," + // 7: canOrder
                "\"CREATED\" INTEGER," + // 8: created
                "\"UPDATED\" INTEGER);"); // 9: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Menu entity) {
        // Statements are reused across entities, so clearing first makes a null field leave its
        // slot as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind slots are one-based: slot 1 is column 0 (ID) and slot 10 is column 9 (UPDATED).
            stmt.bindString(1, id);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(2, menuId);
        }
        stmt.bindLong(3, entity.getSalesAreaId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
        stmt.bindLong(7, entity.getSortOrder());
        // SQLite has no boolean type; true is stored as 1 and false as 0, and readEntity maps any
        // nonzero value back to true.
        stmt.bindLong(8, entity.getCanOrder() ? 1L: 0L);
 
        Date created = entity.getCreated();
        if (created != null) {
            // Stored as milliseconds since the epoch; a null date leaves the slot NULL.
            stmt.bindLong(9, created.getTime());
        }
 
        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(10, updated.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Menu entity) {
        // Same binding as the DatabaseStatement variant above, for the platform SQLiteStatement;
        // both must change together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(2, menuId);
        }
        stmt.bindLong(3, entity.getSalesAreaId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
        stmt.bindLong(7, entity.getSortOrder());
        stmt.bindLong(8, entity.getCanOrder() ? 1L: 0L);
 
        Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(9, created.getTime());
        }
 
        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(10, updated.getTime());
        }
    }

    @Override
    protected final void attachEntity(Menu entity) {
        // The base class registers the entity first; then the entity receives the session it needs
        // for relation lookups.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string in column 0; a NULL ID yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Menu readEntity(Cursor cursor, int offset) {
        // The offset lets the row be read from any column position in the cursor; nullable columns
        // are checked with isNull so a NULL becomes null instead of a default value, while NOT
        // NULL columns are read directly.
        Menu entity = new Menu( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // menuId
            cursor.getLong(offset + 2), // salesAreaId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.getInt(offset + 6), // sortOrder
            cursor.getShort(offset + 7) != 0, // canOrder
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // created
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)) // updated
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Menu entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMenuId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSalesAreaId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortOrder(cursor.getInt(offset + 6));
        // Any nonzero stored value counts as true, e.g. 1 gives true and 0 gives false.
        entity.setCanOrder(cursor.getShort(offset + 7) != 0);
        entity.setCreated(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setUpdated(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Menu entity, long rowId) {
        // The primary key is the entity's own string id, so the SQLite rowId from the insert is
        // not used as the key.
        return entity.getId();
    }
    
    @Override
    public String getKey(Menu entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Menu entity) {
        // Unlike getKey this reads the id directly, so it expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Menu has a setter for every column, which the in-place readEntity above relies on.
        return true;
    }
    
    /** Internal query to resolve the "menus" to-many relationship of AztecSalesArea. */
    public List<Menu> _queryAztecSalesArea_Menus(long salesAreaId) {
        // One-time lazy build of the shared query; the lock keeps two threads from both building
        // it.
        synchronized (this) {
            if (aztecSalesArea_MenusQuery == null) {
                QueryBuilder<Menu> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real sales area id is set on each call
                // below.
                queryBuilder.where(Properties.SalesAreaId.eq(null));
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                aztecSalesArea_MenusQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting the
        // parameter does not interfere with other threads using the same cached query.
        Query<Menu> query = aztecSalesArea_MenusQuery.forCurrentThread();
        query.setParameter(0, salesAreaId);
        // Example: salesAreaId 5 returns every MENU row with SALES_AREA_ID 5, lowest SORT_ORDER
        // first; no matching rows gives an empty list.
        return query.list();
    }

}
