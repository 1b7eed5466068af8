/*
 * Maps Currency objects to the CURRENCY table for greenDAO with three text columns, the first
 * being the currency code key. bindValues writes the three fields into parameters 1 to 3 and skips
 * nulls so they are stored as NULL. The readEntity pair and readKey read them back from cursor
 * columns starting at offset. The key comes from the entity, so nothing is copied back after
 * insert.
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
 * DAO for table "CURRENCY".
 */
public class CurrencyDao extends AbstractDao<Currency, String> {

    public static final String TABLENAME = "CURRENCY";

    /**
     * Properties of entity Currency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal fixes both the bind parameter (ordinal plus one) and the cursor column
         * (offset plus ordinal).
         */
        public final static Property CurrencyCode = new Property(0, String.class, "currencyCode", true, "CURRENCY_CODE");
        public final static Property CountryCode = new Property(1, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property Symbol = new Property(2, String.class, "symbol", false, "SYMBOL");
    }

    public CurrencyDao(DaoConfig config) {
        super(config);
    }
    
    public CurrencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CURRENCY_CODE is NOT NULL; COUNTRY_CODE and SYMBOL may hold NULL, which is why
        // every reader checks isNull.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENCY\" (" + //
                "\"CURRENCY_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: currencyCode
                "\"COUNTRY_CODE\" TEXT," + // 1: countryCode
                "\"SYMBOL\" TEXT);"); // 2: symbol
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENCY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Currency entity) {
        // Clearing first makes a null field become NULL instead of keeping a value bound for a
        // previous entity on the same statement.
        stmt.clearBindings();
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            // A currency with a null code leaves parameter 1 NULL, and the NOT NULL key makes that
            // insert fail.
            stmt.bindString(1, currencyCode);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(2, countryCode);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(3, symbol);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Currency entity) {
        // Same bindings as the DatabaseStatement overload for an Android SQLiteStatement; the two
        // must bind the same indexes in the same order.
        stmt.clearBindings();
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(1, currencyCode);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(2, countryCode);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(3, symbol);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Currency readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 3 the currency code comes
        // from column 3, the country code from 4 and the symbol from 5.
        Currency entity = new Currency( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // currencyCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // countryCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // symbol
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Currency entity, int offset) {
        entity.setCurrencyCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCountryCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSymbol(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Currency entity, long rowId) {
        // The currency code was supplied by the caller, so rowId is not used.
        return entity.getCurrencyCode();
    }
    
    @Override
    public String getKey(Currency entity) {
        if(entity != null) {
            return entity.getCurrencyCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Currency entity) {
        return entity.getCurrencyCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
