package com.obtavo.model.generated;

/** LoyaltyCard finder class.
 * 
 */
@Deprecated
public abstract class LoyaltyCardFinder extends com.obtavo.model.Finder<com.obtavo.model.LoyaltyCard> {
	
	/** Constructor, used by the accessor for the finder class.
	 * @param accessor The Accessor object to use to get a SQLiteDatabase object
	 */
	@Deprecated
	public LoyaltyCardFinder (com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	
	/** Standard getColumnNames method.
	 * @return String array of column names
	 */
	@Override
	@Deprecated
	public String[] getColumnNames() {
		// These names must match the columns fillFromCursor looks up, or those fields stay unset.
		// The trailing comma is legal in a Java array initializer.
		return new String[] {
			"loyaltyCard_id",
			"cardName",
			"cardNumber",
			"removed",
			"createdTime",
			"modifiedTime",
		};
	}
	
	/**
	 * Standard createInstance method, calls the constructor of the model class.
	 */
	@Override
	@Deprecated
	public com.obtavo.model.LoyaltyCard createInstance() { return new com.obtavo.model.LoyaltyCard(getAccessor()); }
	
	/** Return the class name.
	 * @return String with the class name
	 */
	@Deprecated
	@Override
	public String getClassName() {
		return "LoyaltyCard";
	}
	
	/** Return the primary key column name.
	 * @return String with the name of the primary key column
	 */
	@Deprecated
	@Override
	public String getPrimaryKeyColumnName() {
		// The same column that the model's update and delete match on in their WHERE clauses.
		return "loyaltyCard_id";
	}
	
	/** Return the table name.
	 * @return String with the name of the table to query against
	 */
	@Deprecated
	@Override
	public String getTableName() {
		return "tblLoyaltyCards";
	}
}
