/*
 * Tells the generic Finder how tblCountries is laid out: two columns, countryCode as the primary
 * key, and a factory for empty Country objects on the finder's accessor.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

@Deprecated
public class CountryFinder extends Finder<com.obtavo.model.Country> {

	@Deprecated
	public CountryFinder(Accessor accessor) {
		super(accessor);
	}

	@Deprecated
	public com.obtavo.model.Country createInstance() {
		return new com.obtavo.model.Country(getAccessor());
	}

	@Deprecated
	public String getClassName() {
		return "Country";
	}

	@Deprecated
	public String[] getColumnNames() {
		return new String[] { "countryCode", "countryName" };
	}

	@Deprecated
	public String getTableName() {
		return "tblCountries";
	}

	@Deprecated
	public String getPrimaryKeyColumnName() {
		return "countryCode";
	}
}
