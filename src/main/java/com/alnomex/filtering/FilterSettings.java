package com.alnomex.filtering;

/**
 * How the venue service-mode filters are combined, and whether service icons are drawn on venues.
 */
public class FilterSettings {

    public enum EFilterMode {
        OR,
        AND
    }

    /**
     * Compile-time constants; code reading them must be rebuilt after a change.
     */
    public static final EFilterMode FILTERING_MODE = EFilterMode.OR;

    public static final boolean SUPPORT_FILTERING_ICONS = false;
}
