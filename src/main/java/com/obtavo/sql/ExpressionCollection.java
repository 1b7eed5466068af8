package com.obtavo.sql;

import java.util.ArrayList;

/**
 * This class makes constructing SQL statements containing multiple
 * expressions a lot easier. The method which does the actual constructing of
 * the SQL statements is not recursive by nature - example ((1=2 AND 2=3) OR (4=5)).<br>
 * If there are NO elements in this collection, nothing is left in the sql-statement.
 */
@Deprecated
public class ExpressionCollection<ExpressionType> 
extends ArrayList<IExpression> 
implements IExpression
{
	/**
	 * ExpressionCollection is an ArrayList, which is serializable, so it carries a fixed version
	 * id.
	 */
	private static final long serialVersionUID = 1L;

	@Deprecated
	protected String mSeparator = " ";
	
	@Deprecated
	protected String mPrefix = "";
	

	/**
	 * Creates an empty ExpressionCollection
	 */
	@Deprecated
	public ExpressionCollection()
	{
	}
	
	/**
	 * Creates a new ExpressionCollection initialized with the provided
	 * expressions.
	 * @param expressions
	 */
	@Deprecated
	public ExpressionCollection(ExpressionCollection<ExpressionType> expressions)
	{
		// Only the elements are copied; prefix and separator keep their defaults of "" and " ".
		super(expressions);
	}
	
	/**
	 * Creates a new ExpressionCollection with the provided values, and initialized
	 * with the provided expressions
	 * @param expressions Will be used to initialize the collection, no {@link IExpression} = null are allowed.
	 * @param prefixString
	 * @param separatorString
	 * @see #ExpressionCollection()
	 */
	@Deprecated
	public ExpressionCollection(ExpressionCollection<ExpressionType> expressions, String prefixString, String separatorString)
	{
		super(expressions);
		this.mSeparator = separatorString;
		this.mPrefix = prefixString;
	}
	
	/**
	 * Creates a new ExpressionCollection with the provided 'syntax'-settings.
	 * @param prefixString The string used before the <b>first</b> element in writeSql
	 * @param separatorString The string used to separate one expression in writeSql from the next
	 * @see #ExpressionCollection()
	 */
	@Deprecated
	public ExpressionCollection(String prefixString, String separatorString)
	{
		this.mSeparator = separatorString;
		this.mPrefix = prefixString;
	}

	//Property: separatorString, String
	/**
	 * Return the separator used during SQL statement creation
	 * @return current Property separatorString
	 */
	@Deprecated
	public String getSeparator() {
		return mSeparator;
	}
	
	/**
	 * Set the separator used during SQL statement creation
	 * @param separatorString new value to be set for separatorString
	 */
	@Deprecated
	public void setSeparator(String separatorString) {
		this.mSeparator = separatorString;
	}	

	/**
	 * With prefix " WHERE", separator " AND" and two filters this writes " WHERE a = 1 AND b = 2".
	 * Nested collections add no parentheses of their own.
	 */
	@Override
	@Deprecated
	public void writeSql(StringBuffer sb)
	{
		// An empty collection writes nothing at all, not even the prefix.
		if (size() > 0) {
			sb.append(mPrefix);
		}
		for (int i = 0; i < size(); i++) {
			IExpression element = get(i);
			// The separator goes only between elements, never before the first or after the last.
			if (i > 0) {
				sb.append(mSeparator);
			}
			element.writeSql(sb);
		}
	}

}
