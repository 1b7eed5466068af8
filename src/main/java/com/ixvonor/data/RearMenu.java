package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "REAR_MENU".
 */
public class RearMenu {

    private Long id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RearMenuDao myDao;

    /**
     * Null until first read; getRearMenuItems fills it from the database and resetRearMenuItems
     * clears it again.
     */
    private List<RearMenuItem> rearMenuItems;

    public RearMenu() {
    }

    public RearMenu(Long id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getRearMenuDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<RearMenuItem> getRearMenuItems() {
        if (rearMenuItems == null) {
            // Only the first read needs the session; a list already loaded or passed to the
            // constructor is returned even when detached.
            __throwIfDetached();
            RearMenuItemDao targetDao = daoSession.getRearMenuItemDao();
            // The target query takes a primitive long, so id must be set before the first read.
            List<RearMenuItem> rearMenuItemsNew = targetDao._queryRearMenu_RearMenuItems(id);
            // Two threads may both run the query, but only the first result is kept, so every
            // caller sees the same list.
            synchronized (this) {
                if(rearMenuItems == null) {
                    rearMenuItems = rearMenuItemsNew;
                }
            }
        }
        return rearMenuItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRearMenuItems() {
        rearMenuItems = null;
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

    public RearMenu(Long id, List<RearMenuItem> rearMenuItems) {
        this.id = id;
        this.rearMenuItems = rearMenuItems;
    }
}
