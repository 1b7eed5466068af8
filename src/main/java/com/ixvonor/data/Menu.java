package com.ixvonor.data;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "MENU".
 */
public class Menu {

    /**
     * The to-many list is queried by this value. Changing it after the list is loaded leaves a
     * stale list until resetMenuDisplayGroupList is called.
     */
    private String id;
    private Long menuId;
    private long salesAreaId;
    private String name;
    private String description;
    private String image;
    private int sortOrder;
    private boolean canOrder;
    private Date created;
    private Date updated;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuDao myDao;

    /**
     * Null means not yet loaded. The list is filled on the next getMenuDisplayGroupList call.
     */
    private List<MenuDisplayGroup> menuDisplayGroupList;

    public Menu() {
    }

    public Menu(String id, Long menuId, long salesAreaId, String name, String description, String image, int sortOrder, boolean canOrder, Date created, Date updated) {
        this.id = id;
        this.menuId = menuId;
        this.salesAreaId = salesAreaId;
        this.name = name;
        this.description = description;
        this.image = image;
        this.sortOrder = sortOrder;
        this.canOrder = canOrder;
        this.created = created;
        this.updated = updated;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. myDao becomes null, and delete, update and refresh
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getMenuDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public long getSalesAreaId() {
        return salesAreaId;
    }

    public void setSalesAreaId(long salesAreaId) {
        this.salesAreaId = salesAreaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean getCanOrder() {
        return canOrder;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuDisplayGroup> getMenuDisplayGroupList() {
        if (menuDisplayGroupList == null) {
            // Only checked when nothing is cached. A list that is already loaded is still returned
            // after detaching.
            __throwIfDetached();
            MenuDisplayGroupDao targetDao = daoSession.getMenuDisplayGroupDao();
            // The query runs outside the lock, so concurrent first callers may each query. The
            // check below keeps only the first result, so all callers share one list.
            List<MenuDisplayGroup> menuDisplayGroupListNew = targetDao._queryMenu_MenuDisplayGroupList(id);
            synchronized (this) {
                if(menuDisplayGroupList == null) {
                    menuDisplayGroupList = menuDisplayGroupListNew;
                }
            }
        }
        return menuDisplayGroupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenuDisplayGroupList() {
        menuDisplayGroupList = null;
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

    public MenuDisplayGroup getMenuGroupById(long displayGroupId) {
        // Loads the list on first use, so this throws DaoException on a detached Menu with nothing
        // cached. It returns the first group with a matching id, or null if none match.
        for (MenuDisplayGroup group : getMenuDisplayGroupList()) {
            if (group.getDisplayGroupId() == displayGroupId) {
                return group;
            }
        }
        return null;
    }
}
