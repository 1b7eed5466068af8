/*
 * Row of AZTEC_PRODUCT with two lazily resolved relations: the division named by its numeric
 * division field, and the portions whose PRODUCT_UID equals this product's id. Both relations load
 * through the DaoSession that AztecProductDao sets via __setDaoSession, so a product built with
 * new and never loaded or inserted throws DaoException when either is read. The division is cached
 * together with the key it was loaded for and reloaded when that key changes. The portion list is
 * cached until resetAztecPortionList clears it. getPortionById and isUnavailable both read that
 * cached list.
 */
package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "AZTEC_PRODUCT".
 */
public class AztecProduct {

    private String id;
    private Long productId;
    private String eposName;
    /**
     * Foreign key to AztecDivision's id; a primitive, so every product refers to some division
     * number even when no such row exists.
     */
    private long division;
    private long defaultCourseId;
    private boolean showCourseDialog;
    private boolean isOutOfStock;
    private Integer minAge;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AztecProductDao myDao;

    /**
     * Cached result of the last division lookup; it can be null if no division row matched.
     */
    private AztecDivision aztecDivision;

    /**
     * The division key that aztecDivision was loaded for; null means no lookup has happened yet.
     */
    private transient Long aztecDivision__resolvedKey;

    /**
     * Null means not loaded yet; the first getAztecPortionList call fills it.
     */
    private List<AztecPortion> aztecPortionList;

    public AztecProduct() {
    }

    public AztecProduct(String id, Long productId, String eposName, long division, long defaultCourseId, boolean showCourseDialog, boolean isOutOfStock, Integer minAge) {
        this.id = id;
        this.productId = productId;
        this.eposName = eposName;
        this.division = division;
        this.defaultCourseId = defaultCourseId;
        this.showCourseDialog = showCourseDialog;
        this.isOutOfStock = isOutOfStock;
        this.minAge = minAge;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Caches this product's own DAO so delete, update and refresh need no lookup; a null
        // session detaches the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAztecProductDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getEposName() {
        return eposName;
    }

    public void setEposName(String eposName) {
        this.eposName = eposName;
    }

    public long getDivision() {
        return division;
    }

    public void setDivision(long division) {
        this.division = division;
    }

    public long getDefaultCourseId() {
        return defaultCourseId;
    }

    public void setDefaultCourseId(long defaultCourseId) {
        this.defaultCourseId = defaultCourseId;
    }

    public boolean getShowCourseDialog() {
        return showCourseDialog;
    }

    public void setShowCourseDialog(boolean showCourseDialog) {
        this.showCourseDialog = showCourseDialog;
    }

    public boolean getIsOutOfStock() {
        return isOutOfStock;
    }

    public void setIsOutOfStock(boolean isOutOfStock) {
        this.isOutOfStock = isOutOfStock;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    /** To-one relationship, resolved on first access. */
    public AztecDivision getAztecDivision() {
        // Comparing the current division with the key of the last lookup lets a later setDivision
        // invalidate the cache: loaded for 5, then setDivision(7), and the next call loads 7.
        long __key = this.division;
        if (aztecDivision__resolvedKey == null || !aztecDivision__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AztecDivisionDao targetDao = daoSession.getAztecDivisionDao();
            // load returns null when no division has this id, and that null is cached for the key
            // like any other result.
            AztecDivision aztecDivisionNew = targetDao.load(__key);
            // Entity and key are stored together under the lock, so another thread never sees a
            // division paired with the wrong key.
            synchronized (this) {
                aztecDivision = aztecDivisionNew;
            	aztecDivision__resolvedKey = __key;
            }
        }
        return aztecDivision;
    }

    public void setAztecDivision(AztecDivision aztecDivision) {
        // Refused because division is a primitive and cannot represent "no division".
        if (aztecDivision == null) {
            throw new DaoException("To-one property 'division' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.aztecDivision = aztecDivision;
            // Unboxes the division's Long id, so the division must already have an id; setting the
            // resolved key too means the next get returns this object without a query.
            division = aztecDivision.getId();
            aztecDivision__resolvedKey = division;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AztecPortion> getAztecPortionList() {
        // Each thread that finds the list empty may run the query; only the first result to arrive
        // is kept.
        if (aztecPortionList == null) {
            __throwIfDetached();
            AztecPortionDao targetDao = daoSession.getAztecPortionDao();
            // The relation matches each portion's PRODUCT_UID against this product's text id.
            List<AztecPortion> aztecPortionListNew = targetDao._queryAztecProduct_AztecPortionList(id);
            synchronized (this) {
                // Re-checked inside the lock so a list another thread already stored is not
                // replaced.
                if(aztecPortionList == null) {
                    aztecPortionList = aztecPortionListNew;
                }
            }
        }
        return aztecPortionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAztecPortionList() {
        // The next getAztecPortionList runs the query again; edits to portions are only seen
        // through a fresh list.
        aztecPortionList = null;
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

    /**
     * Guards every session-backed call; myDao is only set through __setDaoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Linear scan of the lazily loaded portions; returns the first portion with this number, or
     * null if none has it, and throws if the product is detached and its list is not yet loaded.
     */
    public AztecPortion getPortionById(int portionId) {
        for (AztecPortion portion : getAztecPortionList()) {
            if (portion.getPortionId() == portionId) {
                return portion;
            }
        }
        return null;
    }

    /** A product without portions cannot be ordered. */
    public static boolean isUnavailable(AztecProduct product) {
        // Triggers the portion query if the list is not yet loaded, so the product must be
        // attached or the list already cached.
        return product.getAztecPortionList().isEmpty();
    }
}
