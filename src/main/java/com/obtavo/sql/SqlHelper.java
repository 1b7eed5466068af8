/*
 * Converts Java values into SQL literal text for building statements, and reads typed, possibly
 * null column values from an Android Cursor. The Object overload of toSql dispatches on runtime
 * type to the typed overloads, which is how Filter and ListValueFilter render any value; an
 * unrecognised type falls back to its toString, quoted as a string literal. Each nullable reader
 * checks Cursor.isNull first and otherwise delegates to the matching primitive reader.
 */
package com.obtavo.sql;

import android.database.Cursor;

import java.util.Date;

public class SqlHelper {
	/**
	 * Unquoted keyword returned for every null input, so a null value renders as SQL NULL and
	 * never as a quoted string.
	 */
	private static final String NULL = "NULL";
	
	/**
	 * Same as {@link #toBoolean(Cursor, int)} except it checks whether or not the i-th value in the given <param>cursor</param> is <code>null</code>.
	 * In that case <code>null</code> is returned.
	 * @param cursor
	 * @param columnIndex
	 * @return A boolean value or <code>null</code>.
	 */
	public static Boolean toNullableBoolean(Cursor cursor, int columnIndex)
	{
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		else {
			return toBoolean(cursor, columnIndex);
		}
	}
	
	/**
	 * Returns whether or not the i-th value of the given <param>cursor</param> is equals 1 or not.
	 * @param cursor
	 * @param columnIndex
	 * @return <code>true</code> if the value is equal 1; else <code>false</code>
	 * @see #toNullableBoolean(Cursor, int)
	 */
	public static boolean toBoolean(Cursor cursor, int columnIndex)
	{
		return cursor.getInt(columnIndex) == 1;
	}
	
	public static String toSql(long longValue) {
		return String.valueOf(longValue);
	}

	public static String toSql(float floatValue) {
		return String.valueOf(floatValue);
	}

	public static String toSql(String stringValue) {
		if (stringValue == null) {
			return NULL;
		}
		else {
			// Doubling each single quote keeps it inside the literal, so it's becomes 'it''s'.
			return "'" + stringValue.replace("'", "''") + "'";
		}
	}

	public static String toSql(int intValue) {
		return String.valueOf(intValue);
	}

	public static String toSql(Double doubleValue)
	{
		if (doubleValue == null) {
			return NULL;
		}
		else {
			// Unboxes and reuses the primitive formatting, so 2.5 gives 2.5 and 1e10 gives 1.0E10.
			return toSql(doubleValue.doubleValue());
		}
	}
	
	public static String toSql(double doubleValue) {
		return String.valueOf(doubleValue);
	}
	
	public static Date toDate(Cursor cursor, int columnIndex)
	{
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		else {
			// Reads the column as epoch milliseconds, the same number toSql(Date) writes, so a
			// stored date reads back equal.
			return new Date(cursor.getLong(columnIndex));
		}
	}
	
	public static String toSql(Date dateValue)
	{
		if (dateValue == null) {
			return NULL;
		}
		else {
			// A date is written as a bare millisecond count, not as a quoted date string.
			return String.valueOf(dateValue.getTime());
		}
	}
	

	public static String toString(Cursor cursor, int columnIndex)
	{
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		else {
			return cursor.getString(columnIndex);
		}
	}
	
	public static Integer toNullableInt(Cursor cursor, int columnIndex)
	{
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		else {
			return toInt(cursor, columnIndex);
		}
	}
	
	public static int toInt(Cursor cursor, int columnIndex)
	{
		return cursor.getInt(columnIndex);
	}
	
	public static Long toNullableLong(Cursor cursor, int columnIndex)
	{
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		else {
			return toLong(cursor, columnIndex);
		}
	}
	
	public static long toLong(Cursor cursor, int columnIndex)
	{
		return cursor.getLong(columnIndex);
	}
	
	public static Float toNullableFloat(Cursor cursor, int columnIndex)
	{
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		else {
			return toFloat(cursor, columnIndex);
		}
	}
	
	public static float toFloat(Cursor cursor, int columnIndex)
	{
		return cursor.getFloat(columnIndex);
	}
	
	public static Double toNullableDouble(Cursor cursor, int columnIndex)
	{
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		else {
			return toDouble(cursor, columnIndex);
		}
	}
	
	public static double toDouble(Cursor cursor, int columnIndex)
	{
		return cursor.getDouble(columnIndex);
	}
	public static String toSql(Object value) {
		if (value == null) {
			return NULL;
		}
		else if (value instanceof Long) {
			return toSql(((Long)value).longValue());
		}
		else if (value instanceof Integer) {
			return toSql(((Integer)value).intValue());
		}
		else if (value instanceof Float) {
			return toSql(((Float)value).floatValue());
		}
		else if (value instanceof Boolean) {
			// Booleans become 1 or 0, matching toBoolean, which reads only 1 as true.
			return String.valueOf(toSql(((Boolean)value).booleanValue()));
		}
		else if (value instanceof Double)
		{
			return toSql((Double)value);
		}
		else if (value instanceof Date) {
			return String.valueOf(toSql(((Date)value)));
		}
		// Any other type, such as a Character or a custom enum, is quoted as text through its
		// toString.
		return toSql(value.toString());
	}
	
	/**
	 * Returns an int, not a String, so the Object overload wraps it with String.valueOf.
	 */
	public static int toSql(boolean value) {
		return (value ? 1 : 0);
	}
}
