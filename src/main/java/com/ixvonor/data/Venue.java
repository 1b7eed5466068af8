/*
 * Holds one venue's stored fields together with greenDAO relation plumbing and helpers derived
 * from those fields. __setDaoSession attaches the entity; after that the to-one getters load a
 * SpecialPromotion, Currency, RearMenu or HomePage by the matching key field and cache it with the
 * key used, and the to-many getters query images, offers, opening times and service modes once,
 * keeping each list until its reset method clears it. Uncached relation loads and delete, update
 * and refresh throw DaoException while detached. Other helpers build a LatLng, a distance in
 * miles, a Locale, address text, favourite status and an order flag.
 */
package com.ixvonor.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "VENUE".
 */
public class Venue {

    private Long id;
    private String displayImageURL;
    private Long flypaySiteId;

    private String thumbnailURL;

    private String name;

    private String aboutText;
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String postcode;
    private String manager;
    private String email;
    private String telephone;
    private String website;
    private String feedbackURL;
    private String facebook;
    private String twitter;
    private String instagram;
    private String snapchat;
    private Double latitude;
    private Double longitude;
    private boolean canOrder;
    /**
     * Read as a flag only by isVenueCanPlaceOrder, where exactly 1 counts as true and any other
     * number counts as false.
     */
    private int canPlaceOrder;
    private Boolean isComingSoon;
    private String countryCode;
    private String city;
    private String county;
    private String locale;
    private String currencyCode;
    /**
     * Primitive key for the specialPromotion relation; it cannot be null, which is why
     * setSpecialPromotion rejects a null promotion.
     */
    private long specialPromotionId;
    /**
     * Like specialPromotionId, these primitive keys are 0 when never set, and the matching getter
     * then loads with key 0.
     */
    private long rearMenuId;
    private long homePageId;
    private Integer distanceTolerance;
    private String markerUrl;
    private String comingSoonMarkerUrl;
    private String venueRef;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VenueDao myDao;

    private SpecialPromotion specialPromotion;

    /**
     * Key the cached specialPromotion was loaded for; null means never loaded, and a mismatch with
     * specialPromotionId forces a reload.
     */
    private transient Long specialPromotion__resolvedKey;

    private Currency currency;

    private transient String currency__resolvedKey;

    private RearMenu rearMenu;

    private transient Long rearMenu__resolvedKey;

    private HomePage homePage;

    private transient Long homePage__resolvedKey;

    /**
     * Filled lazily by getImages; null means not yet queried or cleared by resetImages.
     */
    private List<VenueImage> images;

    private List<Offer> offers;

    private List<OpeningTime> openingTimes;

    private List<ServiceMode> serviceModes;

    public Venue() {
    }

    /**
     * Takes every column in table order; relations and their resolved keys stay unset, so the
     * first getter call on each one loads it.
     */
    public Venue(Long id, String displayImageURL, Long flypaySiteId, String thumbnailURL, String name, String aboutText, String addressLine1, String addressLine2, String addressLine3, String postcode, String manager, String email, String telephone, String website, String feedbackURL, String facebook, String twitter, String instagram, String snapchat, Double latitude, Double longitude, boolean canOrder, int canPlaceOrder, Boolean isComingSoon, String countryCode, String city, String county, String locale, String currencyCode, long specialPromotionId, long rearMenuId, long homePageId, Integer distanceTolerance, String markerUrl, String comingSoonMarkerUrl, String venueRef) {
        this.id = id;
        this.displayImageURL = displayImageURL;
        this.flypaySiteId = flypaySiteId;
        this.thumbnailURL = thumbnailURL;
        this.name = name;
        this.aboutText = aboutText;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.addressLine3 = addressLine3;
        this.postcode = postcode;
        this.manager = manager;
        this.email = email;
        this.telephone = telephone;
        this.website = website;
        this.feedbackURL = feedbackURL;
        this.facebook = facebook;
        this.twitter = twitter;
        this.instagram = instagram;
        this.snapchat = snapchat;
        this.latitude = latitude;
        this.longitude = longitude;
        this.canOrder = canOrder;
        this.canPlaceOrder = canPlaceOrder;
        this.isComingSoon = isComingSoon;
        this.countryCode = countryCode;
        this.city = city;
        this.county = county;
        this.locale = locale;
        this.currencyCode = currencyCode;
        this.specialPromotionId = specialPromotionId;
        this.rearMenuId = rearMenuId;
        this.homePageId = homePageId;
        this.distanceTolerance = distanceTolerance;
        this.markerUrl = markerUrl;
        this.comingSoonMarkerUrl = comingSoonMarkerUrl;
        this.venueRef = venueRef;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Caching the Venue DAO here is what attaches the entity; passing null detaches it, after
        // which delete, update, refresh and uncached relation loads throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVenueDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDisplayImageURL() {
        return displayImageURL;
    }

