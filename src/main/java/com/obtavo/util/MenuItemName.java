/*
 * Declares six constants naming menu entries, from LATEST_OFFERS to PROMO.
 */
package com.obtavo.util;

public enum MenuItemName {
    LATEST_OFFERS,
    ORDER_FOOD,
    ABOUT_VENUE,
    LOYALTY,
    FEEDBACK,
    PROMO
}
