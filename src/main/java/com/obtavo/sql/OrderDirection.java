/*
 * Two fixed sort directions, each writing its keyword after the ordered column; the private
 * constructor allows no further instances, so directions compare by reference.
 */
package com.obtavo.sql;

@Deprecated
public class OrderDirection extends Expression
{
	@Deprecated
	public static final OrderDirection Ascending = new OrderDirection("ASC");
	@Deprecated
	public static final OrderDirection Descending = new OrderDirection("DESC");
	
	@Deprecated
	private String mSql;
	
	@Deprecated
	private OrderDirection(String sql) {
		this.mSql = sql;
	}
	
	@Override
	@Deprecated
	public void writeSql(StringBuffer sb) {
		sb.append(mSql);
	}
}
