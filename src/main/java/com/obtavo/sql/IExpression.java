/*
 * Contract for any object that writes its SQL fragment into a caller-supplied StringBuffer.
 */
package com.obtavo.sql;

public interface IExpression {
	public void writeSql(StringBuffer sb);
}
