/*
 * Holds one REAR_MENU_ITEM row as a plain bean with no DAO session of its own. rearMenuId holds
 * the id of the RearMenu it belongs to, and RearMenu loads its items by that id, ordered by index.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "REAR_MENU_ITEM".
 */
public class RearMenuItem {

    private Long id;
    /**
     * Sort key within a menu; RearMenuItemDao orders a menu's items by it in ascending order, so
     * items with index 0, 1 and 2 are listed in that order.
     */
    private int index;
    private String url;
    private String title;
    private String item;
    private boolean visible;
    private boolean requireLogin;
    private String icon;
    private String selectedIcon;
    /**
     * A primitive long, so it is never null; a new item holds 0 until it is set, and the table
     * stores it in a NOT NULL column.
     */
    private long rearMenuId;

    public RearMenuItem() {
    }

    /**
     * Argument order follows the table's column order, which RearMenuItemDao.readEntity relies on
     * when it passes cursor values by position.
     */
    public RearMenuItem(Long id, int index, String url, String title, String item, boolean visible, boolean requireLogin, String icon, String selectedIcon, long rearMenuId) {
        this.id = id;
        this.index = index;
        this.url = url;
        this.title = title;
        this.item = item;
        this.visible = visible;
        this.requireLogin = requireLogin;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.rearMenuId = rearMenuId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public long getRearMenuId() {
        return rearMenuId;
    }

    public void setRearMenuId(long rearMenuId) {
        this.rearMenuId = rearMenuId;
    }
}
