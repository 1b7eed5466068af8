package com.ixvonor.data;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DAO_FILTER_SETTING".
 */
public class DaoFilterSetting {

    /**
     * filterId is also the primary key ("_id"), so a setting and the item it refers to share one
     * id.
     */
    private Long filterId;
    private byte[] value;
    private Long filterMode;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DaoFilterSettingDao myDao;

    private DaoFilterGroupItem filter;

    /**
     * Holds the key the filter field was last loaded for. getFilter reloads only when filterId no
     * longer equals it.
     */
    private transient Long filter__resolvedKey;

    public DaoFilterSetting() {
    }

    public DaoFilterSetting(Long filterId, byte[] value, Long filterMode) {
        this.filterId = filterId;
        this.value = value;
        this.filterMode = filterMode;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getDaoFilterSettingDao() : null;
    }

    public Long getFilterId() {
        return filterId;
    }

    public void setFilterId(Long filterId) {
        this.filterId = filterId;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public Long getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(Long filterMode) {
        this.filterMode = filterMode;
    }

    /** To-one relationship, resolved on first access. */
    public DaoFilterGroupItem getFilter() {
        Long __key = this.filterId;
        // The check is true on first access because the resolved key starts as null. While
        // filterId is null, it is true on every call.
        if (filter__resolvedKey == null || !filter__resolvedKey.equals(__key)) {
            // A detached entity throws here before daoSession is used.
            __throwIfDetached();
            DaoFilterGroupItemDao targetDao = daoSession.getDaoFilterGroupItemDao();
            DaoFilterGroupItem filterNew = targetDao.load(__key);
            // The filter and the resolved key are assigned together under the lock; the load
            // itself runs outside it.
            synchronized (this) {
                filter = filterNew;
            	filter__resolvedKey = __key;
            }
        }
        return filter;
    }

    public void setFilter(DaoFilterGroupItem filter) {
        synchronized (this) {
            this.filter = filter;
            // Keeps filterId in step with the object. An item that has no id yet sets filterId to
            // null.
            filterId = filter == null ? null : filter.getId();
            filter__resolvedKey = filterId;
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
