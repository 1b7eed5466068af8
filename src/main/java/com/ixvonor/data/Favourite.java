package com.ixvonor.data;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FAVOURITE".
 */
public class Favourite {
    /**
     * BOOKMARKED_DATE holds epoch milliseconds, and a null date is stored as NULL.
     */
    private Date bookmarkedDate;

    private Long id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FavouriteDao myDao;

    /**
     * This is a cached to-one target. It shares this entity's key, so the venue loaded is the one
     * whose _id equals id.
     */
    private Venue venue;

    private transient Long venue__resolvedKey;

    public Favourite() {
    }

    public Favourite(Date bookmarkedDate, Long id) {
        this.bookmarkedDate = bookmarkedDate;
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFavouriteDao() : null;
    }

    public Date getBookmarkedDate() {
        return bookmarkedDate;
    }

    public void setBookmarkedDate(Date bookmarkedDate) {
        this.bookmarkedDate = bookmarkedDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** To-one relationship, resolved on first access. */
    public Venue getVenue() {
        Long __key = this.id;
        // Reloads whenever id differs from the key last resolved, so a later setId is picked up on
        // the next get.
        if (venue__resolvedKey == null || !venue__resolvedKey.equals(__key)) {
            __throwIfDetached();
            VenueDao targetDao = daoSession.getVenueDao();
            Venue venueNew = targetDao.load(__key);
            // The load runs outside the lock. Only the paired write of venue and its resolved key
            // is guarded, so neither is seen without the other.
            synchronized (this) {
                venue = venueNew;
            	venue__resolvedKey = __key;
            }
        }
        return venue;
    }

    public void setVenue(Venue venue) {
        synchronized (this) {
            this.venue = venue;
            // The favourite's primary key is the venue's id, so this also replaces id. A null
            // venue leaves id null.
            id = venue == null ? null : venue.getId();
            venue__resolvedKey = id;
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
