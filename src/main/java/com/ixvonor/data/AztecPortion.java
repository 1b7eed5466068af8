package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "AZTEC_PORTION".
 */
public class AztecPortion {

    /**
     * Text primary key; it must be set before insert, because the DAO never derives it from the
     * row id.
     */
    private String id;
    private String name;
    private int portionId;
    private String productUId;
    private Float price;
    private Float supplementPrice;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AztecPortionDao myDao;

    /**
     * Null means not yet loaded; an empty list means loaded with no matching rows.
     */
    private List<PortionChoiceGroupDisplay> portionChoiceGroupDisplayList;

    public AztecPortion() {
    }

    public AztecPortion(String id, String name, int portionId, String productUId, Float price, Float supplementPrice) {
        this.id = id;
        this.name = name;
        this.portionId = portionId;
        this.productUId = productUId;
        this.price = price;
        this.supplementPrice = supplementPrice;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, update, refresh and uncached
        // lazy loads throw DaoException.
        myDao = daoSession != null ? daoSession.getAztecPortionDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPortionId() {
        return portionId;
    }

    public void setPortionId(int portionId) {
        this.portionId = portionId;
    }

    public String getProductUId() {
        return productUId;
    }

    public void setProductUId(String productUId) {
        this.productUId = productUId;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getSupplementPrice() {
        return supplementPrice;
    }

    public void setSupplementPrice(Float supplementPrice) {
        this.supplementPrice = supplementPrice;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PortionChoiceGroupDisplay> getPortionChoiceGroupDisplayList() {
        // The query runs outside the lock, so two threads may both query; the recheck keeps
        // whichever list was stored first.
        if (portionChoiceGroupDisplayList == null) {
            __throwIfDetached();
            PortionChoiceGroupDisplayDao targetDao = daoSession.getPortionChoiceGroupDisplayDao();
            // Matches display rows by this portion's id; the entity must be attached unless the
            // list is already cached.
            List<PortionChoiceGroupDisplay> portionChoiceGroupDisplayListNew = targetDao._queryAztecPortion_PortionChoiceGroupDisplayList(id);
            synchronized (this) {
                if(portionChoiceGroupDisplayList == null) {
                    portionChoiceGroupDisplayList = portionChoiceGroupDisplayListNew;
                }
            }
        }
        return portionChoiceGroupDisplayList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPortionChoiceGroupDisplayList() {
        portionChoiceGroupDisplayList = null;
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
     * Same value as getName, null included.
     */
    public String getDisplayName() {
        return name;
    }
}
