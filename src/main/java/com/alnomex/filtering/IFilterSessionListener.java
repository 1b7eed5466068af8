/*
 * Receives filter session events, each tagged with its screen: start and stop, filter taps, venue
 * choice, unchanged close and filter icon state.
 */
package com.alnomex.filtering;

public interface IFilterSessionListener {

    void startSession(FilteringType filteringType);

    void stopSession(FilteringType filteringType);

    void filterClicked(FilteringType filteringType);

    void venueSelected(FilteringType filteringType);

    void closeFilteringWithoutChange(FilteringType filteringType);

    void showFilterIcon(FilteringType filteringType, boolean isSelected);
}
