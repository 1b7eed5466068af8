package com.obtavo.sql;

import java.util.List;

/**
 * This is a special implementation of {@link Filter} that allows for an array of values instead of a single one.
 * This class is best used in combination with {@link Operator#In} and {@link Operator#NotIn}.
 */
public class ListValueFilter<ListType> extends Filter {
	public List<ListType> mValues;
	
	public ListValueFilter(String subject, int operator, List<ListType> value)
	{
		// The superclass also stores the list as the single value, but only mValues is written.
		super(subject, operator, value);
		if (value == null)
		{
			throw new IllegalArgumentException("value cannot be null");
		}
		this.mValues = value;
	}
	
	//Property: values, List<ListType>
	/**
	 * Returns the current list of objects.
	 * @return current Property values
	 */
	public List<ListType> getValues() {
		return mValues;
	}		

	/**
	 * @param values new list of values
	 */
	public void setValues(List<ListType> values) {
		this.mValues = values;
	}		

	/**
	 * Override this method in case more sophisticated values should be used!
	 */
	@Override
	protected void appendValueSql(StringBuffer sb) {
		// Values [1, 2] become "1, 2", and Filter adds the parentheses around them. An empty list
		// writes nothing between them.
		for (int i = 0; i < mValues.size(); i++) {
			ListType lt = mValues.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			
			sb.append(SqlHelper.toSql(lt));
		}
	}
}
