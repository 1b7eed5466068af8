package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;

/**
 * An instance of the Venue object model.
 * Object models are used to represent a relational row in the database as a Java object.
 */
@Deprecated
public class Venue  extends com.obtavo.model.generated.Venue implements ClusterItem {


        /**
         * Creates a new Venue model.
         * @param a The Accessor to use for writing/reading to the database.
         */
        public Venue(Accessor a) {
        super(a);
    }

        /**
         * Sets the favourite flag and updates the Venue record in the database within a transaction.
         * Failures are silently ignored.
         * @param p_bIsFavourite The new-state of the favourite flag: true = favourite.
         */
        public void alterIsFavourite(boolean p_bIsFavourite) {
        // This uses the shared current Accessor, not the one this model was built with.
        SQLiteDatabase db = Accessor.getCurrent().getWritableDatabase();
        try {
            // If update throws, the transaction rolls back because it is never marked successful.
            // The in-memory flag still keeps the new value.
            db.beginTransaction();
            this.setIsFavourite(p_bIsFavourite);
            this.update(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

        /**
         * Returns the Special Promotion for the current wrapped Venue.
         * @return The Special Promotion, else null if none associated.
         */
        public SpecialPromotion getSpecialPromotion() {
            // Only the first matching promotion is returned.
            ExpressionCollection fc = new ExpressionCollection();
            // 1 = equality comparison
            fc.add(new Filter("venue_id", 1, this.getId()));
            return (SpecialPromotion) getAccessor().getSpecialPromotions().filters(fc).getFirst(fc);
        }

        /**
         * Builds a pretty formatted single line address using the Venue's attributes.
         * @return A String representation of the entire Venue address.
         */
        public String getAddressString() {
        return (((this.getAddressLine1() == null || this.getAddressLine1().equalsIgnoreCase("")) ? "" : this.getAddressLine1() + ", ") +
                ((this.getAddressLine2() == null || this.getAddressLine2().equalsIgnoreCase("")) ? "" : this.getAddressLine2() + ", ") +
                ((this.getAddressLine3() == null || this.getAddressLine3().equalsIgnoreCase("")) ? "" : this.getAddressLine3() + ", ") +
                ((this.getTown() == null || this.getTown().equalsIgnoreCase("")) ? "" : this.getTown() + ", ") +
                ((this.getCounty() == null || this.getCounty().equalsIgnoreCase("")) ? "" : this.getCounty() + ", ") +
                ((this.getPostcode() == null || this.getPostcode().equalsIgnoreCase("")) ? "" : this.getPostcode() + ", ")
        ).replaceAll(", $", "");
    }
        /**
         * Builds a pretty formatted single line address using the Venue's attributes. (Missing post-code)
         * @return A String representation of the Venue address without the post-code.
         */
        public String getVenueAddressString() {
            // Same rule as getAddressString, but without the postcode.
            return (((this.getAddressLine1() == null || this.getAddressLine1().equalsIgnoreCase("")) ? "" : this.getAddressLine1() + ", ") +
                    ((this.getAddressLine2() == null || this.getAddressLine2().equalsIgnoreCase("")) ? "" : this.getAddressLine2() + ", ") +
                    ((this.getAddressLine3() == null || this.getAddressLine3().equalsIgnoreCase("")) ? "" : this.getAddressLine3() + ", ") +
                    ((this.getTown() == null || this.getTown().equalsIgnoreCase("")) ? "" : this.getTown() + ", ") +
                    ((this.getCounty() == null || this.getCounty().equalsIgnoreCase("")) ? "" : this.getCounty() + ", ")
                    ).replaceAll(", $", "");

        }

        /**
         * Builds a pretty formatted single line address using the Venue's attributes. (Line 1 + town)
         * @return A String representation of the Venue's first address line and town.
         */
        public String getVenueShortAddressString() {
            return (((this.getAddressLine1() == null || this.getAddressLine1().equalsIgnoreCase("")) ? "" : this.getAddressLine1() + ", ") +
                    ((this.getTown() == null || this.getTown().equalsIgnoreCase("")) ? "" : this.getTown() + ", ")
                    ).replaceAll(", $", "");

        }

        /**
         * Returns the distance in miles from the given point to this venue.
         */
        public double getDistance(double lat, double lng) {
        float[] result = new float[1];
        if (this.getLocation() == null) {
            // A venue with no coordinates reports a very large distance instead of failing.
            return 999999999;
        }
        Location.distanceBetween(
                lat, lng,
                this.getLatitude(), this.getLongitude(),
                result);
        // metres to miles
        return result[0] * 0.000621371192237334;
    }

    public String toString() {
        return this.getName();
    }

    /**
     * Venues are equal when their ids are equal; other fields are ignored.
     */
    public boolean equals(Object what) {
        if (!(what instanceof Venue)) {
            return false;
        }
        return this.getId().equals(((Venue) what).getId());
    }

    public LatLng getLocation() {
        // Both coordinates are needed; if either is null, the result is null.
        if (this.getLatitude() == null || this.getLongitude() == null) return null;
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    @Override
    public LatLng getPosition() {
        return this.getLocation();
    }

    @Override
    public String getTitle() {
        // No title is given to the clustering item.
        return null;
    }

    @Override
    public String getSnippet() {
        // No snippet is given to the clustering item.
        return null;
    }

}
