/*
 * Integer codes for comparison operators, each distinct; Filter maps every code here to its SQL
 * keyword and rejects any other value.
 */
package com.obtavo.sql;

@Deprecated
public final class Operator {
	public static final int Equal = 1;
	public static final int NotEqual = 2;
	public static final int LessThan = 3;
	public static final int LessThanOrEqual = 4;
	public static final int GreaterThan = 5;
	public static final int GreaterThanOrEqual = 6;
	public static final int In = 7;
	public static final int NotIn = 8;
}
