/*
 * Maps Basket to the five-column BASKET table through greenDAO, binding and reading values in the
 * column order fixed by Properties. attachEntity hands each loaded basket the DaoSession its lazy
 * relations need. The deep-load methods build one LEFT JOIN with AZTEC_SALES_AREA, so a single
 * query fills both the basket and its sales area. In each joined row the basket columns come first
 * and the sales area columns start at getAllColumns().length.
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

public class BasketDao extends AbstractDao<Basket, Long>
{

    public static final String TABLENAME = "BASKET";

    /**
     * Properties of entity Basket.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * Each ordinal is the column's position: bindValues uses ordinal + 1 as the parameter
         * index, and readEntity reads at offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TableNumber = new Property(1, String.class, "tableNumber", false, "TABLE_NUMBER");
        public final static Property SalesAreaId = new Property(2, Long.class, "salesAreaId", false, "SALES_AREA_ID");
        public final static Property OrderType = new Property(3, int.class, "orderType", false, "ORDER_TYPE");
        public final static Property TimeSlot = new Property(4, String.class, "timeSlot", false, "TIME_SLOT");
    }

    /**
     * Only the two-argument constructor sets this. Without it, entities are attached with no
     * session and the deep queries have no sales area DAO to join.
     */
    private DaoSession daoSession;

    /**
     * The deep SELECT prefix, built once on first use and reused by every deep query.
     */
    private String selectDeep;


    public BasketDao(DaoConfig config)
    {
        super(config);
    }

    public BasketDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists)
    {
        // Only ORDER_TYPE is NOT NULL, matching the primitive int field. _id is INTEGER PRIMARY
        // KEY, so SQLite assigns it when an insert binds no id.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BASKET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TABLE_NUMBER\" TEXT," + // 1: tableNumber
                "\"SALES_AREA_ID\" INTEGER," + // 2: salesAreaId
                "\"ORDER_TYPE\" INTEGER NOT NULL ," + // 3: orderType
                "\"TIME_SLOT\" TEXT);"); // 4: timeSlot
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists)
    {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASKET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Basket entity)
    {
        // Clearing first means a null field leaves its parameter unbound, which SQLite treats as
        // NULL, instead of reusing a value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            // A null id is left unbound, so an insert receives a new row id from SQLite.
            stmt.bindLong(1, id);
        }

        String tableNumber = entity.getTableNumber();
        if (tableNumber != null)
        {
            stmt.bindString(2, tableNumber);
        }

        Long salesAreaId = entity.getSalesAreaId();
        if (salesAreaId != null)
        {
            stmt.bindLong(3, salesAreaId);
        }
        stmt.bindLong(4, entity.getOrderType());

        String timeSlot = entity.getTimeSlot();
        if (timeSlot != null)
        {
            stmt.bindString(5, timeSlot);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload; the two must stay in step when columns
     * change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Basket entity)
    {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        String tableNumber = entity.getTableNumber();
        if (tableNumber != null)
        {
            stmt.bindString(2, tableNumber);
        }

        Long salesAreaId = entity.getSalesAreaId();
        if (salesAreaId != null)
        {
            stmt.bindLong(3, salesAreaId);
        }
        stmt.bindLong(4, entity.getOrderType());

        String timeSlot = entity.getTimeSlot();
        if (timeSlot != null)
        {
            stmt.bindString(5, timeSlot);
        }
    }

    @Override
    protected final void attachEntity(Basket entity)
    {
        super.attachEntity(entity);
        // Gives the basket the session so getItems, getVouchers, getRewards and getAztecSalesArea
        // can query.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Basket readEntity(Cursor cursor, int offset)
    {
        // The offset lets a basket be read from any position in a joined row. orderType is read
        // without a null check because the column is NOT NULL.
        Basket entity = new Basket( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tableNumber
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // salesAreaId
                cursor.getInt(offset + 3), // orderType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // timeSlot
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Basket entity, int offset)
    {
        // Refreshes an existing instance in place with the same column layout as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTableNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSalesAreaId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOrderType(cursor.getInt(offset + 3));
        entity.setTimeSlot(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Basket entity, long rowId)
    {
        // The SQLite row id becomes the basket id, since _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Basket entity)
    {
        if (entity != null)
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean hasKey(Basket entity)
    {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

    /**
     * The result has the form "SELECT T.<basket cols>,T0.<area cols> FROM BASKET T LEFT JOIN
     * AZTEC_SALES_AREA T0 ON ...". The LEFT JOIN keeps baskets without a matching area, for
     * example one with salesAreaId -1, with NULL area columns.
     */
    protected String getSelectDeep()
    {
        if (selectDeep == null)
        {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAztecSalesAreaDao().getAllColumns());
            builder.append(" FROM BASKET T");

            builder.append(" LEFT JOIN AZTEC_SALES_AREA T0 ON T.\"SALES_AREA_ID\"=T0.\"_id\"");

            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected Basket loadCurrentDeep(Cursor cursor, boolean lock)
    {
        Basket entity = loadCurrent(cursor, 0, lock);
        // The basket has five columns, so the sales area columns begin at index 5 of the row.
        int offset = getAllColumns().length;

        AztecSalesArea aztecSalesArea = loadCurrentOther(daoSession.getAztecSalesAreaDao(), cursor, offset);
        // setAztecSalesArea also rewrites salesAreaId from the joined area, so the in-memory
        // foreign key follows what was loaded.
        entity.setAztecSalesArea(aztecSalesArea);

        return entity;
    }

    public Basket loadDeep(Long key)
    {
        // Returns null for a null key or when no row matches, and throws if the key matches more
        // than one row.
        assertSinglePk();
        if (key == null)
        {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is bound as a query argument rather than concatenated into the SQL.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try
        {
            boolean available = cursor.moveToFirst();
            if (!available)
            {
                return null;
            }
            else if (!cursor.isLast())
            {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new Basket objects.
     */
    public List<Basket> loadAllDeepFromCursor(Cursor cursor)
    {
        // The identity scope is locked once for the whole batch and room is reserved for count
        // entries. loadCurrentDeep therefore runs with lock false, and the scope is unlocked in
        // finally. An empty cursor returns an empty list without locking.
        int count = cursor.getCount();
        List<Basket> list = new ArrayList<Basket>(count);

        if (cursor.moveToFirst())
        {
            if (identityScope != null)
            {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try
            {
                do
                {
                    list.add(loadCurrentDeep(cursor, false));
                }
                while (cursor.moveToNext());
            }
            finally
            {
                if (identityScope != null)
                {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * The cursor is closed even when reading throws.
     */
    protected List<Basket> loadDeepAllAndCloseCursor(Cursor cursor)
    {
        try
        {
            return loadAllDeepFromCursor(cursor);
        }
        finally
        {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<Basket> queryDeep(String where, String... selectionArg)
    {
        // where is appended right after the trailing space of the prefix, so it must begin with a
        // clause such as WHERE. For example, queryDeep("WHERE T.\"ORDER_TYPE\"=?", "2") returns
        // the click-and-collect baskets.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
