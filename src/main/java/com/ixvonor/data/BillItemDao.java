/*
 * Maps BillItem entities to rows of the BILL_ITEM table for greenDAO's AbstractDao, which drives
 * every call here. createTable and dropTable manage the schema, the bindValues overloads copy an
 * entity's fields into a prepared insert or update statement, and readKey and the readEntity
 * overloads turn a cursor row back into an entity. Columns are addressed by position, so the order
 * in Properties, the CREATE TABLE text, the bind indexes and the cursor offsets must all agree.
 * After an insert the base class calls updateKeyAfterInsert to copy the generated row id into the
 * entity.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BILL_ITEM".
 */
public class BillItemDao extends AbstractDao<BillItem, Long> {

    public static final String TABLENAME = "BILL_ITEM";

    /**
     * Properties of entity BillItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column's ordinal: cursor reads use offset plus
         * this value and statement binds use this value plus one, so Id is read at offset + 0 and
         * bound at index 1. Only Id is marked as the primary key, and it is a boxed Long so that
         * an unsaved item can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountId = new Property(1, long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Quantity = new Property(2, int.class, "quantity", false, "QUANTITY");
        public final static Property IsPromotion = new Property(3, boolean.class, "isPromotion", false, "IS_PROMOTION");
        public final static Property ProductId = new Property(4, long.class, "productId", false, "PRODUCT_ID");
        public final static Property DisplayName = new Property(5, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property PortionName = new Property(6, String.class, "portionName", false, "PORTION_NAME");
        public final static Property ChoicesLine = new Property(7, String.class, "choicesLine", false, "CHOICES_LINE");
        public final static Property TariffPrice = new Property(8, double.class, "tariffPrice", false, "TARIFF_PRICE");
        public final static Property CourseId = new Property(9, int.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(10, String.class, "courseName", false, "COURSE_NAME");
    }

    public BillItemDao(DaoConfig config) {
        super(config);
    }
    
    public BillItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already holds the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BILL_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCOUNT_ID\" INTEGER NOT NULL ," + // 1: accountId
                "\"QUANTITY\" INTEGER NOT NULL ," + // 2: quantity
                "\"IS_PROMOTION\" INTEGER NOT NULL ," + // 3: isPromotion
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 4: productId
                "\"DISPLAY_NAME\" TEXT," + // 5: displayName
                "\"PORTION_NAME\" TEXT," + // 6: portionName
                "\"CHOICES_LINE\" TEXT," + // 7: choicesLine
                "\"TARIFF_PRICE\" REAL NOT NULL ," + // 8: tariffPrice
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 9: courseId
                "\"COURSE_NAME\" TEXT);"); // 10: courseName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILL_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillItem entity) {
        // The statement object is reused across entities, and nullable fields below are skipped
        // rather than bound; clearing first makes those skipped positions NULL instead of keeping
        // the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so NULL goes into the INTEGER PRIMARY KEY column and SQLite
        // assigns a new row id, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAccountId());
        stmt.bindLong(3, entity.getQuantity());
        // The boolean is stored as an integer, 1 for true and 0 for false; readEntity maps any
        // non-zero value back to true.
        stmt.bindLong(4, entity.getIsPromotion() ? 1L: 0L);
        stmt.bindLong(5, entity.getProductId());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(6, displayName);
        }
 
        String portionName = entity.getPortionName();
        if (portionName != null) {
            stmt.bindString(7, portionName);
        }
 
        String choicesLine = entity.getChoicesLine();
        if (choicesLine != null) {
            stmt.bindString(8, choicesLine);
        }
        stmt.bindDouble(9, entity.getTariffPrice());
        stmt.bindLong(10, entity.getCourseId());
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(11, courseName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BillItem entity) {
        // Same bindings as the DatabaseStatement overload, for callers holding a raw Android
        // SQLiteStatement; a column change has to be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAccountId());
        stmt.bindLong(3, entity.getQuantity());
        stmt.bindLong(4, entity.getIsPromotion() ? 1L: 0L);
        stmt.bindLong(5, entity.getProductId());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(6, displayName);
        }
 
        String portionName = entity.getPortionName();
        if (portionName != null) {
            stmt.bindString(7, portionName);
        }
 
        String choicesLine = entity.getChoicesLine();
        if (choicesLine != null) {
            stmt.bindString(8, choicesLine);
        }
        stmt.bindDouble(9, entity.getTariffPrice());
        stmt.bindLong(10, entity.getCourseId());
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(11, courseName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, which starts at offset; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BillItem readEntity(Cursor cursor, int offset) {
        // The offset lets a row whose BillItem columns start partway through, for example after
        // another table's columns in a join, be read; id and the text columns are checked with
        // isNull first so a NULL becomes null, while the NOT NULL columns are read directly.
        BillItem entity = new BillItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // accountId
            cursor.getInt(offset + 2), // quantity
            cursor.getShort(offset + 3) != 0, // isPromotion
            cursor.getLong(offset + 4), // productId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // displayName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // portionName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // choicesLine
            cursor.getDouble(offset + 8), // tariffPrice
            cursor.getInt(offset + 9), // courseId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // courseName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BillItem entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of allocating a new
        // one, in the same column order as the constructor call above; the base class uses this
        // form when it refreshes an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.getLong(offset + 1));
        entity.setQuantity(cursor.getInt(offset + 2));
        entity.setIsPromotion(cursor.getShort(offset + 3) != 0);
        entity.setProductId(cursor.getLong(offset + 4));
        entity.setDisplayName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPortionName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChoicesLine(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTariffPrice(cursor.getDouble(offset + 8));
        entity.setCourseId(cursor.getInt(offset + 9));
        entity.setCourseName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BillItem entity, long rowId) {
        // SQLite returns the row id it stored; writing it into the entity means an item inserted
        // with a null id and given row id 42 now reports getId() of 42 and hasKey true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BillItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BillItem entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows the base class to rewrite an already loaded entity's fields in place through
        // the three-argument readEntity.
        return true;
    }
    
}
