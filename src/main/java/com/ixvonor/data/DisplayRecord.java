package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DISPLAY_RECORD".
 */
public class DisplayRecord {

    /**
     * Primary key of DISPLAY_RECORD. It is TEXT and set by the caller, never generated on insert.
     * While it is null the DAO reports that the entity has no key.
     */
    private String uid;
    private long displayRecordId;
    private String displayName;
    private String displayDescription;
    private String productUId;
    private Integer calories;
    private String imageURL;
    private String choiceImage;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DisplayRecordDao myDao;

    /**
     * Cached to-one target. It is valid only while aztecProduct__resolvedKey still matches
     * productUId.
     */
    private AztecProduct aztecProduct;

    /**
     * The productUId that the cached aztecProduct was loaded for. Null means nothing has been
     * resolved yet.
     */
    private transient String aztecProduct__resolvedKey;

    /**
     * Null means not loaded yet. The first getKeywordList fills it, and resetKeywordList clears
     * it.
     */
    private List<Keyword> keywordList;

    public DisplayRecord() {
    }

    public DisplayRecord(String uid, long displayRecordId, String displayName, String displayDescription, String productUId, Integer calories, String imageURL, String choiceImage) {
        this.uid = uid;
        this.displayRecordId = displayRecordId;
        this.displayName = displayName;
        this.displayDescription = displayDescription;
        this.productUId = productUId;
        this.calories = calories;
        this.imageURL = imageURL;
        this.choiceImage = choiceImage;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update, refresh and the lazy getters then
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getDisplayRecordDao() : null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getDisplayRecordId() {
        return displayRecordId;
    }

    public void setDisplayRecordId(long displayRecordId) {
        this.displayRecordId = displayRecordId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public String getProductUId() {
        return productUId;
    }

    public void setProductUId(String productUId) {
        this.productUId = productUId;
    }

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getChoiceImage() {
        return choiceImage;
    }

    public void setChoiceImage(String choiceImage) {
        this.choiceImage = choiceImage;
    }

    /** To-one relationship, resolved on first access. */
    public AztecProduct getAztecProduct() {
        String __key = this.productUId;
        // Reloads when nothing has been resolved or the cached key is not the same String
        // reference as productUId. setAztecProduct stores that same reference, so it needs no
        // reload.
        if (aztecProduct__resolvedKey == null || aztecProduct__resolvedKey != __key) {
            __throwIfDetached();
            AztecProductDao targetDao = daoSession.getAztecProductDao();
            // The load runs outside the lock, so two threads may both load. The last one to take
            // the lock wins.
            AztecProduct aztecProductNew = targetDao.load(__key);
            synchronized (this) {
                aztecProduct = aztecProductNew;
            	aztecProduct__resolvedKey = __key;
            }
        }
        return aztecProduct;
    }

    public void setAztecProduct(AztecProduct aztecProduct) {
        synchronized (this) {
            this.aztecProduct = aztecProduct;
            // Setting the product also rewrites the foreign key. Passing null clears productUId as
            // well.
            productUId = aztecProduct == null ? null : aztecProduct.getId();
            aztecProduct__resolvedKey = productUId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Keyword> getKeywordList() {
        if (keywordList == null) {
            __throwIfDetached();
            KeywordDao targetDao = daoSession.getKeywordDao();
            // The query runs outside the lock, so concurrent first calls may each query.
            List<Keyword> keywordListNew = targetDao._queryDisplayRecord_KeywordList(uid);
            synchronized (this) {
                // Double check, so the list stored by whichever thread got here first is kept and
                // every caller shares it.
                if(keywordList == null) {
                    keywordList = keywordListNew;
                }
            }
        }
        return keywordList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetKeywordList() {
        keywordList = null;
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
     * Applies to entities built with a constructor and not yet inserted or loaded through a DAO.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
