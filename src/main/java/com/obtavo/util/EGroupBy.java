/*
 * Declares two constants, COUNTY and CITY, as a grouping choice.
 */
package com.obtavo.util;

public enum EGroupBy {
    COUNTY,
    CITY
}