    public void setDisplayImageURL(String displayImageURL) {
        this.displayImageURL = displayImageURL;
    }

    public Long getFlypaySiteId() {
        return flypaySiteId;
    }

    public void setFlypaySiteId(Long flypaySiteId) {
        this.flypaySiteId = flypaySiteId;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAboutText() {
        return aboutText;
    }

    public void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFeedbackURL() {
        return feedbackURL;
    }

    public void setFeedbackURL(String feedbackURL) {
        this.feedbackURL = feedbackURL;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getSnapchat() {
        return snapchat;
    }

    public void setSnapchat(String snapchat) {
        this.snapchat = snapchat;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean getCanOrder() {
        return canOrder;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public int getCanPlaceOrder() {
        return canPlaceOrder;
    }

    public void setCanPlaceOrder(int canPlaceOrder) {
        this.canPlaceOrder = canPlaceOrder;
    }

    public Boolean getIsComingSoon() {
        return isComingSoon;
    }

    public void setIsComingSoon(Boolean isComingSoon) {
        this.isComingSoon = isComingSoon;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public long getSpecialPromotionId() {
        return specialPromotionId;
    }

    public void setSpecialPromotionId(long specialPromotionId) {
        this.specialPromotionId = specialPromotionId;
    }

    public long getRearMenuId() {
        return rearMenuId;
    }

    public void setRearMenuId(long rearMenuId) {
        this.rearMenuId = rearMenuId;
    }

    public long getHomePageId() {
        return homePageId;
    }

    public void setHomePageId(long homePageId) {
        this.homePageId = homePageId;
    }

    public Integer getDistanceTolerance() {
        return distanceTolerance;
    }

    public void setDistanceTolerance(Integer distanceTolerance) {
        this.distanceTolerance = distanceTolerance;
    }

    public String getMarkerUrl() {
        return markerUrl;
    }

    public void setMarkerUrl(String markerUrl) {
        this.markerUrl = markerUrl;
    }

    public String getComingSoonMarkerUrl() {
        return comingSoonMarkerUrl;
    }

    public void setComingSoonMarkerUrl(String comingSoonMarkerUrl) {
        this.comingSoonMarkerUrl = comingSoonMarkerUrl;
    }

    public String getVenueRef() {
        return venueRef;
    }

    public void setVenueRef(String venueRef) {
        this.venueRef = venueRef;
    }

    /** To-one relationship, resolved on first access. */
    public SpecialPromotion getSpecialPromotion() {
        // E.g. with promotion 3 cached and specialPromotionId changed to 5, the keys differ, so
        // promotion 5 is loaded and cached under key 5; the next call finds 5 equal and skips the
        // database.
        long __key = this.specialPromotionId;
        if (specialPromotion__resolvedKey == null || !specialPromotion__resolvedKey.equals(__key)) {
            __throwIfDetached();
            SpecialPromotionDao targetDao = daoSession.getSpecialPromotionDao();
            // A load that finds no row gives null, and that null is still cached against the key,
            // so later calls with the same key return null without querying again.
            SpecialPromotion specialPromotionNew = targetDao.load(__key);
            // Only the store is synchronized: two threads may both load, but each writes the
            // object and its key together so they stay paired.
            synchronized (this) {
                specialPromotion = specialPromotionNew;
            	specialPromotion__resolvedKey = __key;
            }
        }
        return specialPromotion;
    }

    public void setSpecialPromotion(SpecialPromotion specialPromotion) {
        if (specialPromotion == null) {
            // specialPromotionId is a primitive long, so there is no null key to store.
            throw new DaoException("To-one property 'specialPromotionId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.specialPromotion = specialPromotion;
            // getId returns a Long, so unboxing throws NullPointerException if the promotion has
            // no id yet.
            specialPromotionId = specialPromotion.getId();
            specialPromotion__resolvedKey = specialPromotionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Currency getCurrency() {
        String __key = this.currencyCode;
        // Because currency__resolvedKey stays null while currencyCode is null, a venue with no
        // code enters this branch on every call.
        if (currency__resolvedKey == null || currency__resolvedKey != __key) {
            __throwIfDetached();
            CurrencyDao targetDao = daoSession.getCurrencyDao();
            Currency currencyNew = targetDao.load(__key);
            synchronized (this) {
                currency = currencyNew;
            	currency__resolvedKey = __key;
            }
        }
        return currency;
    }

    public void setCurrency(Currency currency) {
        synchronized (this) {
            this.currency = currency;
            // Unlike the long-keyed setters, null is accepted here and clears both the cached
            // currency and the code.
            currencyCode = currency == null ? null : currency.getCurrencyCode();
            currency__resolvedKey = currencyCode;
        }
    }

    /** To-one relationship, resolved on first access. */
    public RearMenu getRearMenu() {
        // Same caching as getSpecialPromotion, keyed by rearMenuId.
        long __key = this.rearMenuId;
        if (rearMenu__resolvedKey == null || !rearMenu__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RearMenuDao targetDao = daoSession.getRearMenuDao();
            RearMenu rearMenuNew = targetDao.load(__key);
            synchronized (this) {
                rearMenu = rearMenuNew;
            	rearMenu__resolvedKey = __key;
            }
        }
        return rearMenu;
    }

    public void setRearMenu(RearMenu rearMenu) {
        if (rearMenu == null) {
            throw new DaoException("To-one property 'rearMenuId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.rearMenu = rearMenu;
            // Unboxing the menu's Long id throws NullPointerException when it is unset.
            rearMenuId = rearMenu.getId();
            rearMenu__resolvedKey = rearMenuId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public HomePage getHomePage() {
        // A cached page is reused only while homePageId still equals the key it was loaded with.
        long __key = this.homePageId;
        if (homePage__resolvedKey == null || !homePage__resolvedKey.equals(__key)) {
            __throwIfDetached();
            HomePageDao targetDao = daoSession.getHomePageDao();
            HomePage homePageNew = targetDao.load(__key);
            synchronized (this) {
                homePage = homePageNew;
            	homePage__resolvedKey = __key;
            }
        }
        return homePage;
    }

    public void setHomePage(HomePage homePage) {
        if (homePage == null) {
            throw new DaoException("To-one property 'homePageId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.homePage = homePage;
            // Unboxing the page's Long id throws NullPointerException when it is unset.
            homePageId = homePage.getId();
            homePage__resolvedKey = homePageId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<VenueImage> getImages() {
        // The unlocked null check lets repeat calls return the cached list without locking; the
        // second check inside the lock keeps the first stored list if another thread finished its
        // query first.
        if (images == null) {
            __throwIfDetached();
            VenueImageDao targetDao = daoSession.getVenueImageDao();
            // Queries by this venue's id at the time of the first call; a later id change does not
            // refresh the cached list until resetImages is called.
            List<VenueImage> imagesNew = targetDao._queryVenue_Images(id);
            synchronized (this) {
                if(images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetImages() {
        // Synchronized on the same monitor as the getter's store, so a reset cannot interleave
        // with it.
        images = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Offer> getOffers() {
        if (offers == null) {
            __throwIfDetached();
            OfferDao targetDao = daoSession.getOfferDao();
            // Cached with the same double check as images; resetOffers clears it.
            List<Offer> offersNew = targetDao._queryVenue_Offers(id);
            synchronized (this) {
                if(offers == null) {
                    offers = offersNew;
                }
            }
        }
        return offers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOffers() {
        offers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OpeningTime> getOpeningTimes() {
        if (openingTimes == null) {
            __throwIfDetached();
            OpeningTimeDao targetDao = daoSession.getOpeningTimeDao();
            // Cached with the same double check as images; resetOpeningTimes clears it.
            List<OpeningTime> openingTimesNew = targetDao._queryVenue_OpeningTimes(id);
            synchronized (this) {
                if(openingTimes == null) {
                    openingTimes = openingTimesNew;
                }
            }
        }
        return openingTimes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOpeningTimes() {
        openingTimes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ServiceMode> getServiceModes() {
        if (serviceModes == null) {
            __throwIfDetached();
            ServiceModeDao targetDao = daoSession.getServiceModeDao();
            // Cached with the same double check as images; resetServiceModes clears it.
            List<ServiceMode> serviceModesNew = targetDao._queryVenue_ServiceModes(id);
            synchronized (this) {
                if(serviceModes == null) {
                    serviceModes = serviceModesNew;
                }
            }
        }
        return serviceModes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetServiceModes() {
        serviceModes = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        // Goes through the Venue DAO cached by __setDaoSession, which identifies the row by this
        // entity's key.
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
        // myDao, not daoSession, decides attachment; __setDaoSession sets both together.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public LatLng getLocation() {
        // Both coordinates must be present; a venue with only one of them gives no location.
        if (latitude == null || longitude == null) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * Returns miles from the given point to the venue; with no location it returns 999999999,
     * which sorts after any real distance in ascending order. E.g. 1609.344 m gives 1.0 and
     * 8046.72 m gives 5.0.
     */
    public double getDistance(double latitude, double longitude) {
        if (getLocation() == null) {
            return 999999999;
        }
        // distanceBetween writes the distance in metres into result[0]; the parameters shadow the
        // fields, so this.latitude and this.longitude refer to the venue.
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, this.latitude, this.longitude, result);
        // metres to miles
        return result[0] / 1609.344;
    }

    public Locale getVenueLocale() {
        if (locale == null || locale.isEmpty()) {
            return Locale.UK;
        }
        // Splits on underscore or hyphen: "en_GB" and "en-GB" both give language en and country
        // GB, "fr" gives a language-only Locale, and parts after the second, as in "a_b_c", are
        // ignored.
        String[] parts = locale.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public String getAddressString() {
        // Joins in this order: three address lines, city, county, postcode, dropping null or empty
        // ones.
        return joinAddress(addressLine1, addressLine2, addressLine3, city, county, postcode);
    }

    public String getVenueShortAddressString() {
        // Uses only the first address line and the city; e.g. "1 High St" with a null city gives
        // "1 High St".
        return joinAddress(addressLine1, city);
    }

    private static String joinAddress(String... lines) {
        StringBuilder address = new StringBuilder();
        for (String line : lines) {
            if (line != null && !line.isEmpty()) {
                // The separator is added only after something has been appended, so there is no
                // leading comma; e.g. (null, "A", "", "B") gives "A, B", and all-empty input gives
                // an empty string.
                address.append(address.length() > 0 ? ", " : "").append(line);
            }
        }
        return address.toString();
    }

    public boolean getIsFavourite() {
        // Looks up a Favourite row by this venue's id on each call; a detached venue reports false
        // instead of throwing.
        return daoSession != null && daoSession.getFavouriteDao().load(id) != null;
    }

    public boolean isVenueCanPlaceOrder() {
        // Exactly 1 counts as true; canOrder is a separate field and is not consulted here.
        return canPlaceOrder == 1;
    }
}
