package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "AZTEC_SALES_AREA".
 */
public class AztecSalesArea {

    /**
     * Row of AZTEC_SALES_AREA. The id is null until the row is inserted; the DAO then writes the
     * SQLite row id back into it.
     */
    private Long id;
    private String name;
    private String displayName;
    /**
     * The column is NOT NULL, so a wait time that was never set is stored as 0, not null.
     */
    private int waitTime;
    private long venueId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AztecSalesAreaDao myDao;

    /**
     * A null value means the list has not been loaded yet, or was reset. It does not mean the area
     * has no menus.
     */
    private List<Menu> menus;

    private List<AztecTable> tables;

    public AztecSalesArea() {
    }

    public AztecSalesArea(Long id, String name, String displayName, int waitTime, long venueId) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.waitTime = waitTime;
        this.venueId = venueId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, so delete, update, refresh and the relation
        // getters throw until the entity is attached again.
        myDao = daoSession != null ? daoSession.getAztecSalesAreaDao() : null;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Menu> getMenus() {
        if (menus == null) {
            // This throws DaoException when the entity was never attached, before daoSession is
            // dereferenced.
            __throwIfDetached();
            MenuDao targetDao = daoSession.getMenuDao();
            // The query runs outside the lock, so two threads may both query. Only the first
            // result is stored, and every caller after that sees the same list instance.
            List<Menu> menusNew = targetDao._queryAztecSalesArea_Menus(id);
            synchronized (this) {
                if(menus == null) {
                    menus = menusNew;
                }
            }
        }
        return menus;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenus() {
        menus = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AztecTable> getTables() {
        if (tables == null) {
            __throwIfDetached();
            AztecTableDao targetDao = daoSession.getAztecTableDao();
            List<AztecTable> tablesNew = targetDao._queryAztecSalesArea_Tables(id);
            synchronized (this) {
                if(tables == null) {
                    tables = tablesNew;
                }
            }
        }
        return tables;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTables() {
        tables = null;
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

    /**
     * This is a linear scan over the cached menus. It triggers the lazy load, so it throws when
     * the entity is detached. Menus with a null id are skipped rather than unboxed. It returns
     * null when nothing matches.
     */
    public Menu getMenuById(long menuId) {
        for (Menu menu : getMenus()) {
            if (menu.getMenuId() != null && menu.getMenuId() == menuId) {
                return menu;
            }
        }
        return null;
    }
}
