/*
 * Legacy product model adding an age cutoff date for age-restricted products and a lookup of its
 * standard portion.
 */
package com.obtavo.model;

import com.obtavo.sql.Filter;

import java.util.Calendar;
import java.util.Date;

@Deprecated
public class Product extends com.obtavo.model.generated.Product {

    @Deprecated
    public Product(Accessor a) {
        super(a);
    }

    @Deprecated
    public Date getMinAgeDate() {

        // minAge is in years; -1 means no minimum age
        if (getMinAge() == -1) return null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Subtracts minAge years from now, e.g. minAge 18 gives this moment 18 years ago.
        calendar.add(Calendar.YEAR, (int)-minAge);

        return calendar.getTime();

    }

    @Deprecated
    public Portion getStandardPortion() {
        Portion result = null;
        try {
            // Standard means portionType_id 1; any lookup failure is printed and null returned.
            result = this.getProduct_Portions().getFirst(new Filter("portionType_id", 1, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
