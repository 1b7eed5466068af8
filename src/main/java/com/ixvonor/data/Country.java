package com.ixvonor.data;

import com.alnomex.filtering.FilterHelper;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Entity mapped to table "COUNTRY".
 */
public class Country {

    /**
     * This value is the key that venues are fetched by.
     */
    private String countryCode;
    private String name;
    private int sortOrder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CountryDao myDao;

    private List<Venue> venues;

    public Country() {
    }

    public Country(String countryCode, String name, int sortOrder) {
        this.countryCode = countryCode;
        this.name = name;
        this.sortOrder = sortOrder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCountryDao() : null;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Venue> getVenues() {
        if (venues == null) {
            __throwIfDetached();
            VenueDao targetDao = daoSession.getVenueDao();
            // Venues are matched on this country code.
            List<Venue> venuesNew = targetDao._queryCountry_Venues(countryCode);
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

    /** The country's venues, filtered as the venue list's filters say, coming-soon ones first or last, grouped by county when asked. */
    public List<Venue> getSortedVenues(int grouping, boolean comingSoonFirst, List<ServiceMode> serviceModes, Map<Long, List<Long>> venuesIdsWithFilters) {
        // Needs an attached entity, since it queries through the session's VenueDao.
        __throwIfDetached();
        QueryBuilder queryBuilder = daoSession.getVenueDao().queryBuilder().where(VenueDao.Properties.CountryCode.eq(countryCode));
        // Filters are added to the same builder before any ordering, so they narrow the country's
        // venues rather than replace the country condition.
        FilterHelper.applyFilters(queryBuilder, serviceModes, venuesIdsWithFilters);
        if (comingSoonFirst) {
            // Coming-soon status is the primary sort key. County and name only break ties within
            // it.
            queryBuilder.orderDesc(VenueDao.Properties.IsComingSoon);
        } else {
            queryBuilder.orderAsc(VenueDao.Properties.IsComingSoon);
        }
        // Only a grouping of 1 orders by county; any other value skips it.
        if (grouping == 1) {
            queryBuilder.orderAsc(VenueDao.Properties.County);
        }
        // Name is the final tie-break, and the list is fetched fresh on every call rather than
        // cached like getVenues.
        return queryBuilder.orderAsc(VenueDao.Properties.Name).list();
    }
}
