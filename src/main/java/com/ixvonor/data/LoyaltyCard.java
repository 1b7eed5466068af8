/*
 * Holds only a numeric id, which stays null until inserting the object lets SQLite assign one.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "LOYALTY_CARD".
 */
public class LoyaltyCard {

    private Long id;

    public LoyaltyCard() {
    }

    public LoyaltyCard(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
