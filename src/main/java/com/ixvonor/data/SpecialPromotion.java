/*
 * Plain entity holding only a nullable Long id, which SpecialPromotionDao stores as the table's
 * single integer key column.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "SPECIAL_PROMOTION".
 */
public class SpecialPromotion {

    private Long id;

    public SpecialPromotion() {
    }

    public SpecialPromotion(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
