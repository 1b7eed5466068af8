/*
 * Supplies the table, primary key, instance factory and column list that Finder's queries use for
 * home page banners. Finder.getAll selects exactly the columns listed in getColumnNames.
 * fillFromCursor fills only columns present in that selection, so a column left off the list stays
 * unset on loaded banners.
 */
package com.obtavo.model.generated;

@Deprecated
public abstract class HomePageBannerFinder extends com.obtavo.model.Finder<com.obtavo.model.HomePageBanner> {

	@Deprecated
	public HomePageBannerFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	@Override
	@Deprecated
	public String[] getColumnNames() {
		return new String[] { "homePageBanner_id", "title", "priority", "imageUrl", "venue_id", "destinationUrl", "showLabel", "removed", "createdTime", "modifiedTime" };
	}

	@Override
	@Deprecated
	public com.obtavo.model.HomePageBanner createInstance() {
		// Passes this finder's accessor, so each created banner can later save through it.
		return new com.obtavo.model.HomePageBanner(this.getAccessor());
	}

	@Override
	@Deprecated
	public String getClassName() {
		return "HomePageBanner";
	}

	@Override
	@Deprecated
	public String getPrimaryKeyColumnName() {
		return "homePageBanner_id";
	}

	@Override
	@Deprecated
	public String getTableName() {
		return "tblHomePageBanners";
	}
}
