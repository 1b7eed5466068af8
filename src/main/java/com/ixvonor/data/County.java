package com.ixvonor.data;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "COUNTY".
 */
public class County {

    private String county;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CountyDao myDao;

    private List<Venue> venues;

    /**
     * Not mapped to any column; CountyDao reads and writes only COUNTY, so this value is never
     * stored and is not restored on load.
     */
    public LatLngBounds countyVenuesBounds;

    public County() {
    }

    public County(String county) {
        this.county = county;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; getVenues, update, delete and refresh then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getCountyDao() : null;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Venue> getVenues() {
        // The cached list is tied to the county string at first load; after setCounty it stays as
        // it was until resetVenues.
        if (venues == null) {
            __throwIfDetached();
            VenueDao targetDao = daoSession.getVenueDao();
            // The query runs outside the lock, so two threads may both query; only the first
            // result is kept and the other is dropped.
            List<Venue> venuesNew = targetDao._queryCounty_Venues(county);
            synchronized (this) {
                if(venues == null) {
                    venues = venuesNew;
                }
            }
        }
        return venues;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVenues() {
        venues = null;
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
