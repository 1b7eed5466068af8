package com.ixvonor.data;

import com.obtavo.txdvenues.adapters.MenuItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "MENU_DISPLAY_GROUP".
 */
public class MenuDisplayGroup {

    private String id;
    private long displayGroupId;
    private String menuUid;
    private String name;
    private int sortOrder;
    /**
     * canOrder and canPlaceOrder are plain ints, stored and read unchanged. isCanPlaceOrder counts
     * only the value 1 as true.
     */
    private int canOrder;
    private int canPlaceOrder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuDisplayGroupDao myDao;

    /**
     * A null value means the relation has not been loaded yet, or has been reset.
     */
    private List<MenuDisplayGroupItem> menuDisplayGroupItemList;

    public MenuDisplayGroup() {
    }

    public MenuDisplayGroup(String id, long displayGroupId, String menuUid, String name, int sortOrder, int canOrder, int canPlaceOrder) {
        this.id = id;
        this.displayGroupId = displayGroupId;
        this.menuUid = menuUid;
        this.name = name;
        this.sortOrder = sortOrder;
        this.canOrder = canOrder;
        this.canPlaceOrder = canPlaceOrder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuDisplayGroupDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDisplayGroupId() {
        return displayGroupId;
    }

    public void setDisplayGroupId(long displayGroupId) {
        this.displayGroupId = displayGroupId;
    }

    public String getMenuUid() {
        return menuUid;
    }

    public void setMenuUid(String menuUid) {
        this.menuUid = menuUid;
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

    public int getCanOrder() {
        return canOrder;
    }

    public void setCanOrder(int canOrder) {
        this.canOrder = canOrder;
    }

    public int getCanPlaceOrder() {
        return canPlaceOrder;
    }

    public void setCanPlaceOrder(int canPlaceOrder) {
        this.canPlaceOrder = canPlaceOrder;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuDisplayGroupItem> getMenuDisplayGroupItemList() {
        if (menuDisplayGroupItemList == null) {
            // This throws DaoException when the entity was never given a session, so a detached
            // group cannot lazily load its items.
            __throwIfDetached();
            MenuDisplayGroupItemDao targetDao = daoSession.getMenuDisplayGroupItemDao();
            // The query runs outside the lock. Two threads may both query, but only the first
            // result is kept and both return that same list.
            List<MenuDisplayGroupItem> menuDisplayGroupItemListNew = targetDao._queryMenuDisplayGroup_MenuDisplayGroupItemList(id);
            synchronized (this) {
                if(menuDisplayGroupItemList == null) {
                    menuDisplayGroupItemList = menuDisplayGroupItemListNew;
                }
            }
        }
        return menuDisplayGroupItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenuDisplayGroupItemList() {
        menuDisplayGroupItemList = null;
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

    public boolean isCanPlaceOrder() {
        // Only exactly 1 is true. Any other value, including 2 or -1, is false.
        return canPlaceOrder == 1;
    }

    /** Whether the filters leave none of the group's products. */
    public static boolean isNullOffering(MenuDisplayGroup group, List<DaoFilterSetting> filters, boolean applyFilters) {
        // With filtering switched off, a group is never reported as empty.
        if (!applyFilters) {
            return false;
        }
        // The copy means applyFilters never receives the cached relation list itself.
        List<MenuDisplayGroupItem> items = new ArrayList<>(group.getMenuDisplayGroupItemList());
        int products = countProducts(items);
        MenuItemListAdapter.applyFilters(items, filters);
        // A group that had no products before filtering is not reported. Example: 3 products
        // filtered to 0 gives true, while 0 products gives false. Sub-headers, text, images and
        // links are never counted.
        return products > 0 && countProducts(items) == 0;
    }

    private static int countProducts(List<MenuDisplayGroupItem> items) {
        int count = 0;
        for (MenuDisplayGroupItem item : items) {
            if (item.isProduct()) {
                count++;
            }
        }
        return count;
    }
}
