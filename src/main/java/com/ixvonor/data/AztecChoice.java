/*
 * Entity row for AZTEC_CHOICE with a String id, a group id, a sort order, a default flag and two
 * foreign keys, plus lazy to-one links to a DisplayRecord and a PortionChoiceGroupDisplay. Once
 * AztecChoiceDao attaches it through __setDaoSession, the link getters load the target by key on
 * first use and cache it together with that key. delete, update and refresh forward to the
 * entity's own DAO. A detached instance throws DaoException from these calls instead of touching
 * the database.
 */
package com.ixvonor.data;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "AZTEC_CHOICE".
 */
public class AztecChoice {

    private String id;
    private long choiceGroupId;
    private int sortOrder;
    /**
     * Persisted by AztecChoiceDao as INTEGER 1 or 0.
     */
    private boolean isDefault;
    /**
     * Foreign key compared with PortionChoiceGroupDisplay's id in the deep join;
     * getPortionChoiceGroupDisplay loads by this value.
     */
    private String choiceGroupContainerId;
    /**
     * Foreign key compared with DisplayRecord's UID in the deep join; getDisplayRecord uses it as
     * the load key.
     */
    private String displayRecordUId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AztecChoiceDao myDao;

    private DisplayRecord displayRecord;

    /**
     * Key that the cached displayRecord was loaded for. Null means nothing is resolved, so the
     * next getter call queries the database.
     */
    private transient String displayRecord__resolvedKey;

    private PortionChoiceGroupDisplay portionChoiceGroupDisplay;

    private transient String portionChoiceGroupDisplay__resolvedKey;

    public AztecChoice() {
    }

    public AztecChoice(String id, long choiceGroupId, int sortOrder, boolean isDefault, String choiceGroupContainerId, String displayRecordUId) {
        this.id = id;
        this.choiceGroupId = choiceGroupId;
        this.sortOrder = sortOrder;
        this.isDefault = isDefault;
        this.choiceGroupContainerId = choiceGroupContainerId;
        this.displayRecordUId = displayRecordUId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. After that, delete, update, refresh and any link
        // getter that needs a load will throw.
        myDao = daoSession != null ? daoSession.getAztecChoiceDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getChoiceGroupId() {
        return choiceGroupId;
    }

    public void setChoiceGroupId(long choiceGroupId) {
        this.choiceGroupId = choiceGroupId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getChoiceGroupContainerId() {
        return choiceGroupContainerId;
    }

    public void setChoiceGroupContainerId(String choiceGroupContainerId) {
        this.choiceGroupContainerId = choiceGroupContainerId;
    }

    public String getDisplayRecordUId() {
        return displayRecordUId;
    }

    public void setDisplayRecordUId(String displayRecordUId) {
        this.displayRecordUId = displayRecordUId;
    }

    /** To-one relationship, resolved on first access. */
    public DisplayRecord getDisplayRecord() {
        String __key = this.displayRecordUId;
        // Loads again when nothing is cached or the foreign key field differs from the cached key;
        // the != here compares String references.
        if (displayRecord__resolvedKey == null || displayRecord__resolvedKey != __key) {
            __throwIfDetached();
            DisplayRecordDao targetDao = daoSession.getDisplayRecordDao();
            // A key with no row gives null, and that null is cached under the key. When the key
            // itself is null the cached key stays null, so each later call queries again.
            DisplayRecord displayRecordNew = targetDao.load(__key);
            // The load runs outside the lock, and only the object and its key are written
            // together, so other threads never see one paired with the other's key.
            synchronized (this) {
                displayRecord = displayRecordNew;
            	displayRecord__resolvedKey = __key;
            }
        }
        return displayRecord;
    }

    public void setDisplayRecord(DisplayRecord displayRecord) {
        synchronized (this) {
            this.displayRecord = displayRecord;
            // Setting the object also rewrites the foreign key and marks it as resolved, so the
            // next get returns this object without a query. The table changes only after update().
            displayRecordUId = displayRecord == null ? null : displayRecord.getUid();
            displayRecord__resolvedKey = displayRecordUId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PortionChoiceGroupDisplay getPortionChoiceGroupDisplay() {
        String __key = this.choiceGroupContainerId;
        if (portionChoiceGroupDisplay__resolvedKey == null || portionChoiceGroupDisplay__resolvedKey != __key) {
            __throwIfDetached();
            PortionChoiceGroupDisplayDao targetDao = daoSession.getPortionChoiceGroupDisplayDao();
            PortionChoiceGroupDisplay portionChoiceGroupDisplayNew = targetDao.load(__key);
            synchronized (this) {
                portionChoiceGroupDisplay = portionChoiceGroupDisplayNew;
            	portionChoiceGroupDisplay__resolvedKey = __key;
            }
        }
        return portionChoiceGroupDisplay;
    }

    public void setPortionChoiceGroupDisplay(PortionChoiceGroupDisplay portionChoiceGroupDisplay) {
        synchronized (this) {
            this.portionChoiceGroupDisplay = portionChoiceGroupDisplay;
            // Same pattern as setDisplayRecord: the id of the given object, or null, becomes
            // choiceGroupContainerId and the resolved key.
            choiceGroupContainerId = portionChoiceGroupDisplay == null ? null : portionChoiceGroupDisplay.getId();
            portionChoiceGroupDisplay__resolvedKey = choiceGroupContainerId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * myDao is set only by __setDaoSession, so an instance built with a constructor stays detached
     * until it is given a session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
