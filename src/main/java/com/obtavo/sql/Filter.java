package com.obtavo.sql;

/**
 * Used to create one where clause condition
 */
@Deprecated
public class Filter extends Expression
{
	@Deprecated
	protected String mSubject;
	@Deprecated
	protected int mOperator;
	@Deprecated
	protected Object mValue;

	/**
	 * Creates a new filter
	 * @param subject The subject of the expression, for example "Field = value" -> Field is the subject
	 * @param operator The operator for the filter, for example "Field = value" -> = is the operator
	 * @param value The value of the expression, this object should always be something like int, boolean, long, String;
	 * for more sophisticated types (like custom enums etc.) it is important to provide an implementation of {@link #appendValueSql(StringBuffer)}!
	 */
	@Deprecated
	public Filter(String subject, int operator, Object value)
	{
		// The subject is written into the SQL as it is, without quoting.
		if (subject == null) {
			throw new IllegalArgumentException("subject cannot be null");
		}
		this.mSubject = subject;
		this.mOperator = operator;
		// A null value is allowed. With Equal or NotEqual it becomes IS NULL or IS NOT NULL.
		this.mValue = value;
	}
	
	//Property: subject, String
	/**
	 * Return the subject of the expression, for example "Field = value" -> Field is the subject
	 * @return current Property subject
	 */
	@Deprecated
	public String getSubject() {
		return mSubject;
	}		

	//Property: operator, int
	/**
	 * Return the operator for the filter, for example "Field = value" -> = is the operator
	 * @return current Property operator
	 */
	@Deprecated
	public int getOperator() {
		return mOperator;
	}		

	//Property: value, Object
	/**
	 * Return the value of the expression, this object should always be something like int, boolean, long, String;
	 * for more sophisticated types (like custom enums etc.) it is important to provide an implementation of {@link #appendValueSql(StringBuffer)}!
	 * @return current Property value
	 */
	@Deprecated
	public Object getValue() {
		return mValue;
	}		

	/**
	 * The leading space lets the output follow a keyword directly. For example Equal with value 5
	 * gives " Field = 5", and In gives " Field IN (...)".
	 */
	@Override
	@Deprecated
	public void writeSql(StringBuffer sb)
	{
		sb.append(" ");
		sb.append(getSubject());
		boolean includeBraces = true;
		switch (getOperator()) {
		case Operator.Equal:
			if (getValue() == null) {
				// appendValueSql then writes NULL, giving " Field IS NULL", since "= NULL" never
				// matches in SQL.
				sb.append(" IS ");
				includeBraces = false;
			}
			else {
				sb.append(" = ");
				includeBraces = false;
			}
			break;
		case Operator.NotEqual:
			if (getValue() == null) {
				sb.append(" IS NOT ");
				includeBraces = false;
			}
			else {
				sb.append(" <> ");
				includeBraces = false;
			}
			break;
		case Operator.GreaterThan:
			sb.append(" > ");
			includeBraces = false;
			break;
		case Operator.GreaterThanOrEqual:
			sb.append(" >= ");
			includeBraces = false;
			break;
		case Operator.LessThan:
			sb.append(" < ");
			includeBraces = false;
			break;
		case Operator.LessThanOrEqual:
			sb.append(" <= ");
			includeBraces = false;
			break;
		// Only In and NotIn keep includeBraces true, so only they get the value wrapped in
		// parentheses.
		case Operator.In:
			sb.append(" IN ");
			break;
		case Operator.NotIn:
			sb.append(" NOT IN ");
			break;
		default:
			// Any code not defined in Operator fails here, before the value is written.
			throw new IllegalArgumentException("Operator "
					+ getOperator()
					+ " is not supported");
		}

		if (includeBraces) {
			sb.append("(");
		}
		appendValueSql(sb);
		if (includeBraces) {
			sb.append(")");
		}
	}

	/**
	 * Appends the sql for the {@link #getValue() value} to the end of the given {@link StringBuffer}.
	 * This value will be wrapped in brackets '(...)' if {@link #getOperator() operator} is In or NotIn!
	 * @param sb
	 */
	@Deprecated
	protected void appendValueSql(StringBuffer sb) {
		// This goes through SqlHelper.toSql(Object), so strings are quoted and booleans become 1
		// or 0.
		sb.append(SqlHelper.toSql(getValue()));
	}
}
