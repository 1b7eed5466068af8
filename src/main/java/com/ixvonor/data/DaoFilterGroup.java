package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DAO_FILTER_GROUP".
 */
public class DaoFilterGroup {

    private Long id;
    private String name;
    private int sortOrder;
    /**
     * Boxed Long, so filterMode may be null, unlike the primitive sortOrder.
     */
    private Long filterMode;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DaoFilterGroupDao myDao;

    /**
     * Cached result of the first getFilterGroupItemList call; it stays as it was until
     * resetFilterGroupItemList.
     */
    private List<DaoFilterGroupItem> filterGroupItemList;

    public DaoFilterGroup() {
    }

    public DaoFilterGroup(Long id, String name, int sortOrder, Long filterMode) {
        this.id = id;
        this.name = name;
        this.sortOrder = sortOrder;
        this.filterMode = filterMode;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity; the relation getter and update, delete and refresh
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getDaoFilterGroupDao() : null;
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

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(Long filterMode) {
        this.filterMode = filterMode;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DaoFilterGroupItem> getFilterGroupItemList() {
        if (filterGroupItemList == null) {
            // A group that was never attached through a session has no DAO, so this throws before
            // any query.
            __throwIfDetached();
            DaoFilterGroupItemDao targetDao = daoSession.getDaoFilterGroupItemDao();
            // Items are looked up by this group's id; the query runs outside the lock, so
            // concurrent callers may each query, but only the first list is kept.
            List<DaoFilterGroupItem> filterGroupItemListNew = targetDao._queryDaoFilterGroup_FilterGroupItemList(id);
            synchronized (this) {
                if(filterGroupItemList == null) {
                    filterGroupItemList = filterGroupItemListNew;
                }
            }
        }
        return filterGroupItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFilterGroupItemList() {
        // The next getter call runs a new query; a list already handed out is not changed.
        filterGroupItemList = null;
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
