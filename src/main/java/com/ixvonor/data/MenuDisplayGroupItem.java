/*
 * Holds one row of MENU_DISPLAY_GROUP_ITEM as a greenDAO entity: getters and setters for each
 * column, a lazily loaded DisplayRecord looked up by displayRecordUId, and active delete, update
 * and refresh that delegate to the DAO. The DAO must first attach the item through
 * __setDaoSession; until then the relation getter and the active operations throw DaoException.
 * The is... methods classify the row by its itemType string, ignoring case, and getProductId
 * parses a number from the front of the display record uid.
 */
package com.ixvonor.data;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "MENU_DISPLAY_GROUP_ITEM".
 */
public class MenuDisplayGroupItem {

    private String id;
    /**
     * Uid of the owning group; the group's item-list query matches on this value.
     */
    private String menuDisplayGroupUid;
    private Long menuId;
    private long itemId;
    private int sortOrder;
    private Long upsellGroupId;
    private String itemType;
    private String text;
    private String imageURL;
    private int imageHeight;
    private int imageWidth;
    /**
     * Key of the DisplayRecord this item points to; assigning a new String here makes the next
     * getDisplayRecord load again.
     */
    private String displayRecordUId;
    private int defaultPortionId;
    private String linkType;
    private Long linkMenu;
    private Long linkGroup;
    private Long linkItem;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuDisplayGroupItemDao myDao;

    /**
     * Cached result of the to-one lookup; only reused while displayRecord__resolvedKey is the same
     * reference as displayRecordUId.
     */
    private DisplayRecord displayRecord;

    /**
     * The uid that displayRecord was loaded for; null means nothing is resolved yet. Transient, so
     * it is not kept across serialization.
     */
    private transient String displayRecord__resolvedKey;

    public MenuDisplayGroupItem() {
    }

    /**
     * Parameter order is the table's column order, which MenuDisplayGroupItemDao.readEntity relies
     * on when calling it.
     */
    public MenuDisplayGroupItem(String id, String menuDisplayGroupUid, Long menuId, long itemId, int sortOrder, Long upsellGroupId, String itemType, String text, String imageURL, int imageHeight, int imageWidth, String displayRecordUId, int defaultPortionId, String linkType, Long linkMenu, Long linkGroup, Long linkItem) {
        this.id = id;
        this.menuDisplayGroupUid = menuDisplayGroupUid;
        this.menuId = menuId;
        this.itemId = itemId;
        this.sortOrder = sortOrder;
        this.upsellGroupId = upsellGroupId;
        this.itemType = itemType;
        this.text = text;
        this.imageURL = imageURL;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.displayRecordUId = displayRecordUId;
        this.defaultPortionId = defaultPortionId;
        this.linkType = linkType;
        this.linkMenu = linkMenu;
        this.linkGroup = linkGroup;
        this.linkItem = linkItem;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the item: myDao becomes null and the guarded methods throw.
        myDao = daoSession != null ? daoSession.getMenuDisplayGroupItemDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuDisplayGroupUid() {
        return menuDisplayGroupUid;
    }

    public void setMenuDisplayGroupUid(String menuDisplayGroupUid) {
        this.menuDisplayGroupUid = menuDisplayGroupUid;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getUpsellGroupId() {
        return upsellGroupId;
    }

    public void setUpsellGroupId(Long upsellGroupId) {
        this.upsellGroupId = upsellGroupId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getDisplayRecordUId() {
        return displayRecordUId;
    }

    public void setDisplayRecordUId(String displayRecordUId) {
        this.displayRecordUId = displayRecordUId;
    }

    public int getDefaultPortionId() {
        return defaultPortionId;
    }

    public void setDefaultPortionId(int defaultPortionId) {
        this.defaultPortionId = defaultPortionId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public Long getLinkMenu() {
        return linkMenu;
    }

    public void setLinkMenu(Long linkMenu) {
        this.linkMenu = linkMenu;
    }

    public Long getLinkGroup() {
        return linkGroup;
    }

    public void setLinkGroup(Long linkGroup) {
        this.linkGroup = linkGroup;
    }

    public Long getLinkItem() {
        return linkItem;
    }

    public void setLinkItem(Long linkItem) {
        this.linkItem = linkItem;
    }

    /** To-one relationship, resolved on first access. */
    public DisplayRecord getDisplayRecord() {
        // The key is read once into a local so the load and the recorded key refer to the same
        // value.
        String __key = this.displayRecordUId;
        // The check uses != on String references, so a uid replaced by a different String object
        // triggers a new load even when its text is unchanged; with a null uid the resolved key
        // stays null and every call goes through the load path again.
        if (displayRecord__resolvedKey == null || displayRecord__resolvedKey != __key) {
            // Loading needs the session, so a detached item throws here even when its uid is null.
            __throwIfDetached();
            DisplayRecordDao targetDao = daoSession.getDisplayRecordDao();
            DisplayRecord displayRecordNew = targetDao.load(__key);
            synchronized (this) {
                // The load runs outside the lock; only storing the record together with its key is
                // synchronized, so a reader never sees one updated without the other.
                displayRecord = displayRecordNew;
            	displayRecord__resolvedKey = __key;
            }
        }
        return displayRecord;
    }

    public void setDisplayRecord(DisplayRecord displayRecord) {
        synchronized (this) {
            this.displayRecord = displayRecord;
            // Setting a record also rewrites the foreign key and marks it resolved, so
            // getDisplayRecord returns this object without a query; null clears both.
            displayRecordUId = displayRecord == null ? null : displayRecord.getUid();
            displayRecord__resolvedKey = displayRecordUId;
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
        // myDao is set only by __setDaoSession with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public boolean isSubHeader() {
        // equalsIgnoreCase on a null itemType returns false, so an item without a type is none of
        // these kinds; "SUBHEADER" and "subHeader" both match.
        return "subHeader".equalsIgnoreCase(itemType);
    }

    public boolean isTextField() {
        return "textField".equalsIgnoreCase(itemType);
    }

    public boolean isImage() {
        return "image".equalsIgnoreCase(itemType);
    }

    /**
     * MenuDisplayGroup.isNullOffering counts items with this check before and after filtering.
     */
    public boolean isProduct() {
        return "product".equalsIgnoreCase(itemType);
    }

    public boolean isHyperlink() {
        return "hyperlink".equalsIgnoreCase(itemType);
    }

    /** The product id of a display record uid "productId/displayRecordId". */
    public static long getProductId(MenuDisplayGroupItem item) {
        // Takes the text before the first slash and parses it, e.g. "42/7" gives 42; a uid without
        // a slash is parsed whole, a null uid throws NullPointerException and a non-numeric part
        // throws NumberFormatException.
        return Long.parseLong(item.getDisplayRecordUId().split("/")[0]);
    }
}
