package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CHOICE_GROUP_DISPLAY_RECORD".
 */
public class ChoiceGroupDisplayRecord {

    private Long id;
    private String displayName;
    private String displayDescription;
    private String imageURL;
    private long choiceGroupId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ChoiceGroupDisplayRecordDao myDao;

    /**
     * Cached to-one target. It is only valid while aztecChoiceGroup__resolvedKey equals
     * choiceGroupId.
     */
    private AztecChoiceGroup aztecChoiceGroup;

    /**
     * The choiceGroupId the cached group was loaded for. Null means not resolved yet.
     */
    private transient Long aztecChoiceGroup__resolvedKey;

    private List<AztecChoice> aztecChoiceList;

    public ChoiceGroupDisplayRecord() {
    }

    public ChoiceGroupDisplayRecord(Long id, String displayName, String displayDescription, String imageURL, long choiceGroupId) {
        this.id = id;
        this.displayName = displayName;
        this.displayDescription = displayDescription;
        this.imageURL = imageURL;
        this.choiceGroupId = choiceGroupId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so delete, update, refresh and the relation getters
        // will throw.
        myDao = daoSession != null ? daoSession.getChoiceGroupDisplayRecordDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public long getChoiceGroupId() {
        return choiceGroupId;
    }

    public void setChoiceGroupId(long choiceGroupId) {
        this.choiceGroupId = choiceGroupId;
    }

    /** To-one relationship, resolved on first access. */
    public AztecChoiceGroup getAztecChoiceGroup() {
        long __key = this.choiceGroupId;
        // Reloads whenever choiceGroupId has changed since the last resolve, so setChoiceGroupId
        // alone invalidates the cache.
        if (aztecChoiceGroup__resolvedKey == null || !aztecChoiceGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AztecChoiceGroupDao targetDao = daoSession.getAztecChoiceGroupDao();
            // The load runs outside the lock, and only the paired assignment of value and key is
            // synchronized. If no row has this id, the null result is cached under the key.
            AztecChoiceGroup aztecChoiceGroupNew = targetDao.load(__key);
            synchronized (this) {
                aztecChoiceGroup = aztecChoiceGroupNew;
            	aztecChoiceGroup__resolvedKey = __key;
            }
        }
        return aztecChoiceGroup;
    }

    public void setAztecChoiceGroup(AztecChoiceGroup aztecChoiceGroup) {
        // choiceGroupId is a primitive NOT NULL column, so clearing the relation is refused.
        if (aztecChoiceGroup == null) {
            throw new DaoException("To-one property 'choiceGroupId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.aztecChoiceGroup = aztecChoiceGroup;
            // Keeps the foreign key and the cache key in step, so the next getter call does not
            // reload.
            choiceGroupId = aztecChoiceGroup.getId();
            aztecChoiceGroup__resolvedKey = choiceGroupId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AztecChoice> getAztecChoiceList() {
        if (aztecChoiceList == null) {
            __throwIfDetached();
            AztecChoiceDao targetDao = daoSession.getAztecChoiceDao();
            // The query runs outside the lock. The re-check below keeps the list stored by
            // whichever thread finished first.
            List<AztecChoice> aztecChoiceListNew = targetDao._queryChoiceGroupDisplayRecord_AztecChoiceList(id);
            synchronized (this) {
                if(aztecChoiceList == null) {
                    aztecChoiceList = aztecChoiceListNew;
                }
            }
        }
        return aztecChoiceList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAztecChoiceList() {
        // Edits made to a fetched list are not persisted. Only resetting makes later changes to
        // the target rows visible.
        aztecChoiceList = null;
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
