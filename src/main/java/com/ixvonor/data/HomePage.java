package com.ixvonor.data;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "HOME_PAGE".
 */
public class HomePage {

    private Long id;
    private String headerImageURL;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient HomePageDao myDao;

    /**
     * Loaded lazily and cached. It stays as loaded until resetBanners, even if banner rows change.
     */
    private List<Banner> banners;

    public HomePage() {
    }

    public HomePage(Long id, String headerImageURL) {
        this.id = id;
        this.headerImageURL = headerImageURL;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHomePageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHeaderImageURL() {
        return headerImageURL;
    }

    public void setHeaderImageURL(String headerImageURL) {
        this.headerImageURL = headerImageURL;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Banner> getBanners() {
        if (banners == null) {
            // Requires an attached entity and throws DaoException otherwise.
            __throwIfDetached();
            BannerDao targetDao = daoSession.getBannerDao();
            // The query runs outside the lock. If another thread stored a list in the meantime,
            // that list is kept and this result is dropped.
            List<Banner> bannersNew = targetDao._queryHomePage_Banners(id);
            synchronized (this) {
                if(banners == null) {
                    banners = bannersNew;
                }
            }
        }
        return banners;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBanners() {
        // The next getBanners call queries again. This uses the same monitor as the store in
        // getBanners.
        banners = null;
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
