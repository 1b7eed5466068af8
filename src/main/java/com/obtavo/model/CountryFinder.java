/*
 * Adds a lookup that returns the first country whose countryCode equals a given code.
 */
package com.obtavo.model;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;

@Deprecated
public class CountryFinder extends com.obtavo.model.generated.CountryFinder {

    @Deprecated
    public CountryFinder(Accessor accessor) {
        super(accessor);
    }

    /**
     * The lookup runs through mAccessor's country finder. What it returns when no code matches is
     * decided by getFirst.
     */
    @Deprecated
    public Country getByCountryCode(String aCountryCode)
    {
        ExpressionCollection<Filter> countryFilters = new ExpressionCollection<Filter>();
        countryFilters.add(new Filter("countryCode", 1, aCountryCode));
        return mAccessor.getCountries().getFirst(countryFilters);
    }
}
