/*
 * Abstract base for expressions that append their SQL to a buffer.
 */
package com.obtavo.sql;

public abstract class Expression implements IExpression
{
	public abstract void writeSql(StringBuffer sb);
}
