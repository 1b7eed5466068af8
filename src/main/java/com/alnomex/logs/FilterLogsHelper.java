/*
 * Records analytics events for venue filtering on the browse-all and nearby venue screens, one
 * session at a time. The caller opens a session with startSession and may then report filter
 * clicks, venue picks, closing without a change or the filter icon state. It closes the session
 * with stopSession. The flags shared between these calls decide which event each call sends, and
 * every event goes through FirebaseAnalyticsLogs with the value 1.
 */
package com.alnomex.logs;

import android.content.Context;

import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.filtering.FilteringType;
import com.alnomex.filtering.IFilterSessionListener;

public class FilterLogsHelper implements IFilterSessionListener {

    private Context context;

    /**
     * Time in milliseconds when the current session began, or 0 when no session is open;
     * venueSelected only checks that it is above 0.
     */
    private long startSession = 0;
    /**
     * Set by filterClicked and cleared by startSession; it decides both the abandonment event in
     * stopSession and which venue-found event venueSelected sends.
     */
    private boolean filterWasSelected;

    /**
     * Set by venueSelected and cleared only by startSession, so a pick made anywhere in the
     * session stops the abandonment event.
     */
    boolean venueSelected = false;

    public FilterLogsHelper(Context context) {
        this.context = context;
    }

    @Override
    public void startSession(FilteringType filteringType) {
        startSession = System.currentTimeMillis();
        // Both flags are cleared here, so each session is judged only on its own clicks and picks.
        venueSelected = false;
        filterWasSelected = false;
    }

    @Override
    public void stopSession(FilteringType filteringType) {
        // Abandonment is logged only when a filter was clicked, no venue was picked and venue
        // filtering is enabled. For example, a user who clicks a filter on the nearby list and
        // leaves logs the nearby not-selected event.
        if (filterWasSelected && !venueSelected && StyleHelper.getInstance().isVenueFilteringSupportEnable()) {
            switch (filteringType) {
                case BROWSE_ALL_VENUES:
                    FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_BROWSEALLVENUES_NOT_SELECT_VENUE_AFTER_FILTERING, 1);
                    break;
                case NEARBY_VENUES:
                    FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_NEARBYVENUES_NOT_SELECT_VENUE_AFTER_FILTERING, 1);
                    break;
            }
        }
        // Closing the session makes later venueSelected calls log nothing until startSession runs
        // again.
        startSession = 0;
    }

    @Override
    public void filterClicked(FilteringType filteringType) {
        // The click event below is sent whatever the venue-filtering setting is; only the
        // session-based events check it.
        filterWasSelected = true;
        switch (filteringType) {
            case BROWSE_ALL_VENUES:
                FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_BROWSEALLVENUES_CLICKED, 1);
                break;
            case NEARBY_VENUES:
                FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_NEARBYVENUES_CLICKED, 1);
                break;
        }
    }

    @Override
    public void venueSelected(FilteringType filteringType) {
        venueSelected = true;
        // Requires an open session and the setting on; a filtering type not listed in the switch
        // logs nothing.
        if (startSession > 0 && StyleHelper.getInstance().isVenueFilteringSupportEnable())
            switch (filteringType) {
                case BROWSE_ALL_VENUES:
                    // The same venue pick is counted as used-filters or without-filters, depending
                    // on whether a filter was clicked earlier in the session.
                    if (filterWasSelected)
                        FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_BROWSEALLVENUES_EVENT_FINDVENUE_USED_FILTERS, 1);
                    else
                        FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_BROWSEALLVENUES_EVENT_FINDVENUE_WITHOUT_FILTERS, 1);
                    break;
                case NEARBY_VENUES:
                    if (filterWasSelected)
                        FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_NEARBYVENUES_EVENT_FINDVENUE_USED_FILTERS, 1);
                    else
                        FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_NEARBYVENUES_EVENT_FINDVENUE_WITHOUT_FILTERS, 1);
                    break;
            }
    }

    @Override
    public void closeFilteringWithoutChange(FilteringType filteringType) {
        switch (filteringType) {
            case BROWSE_ALL_VENUES:
                FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_BROWSEALLVENUES_CLOSE_FILETING_WITHOUT_INTERACTION, 1);
                break;
            case NEARBY_VENUES:
                FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_NEARBYVENUES_CLOSE_FILETING_WITHOUT_INTERACTION, 1);
                break;
        }
    }

    @Override
    public void showFilterIcon(FilteringType filteringType, boolean isSelected) {
        // isSelected picks the enable or the disable event; this is sent whether or not a session
        // is open.
        switch (filteringType) {
            case BROWSE_ALL_VENUES:
                if (isSelected)
                    FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_BROWSEALLVENUES_ICON_ENABLE, 1);
                else
                    FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_BROWSEALLVENUES_ICON_DISABLE, 1);
                break;
            case NEARBY_VENUES:
                if (isSelected)
                    FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_NEARBYVENUES_ICON_ENABLE, 1);
                else
                    FirebaseAnalyticsLogs.logEventRegister(context, FilteringLogsType.FILTERS_NEARBYVENUES_ICON_DISABLE, 1);
                break;
        }
    }
}
