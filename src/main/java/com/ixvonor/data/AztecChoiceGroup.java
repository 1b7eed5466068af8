package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "AZTEC_CHOICE_GROUP".
 */
public class AztecChoiceGroup {

    private Long id;
    private String name;
    /**
     * minimum, maximum and inclusive are NOT NULL columns. The empty constructor leaves them at 0.
     */
    private int minimum;
    private int maximum;
    private int inclusive;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AztecChoiceGroupDao myDao;

    /**
     * Null means not loaded yet. Both the getter and resetAztecChoiceList rely on that.
     */
    private List<AztecChoice> aztecChoiceList;

    private List<ChoiceGroupDisplayRecord> displayRecordList;

    public AztecChoiceGroup() {
    }

    public AztecChoiceGroup(Long id, String name, int minimum, int maximum, int inclusive) {
        this.id = id;
        this.name = name;
        this.minimum = minimum;
        this.maximum = maximum;
        this.inclusive = inclusive;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAztecChoiceGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getInclusive() {
        return inclusive;
    }

    public void setInclusive(int inclusive) {
        this.inclusive = inclusive;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AztecChoice> getAztecChoiceList() {
        // The query runs outside the lock. The recheck keeps the first stored list if threads
        // race, so every later caller sees the same list.
        if (aztecChoiceList == null) {
            __throwIfDetached();
            AztecChoiceDao targetDao = daoSession.getAztecChoiceDao();
            // Needs a non-null id, because it is unboxed to long here.
            List<AztecChoice> aztecChoiceListNew = targetDao._queryAztecChoiceGroup_AztecChoiceList(id);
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
        aztecChoiceList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ChoiceGroupDisplayRecord> getDisplayRecordList() {
        if (displayRecordList == null) {
            __throwIfDetached();
            ChoiceGroupDisplayRecordDao targetDao = daoSession.getChoiceGroupDisplayRecordDao();
            List<ChoiceGroupDisplayRecord> displayRecordListNew = targetDao._queryAztecChoiceGroup_DisplayRecordList(id);
            synchronized (this) {
                if(displayRecordList == null) {
                    displayRecordList = displayRecordListNew;
                }
            }
        }
        return displayRecordList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDisplayRecordList() {
        displayRecordList = null;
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
