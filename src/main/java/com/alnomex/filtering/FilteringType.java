/*
 * Which venue screen a filter session belongs to: browse-all or nearby.
 */
package com.alnomex.filtering;

public enum FilteringType {
    BROWSE_ALL_VENUES,
    NEARBY_VENUES
}
