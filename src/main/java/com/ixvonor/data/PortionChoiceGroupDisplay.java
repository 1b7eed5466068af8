/*
 * Holds one PORTION_CHOICE_GROUP_DISPLAY row keyed by a string id, plus a to-one link to a
 * ChoiceGroupDisplayRecord through choiceGroupDisplayRecordId.
 * PortionChoiceGroupDisplayDao.attachEntity passes in the session through __setDaoSession; without
 * it, delete, update, refresh and any uncached relation load throw DaoException. The cached record
 * and the foreign key are kept in step by remembering which key the cached record was loaded for.
 */
package com.ixvonor.data;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PORTION_CHOICE_GROUP_DISPLAY".
 */
public class PortionChoiceGroupDisplay {

    private String id;
    private int portionId;
    private String portionUId;
    private Long choiceGroupDisplayRecordId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PortionChoiceGroupDisplayDao myDao;

    private ChoiceGroupDisplayRecord displayRecord;

    /**
     * The foreign-key value the cached displayRecord belongs to; when it differs from
     * choiceGroupDisplayRecordId the cache is stale.
     */
    private transient Long displayRecord__resolvedKey;

    public PortionChoiceGroupDisplay() {
    }

    public PortionChoiceGroupDisplay(String id, int portionId, String portionUId, Long choiceGroupDisplayRecordId) {
        this.id = id;
        this.portionId = portionId;
        this.portionUId = portionUId;
        this.choiceGroupDisplayRecordId = choiceGroupDisplayRecordId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which __throwIfDetached treats as detached.
        myDao = daoSession != null ? daoSession.getPortionChoiceGroupDisplayDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPortionId() {
        return portionId;
    }

    public void setPortionId(int portionId) {
        this.portionId = portionId;
    }

    public String getPortionUId() {
        return portionUId;
    }

    public void setPortionUId(String portionUId) {
        this.portionUId = portionUId;
    }

    public Long getChoiceGroupDisplayRecordId() {
        return choiceGroupDisplayRecordId;
    }

    public void setChoiceGroupDisplayRecordId(Long choiceGroupDisplayRecordId) {
        this.choiceGroupDisplayRecordId = choiceGroupDisplayRecordId;
    }

    /** To-one relationship, resolved on first access. */
    public ChoiceGroupDisplayRecord getDisplayRecord() {
        Long __key = this.choiceGroupDisplayRecordId;
        // Reloads only when nothing was resolved yet or the key changed since, e.g.
        // setChoiceGroupDisplayRecordId(5) after a load for 3; a cached record is returned even
        // when detached. While the key is null the resolved key stays null, so each call takes
        // this path.
        if (displayRecord__resolvedKey == null || !displayRecord__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ChoiceGroupDisplayRecordDao targetDao = daoSession.getChoiceGroupDisplayRecordDao();
            ChoiceGroupDisplayRecord displayRecordNew = targetDao.load(__key);
            // The load runs outside the lock; only the two assignments are locked so the record
            // and its key are set together.
            synchronized (this) {
                displayRecord = displayRecordNew;
            	displayRecord__resolvedKey = __key;
            }
        }
        return displayRecord;
    }

    public void setDisplayRecord(ChoiceGroupDisplayRecord displayRecord) {
        synchronized (this) {
            this.displayRecord = displayRecord;
            // Takes the foreign key from the record and marks it resolved, so the next
            // getDisplayRecord returns this object without a database load; passing null clears
            // the key.
            choiceGroupDisplayRecordId = displayRecord == null ? null : displayRecord.getId();
            displayRecord__resolvedKey = choiceGroupDisplayRecordId;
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

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
