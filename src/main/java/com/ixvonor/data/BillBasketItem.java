package com.ixvonor.data;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "BILL_BASKET_ITEM".
 */
public class BillBasketItem {

    /**
     * This entity has no Long id field. accountId is the only identifier it carries.
     */
    private long accountId;
    private int tableNumber;
    /**
     * These are stored as double, so arithmetic on them is approximate; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double accountTotal;
    private double outstandingBalanceToPay;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BillBasketItemDao myDao;

    public BillBasketItem() {
    }

    public BillBasketItem(long accountId, int tableNumber, double accountTotal, double outstandingBalanceToPay) {
        this.accountId = accountId;
        this.tableNumber = tableNumber;
        this.accountTotal = accountTotal;
        this.outstandingBalanceToPay = outstandingBalanceToPay;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, so delete, update and refresh throw until the
        // entity is attached again.
        myDao = daoSession != null ? daoSession.getBillBasketItemDao() : null;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public double getAccountTotal() {
        return accountTotal;
    }

    public void setAccountTotal(double accountTotal) {
        this.accountTotal = accountTotal;
    }

    public double getOutstandingBalanceToPay() {
        return outstandingBalanceToPay;
    }

    public void setOutstandingBalanceToPay(double outstandingBalanceToPay) {
        this.outstandingBalanceToPay = outstandingBalanceToPay;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // When the entity was never attached, this throws DaoException before myDao is used.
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

    /**
     * All three active operations depend on this check. It tests myDao, not daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
