package com.obtavo.sql;

@Deprecated
public class Order extends Expression
{
	@Deprecated
	protected String mSubject;
	
	@Deprecated
	protected OrderDirection mDirection;
	
	@Deprecated
	public Order(String subject) {
		// Ascending is the default direction.
		this(subject, OrderDirection.Ascending);
	}
	
	@Deprecated
	public Order(String subject, OrderDirection direction)
	{
		if (subject == null || subject.length() == 0) {
			throw new IllegalArgumentException("subject cannot be null or empty");
		}
		if (direction == null) {
			throw new IllegalArgumentException("direction cannot be null");
		}
		this.mSubject = subject;
		this.mDirection = direction;
	}
	
	//Property: subject, String
	/**
	 * Return the subject which should be ordered by 
	 * @return
	 */
	@Deprecated
	public String getSubject() {
		return mSubject;
	}		

	//Property: direction, OrderDirection
	/**
	 * Return the direction the subject should be sorted by
	 * @return
	 */
	@Deprecated
	public OrderDirection getDirection() {
		return mDirection;
	}		

	@Override
	@Deprecated
	public void writeSql(StringBuffer sb) {
		// Writes " name ASC" or " name DESC".
		sb.append(" ");
		sb.append(getSubject());
		sb.append(" ");
		getDirection().writeSql(sb);
	}
}
