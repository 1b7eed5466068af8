/*
 * Maps DaoVaultedCard entities to rows of one SQLite table through greenDAO's AbstractDao, keyed
 * by a Long that SQLite assigns on insert. createTable and dropTable manage the schema, the
 * bindValues pair writes an entity into an insert or update statement, and readKey and readEntity
 * turn cursor rows back into keys and entities. Every method relies on one fixed column order,
 * index 0 for _id through 7 for DATE_ADDED. Properties, the CREATE TABLE text, the bind positions
 * and the cursor offsets all share that order, so a column change must be made in all four places.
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
 * DAO for table "DAO_VAULTED_CARD".
 */
public class DaoVaultedCardDao extends AbstractDao<DaoVaultedCard, Long> {

    public static final String TABLENAME = "DAO_VAULTED_CARD";

    /**
     * Properties of entity DaoVaultedCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which equals the cursor offset
         * used in readEntity and is one less than its bind position in bindValues; only Id is
         * marked as the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastFourDigits = new Property(1, String.class, "lastFourDigits", false, "LAST_FOUR_DIGITS");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property IsExpired = new Property(3, boolean.class, "isExpired", false, "IS_EXPIRED");
        public final static Property CardType = new Property(4, String.class, "cardType", false, "CARD_TYPE");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property UserToken = new Property(6, String.class, "userToken", false, "USER_TOKEN");
        public final static Property DateAdded = new Property(7, Long.class, "dateAdded", false, "DATE_ADDED");
    }


    public DaoVaultedCardDao(DaoConfig config) {
        super(config);
    }
    
    public DaoVaultedCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing with a SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_VAULTED_CARD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAST_FOUR_DIGITS\" TEXT NOT NULL ," + // 1: lastFourDigits
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"IS_EXPIRED\" INTEGER NOT NULL ," + // 3: isExpired
                "\"CARD_TYPE\" TEXT," + // 4: cardType
                "\"TOKEN\" TEXT NOT NULL ," + // 5: token
                "\"USER_TOKEN\" TEXT NOT NULL ," + // 6: userToken
                "\"DATE_ADDED\" INTEGER NOT NULL );"); // 7: dateAdded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_VAULTED_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoVaultedCard entity) {
        // Clearing first matters because the nullable id and cardType are bound only when present;
        // an unbound parameter then writes NULL instead of a value left from an earlier entity on
        // this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite inserts NULL into the INTEGER PRIMARY KEY
        // AUTOINCREMENT column and assigns the next row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getLastFourDigits());
        // Booleans are stored as 1 or 0 in NOT NULL INTEGER columns; readEntity maps any nonzero
        // value back to true.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsExpired() ? 1L: 0L);
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(5, cardType);
        }
        stmt.bindString(6, entity.getToken());
        stmt.bindString(7, entity.getUserToken());
        stmt.bindLong(8, entity.getDateAdded());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoVaultedCard entity) {
        // Binds the same positions as the DatabaseStatement overload, for the raw Android
        // statement type; the two must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getLastFourDigits());
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsExpired() ? 1L: 0L);
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(5, cardType);
        }
        stmt.bindString(6, entity.getToken());
        stmt.bindString(7, entity.getUserToken());
        stmt.bindLong(8, entity.getDateAdded());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DaoVaultedCard readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 the id comes from column 3 and
        // dateAdded from column 10. Only id and cardType are checked for NULL, matching the only
        // two columns the table allows to be NULL.
        DaoVaultedCard entity = new DaoVaultedCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // lastFourDigits
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.getShort(offset + 3) != 0, // isExpired
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cardType
            cursor.getString(offset + 5), // token
            cursor.getString(offset + 6), // userToken
            cursor.getLong(offset + 7) // dateAdded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DaoVaultedCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastFourDigits(cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setIsExpired(cursor.getShort(offset + 3) != 0);
        entity.setCardType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.getString(offset + 5));
        entity.setUserToken(cursor.getString(offset + 6));
        entity.setDateAdded(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DaoVaultedCard entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DaoVaultedCard entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DaoVaultedCard entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
