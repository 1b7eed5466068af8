/*
 * Builds and runs SQLite SELECT queries for one model type, turning each result row, or each
 * element of a JSON array, into a new model object. A subclass supplies the table name, column
 * list, primary key column and a factory for blank instances. getAll assembles the SQL from those,
 * from the per-call filters, order, limit and offset, and from the finder's own stored filters and
 * orders. Every getFirst and getAll overload, plus getById and iterator, ends in the four-argument
 * getAll. filter and order leave the finder they are called on as it is: they clone it, give the
 * clone its own collection objects, and add the expression there, so calls can be chained.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.os.Looper;

import com.obtavo.model.Accessor;
import com.obtavo.model.XsObject;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class Finder<ObjectType extends XsObject> implements Iterable<ObjectType>, Cloneable, IFinder {

	/**
	 * Supplies the database for every query. clone copies only the reference, so all derived
	 * finders share it, and subclasses pass it on to the instances they create.
	 */
	protected Accessor mAccessor;

	/**
	 * Stored conditions that are AND-ed into every query after the per-call filters. filter() adds
	 * to a clone's collection, not to this one.
	 */
	protected ExpressionCollection<Filter> mFilters;	
	/**
	 * Stored sort terms that are appended after the per-call terms. Per-call order therefore sorts
	 * first, and these terms only break ties.
	 */
	protected ExpressionCollection<Order> mOrder;


	/**
	 * Single-method callback that receives a finished list of loaded objects.
	 */
	@Deprecated
	public static interface OnFinderCompletionListener {
		public void onFinderCompletionListener(List<XsObject> result);
	}

	@Deprecated
	public Finder(Accessor accessor) {
		// Every query dereferences mAccessor, so a null is rejected here rather than failing at
		// the first query.
		if (accessor == null) {
			throw new IllegalArgumentException("accessor cannot be null");
		}

		mAccessor = accessor;

		// Both collections start empty, so a new finder adds no conditions or sort terms of its
		// own.
		mFilters = new ExpressionCollection<Filter>();
		mOrder = new ExpressionCollection<Order>();
	}

	@Override
	public abstract ObjectType createInstance();

	public abstract String getPrimaryKeyColumnName();

	@Override
	@Deprecated
	public ObjectType getById(long id) {
		// Filters a clone on the primary key column, which still carries this finder's stored
		// filters, and takes the first match. When no row matches, a blank instance is returned,
		// never null.
		return this.filter(new Filter(getPrimaryKeyColumnName(), 1, id)).getFirst();
	}

	@Deprecated
	public ObjectType getFirst() {
		return getFirst((ExpressionCollection<Filter>) null);
	}

	@Deprecated
	public ObjectType getFirst(Filter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("filter cannot be null");
		}

		ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
		filters.add(filter);
		return getFirst(filters);
	}

	@Deprecated
	public ObjectType getFirst(Order order) {
		if (order == null) {
			throw new IllegalArgumentException("order cannot be null");
		}

		ExpressionCollection<Order> orderCollection = new ExpressionCollection<Order>();
		orderCollection.add(order);
		return getFirst(null, orderCollection);
	}

	@Deprecated
	public ObjectType getFirst(int offset) {
		// Limit is fixed at 1 further down, so getFirst(5) returns the sixth row the unfiltered,
		// unordered query yields.
		return getFirst(null, null, offset);
	}

	@Deprecated
	public ObjectType getFirst(ExpressionCollection<Filter> filters) {
		return getFirst(filters, null);
	}

	@Deprecated
	public ObjectType getFirst(ExpressionCollection<Filter> filters,
			ExpressionCollection<Order> order) {
		return getFirst(filters, order, null);
	}

	@Deprecated
	public ObjectType getFirst(ExpressionCollection<Filter> filters,
			ExpressionCollection<Order> order, Integer offset) {

		// Limit 1 means at most one object is built, even when many rows match.
		List<ObjectType> all = getAll(filters, order, 1, offset);
		// An empty result gives a fresh createInstance() rather than null. getAll marks loaded
		// rows as fromDatabase, but this blank one is not marked here, which is how a caller can
		// tell a miss from a hit.
		if (all.size() == 0) {
			return this.createInstance();
		}
		else {
			return all.get(0);
		}
	}

	@Deprecated
	public final List<ObjectType> getAll() {
		return getAll(null, null, null, null);
	}

	@Deprecated
	public final List<ObjectType> getAll(Filter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("filter cannot be null");
		}

		ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
		filters.add(filter);
		return getAll(filters, null, null, null);
	}

	@Deprecated
	public final List<ObjectType> getAll(Order order) {
		if (order == null) {
			throw new IllegalArgumentException("order cannot be null");
		}

		ExpressionCollection<Order> orderCollection = new ExpressionCollection<Order>();
		orderCollection.add(order);
		return getAll(null, orderCollection, null, null);
	}

	@Deprecated
	public final List<ObjectType> getAll(ExpressionCollection<Filter> filters) {
		return getAll(filters, null, null, null);
	}

	@Deprecated
	public final List<ObjectType> getAll(ExpressionCollection<Filter> filters,
			ExpressionCollection<Order> order) {
		return getAll(filters, order, null, null);
	}

	@Deprecated
	public final List<ObjectType> getAll(ExpressionCollection<Filter> filters,
			Integer limit) {
		return getAll(filters, null, limit, null);
	}

	@Deprecated
	public final List<ObjectType> getAll(int limit) {
		return getAll(null, null, limit, null);
	}

	@Deprecated
	public final List<ObjectType> getAll(Integer limit, Integer offset) {
		return getAll(null, null, limit, offset);
	}

	@Deprecated
	public List<ObjectType> getAll(ExpressionCollection<Filter> filters,
			ExpressionCollection<Order> order, Integer limit, Integer offset) {

		StringBuffer sqlQuery = new StringBuffer();
		sqlQuery.append("SELECT ");

		// Columns appear in getColumnNames order, and fillFromCursor later finds them by name. For
		// example {"a", "b"} gives "SELECT a, b".
		String[] columnNames = getColumnNames();
		for (int i = 0; i < columnNames.length; i++) {
			if (i > 0) {
				sqlQuery.append(", ");
			}

			sqlQuery.append(columnNames[i]);
		}

		sqlQuery.append(" FROM ");
		sqlQuery.append(getTableName());

		// The per-call filters go first, then the stored ones, all in one collection that writeSql
		// renders with the " WHERE" and " AND" strings it was built with.
		ExpressionCollection where = new ExpressionCollection(" WHERE", " AND");
		if (filters != null) {
			where.addAll(filters);
		}
		if (getFilters() != null) {
			where.addAll(getFilters());
		}
		where.writeSql(sqlQuery);

		// The per-call order comes before the stored order, so it has higher sort priority in the
		// ORDER BY.
		ExpressionCollection orderBy = new ExpressionCollection(" ORDER BY", ", ");
		if (order != null) {
			orderBy.addAll(order);
		}
		if (getOrder() != null) {
			orderBy.addAll(getOrder());
		}
		orderBy.writeSql(sqlQuery);

		// SQLite accepts OFFSET only after LIMIT, so an offset without a limit gets
		// Integer.MAX_VALUE. For example limit null and offset 20 gives " LIMIT 2147483647 OFFSET
		// 20"; limit 5 and offset null gives " LIMIT 5".
		if (limit != null || offset != null) {
			sqlQuery.append(" LIMIT ");
			if (limit != null) {
				sqlQuery.append(limit);
			}
			else {
				sqlQuery.append(Integer.MAX_VALUE);
			}

			if (offset != null) {
				sqlQuery.append(" OFFSET ");
				sqlQuery.append(offset);
			}
		}

		List<ObjectType> results = new ArrayList<ObjectType>();
		// No selection arguments are passed, so everything the query needs has to be in the SQL
		// text.
		Cursor cursor = mAccessor.getDatabase().rawQuery(sqlQuery.toString(), null);

		while (cursor.moveToNext()) {
			// Each row gets its own new instance, flagged fromDatabase before filling, so a later
			// save() on it runs UPDATE instead of INSERT.
			ObjectType temp = createInstance();
			temp.setFromDatabase(true);
			temp.fillFromCursor(cursor);
			results.add(temp);
		}

		// Leftover main-thread lookup; its result is not used
		Looper.getMainLooper().getThread();
		Thread.currentThread();
		
		// The cursor is closed only after every row has been read into the results list.
		cursor.close();
		return results;
	}

	@Override
	@Deprecated
	public Iterator<ObjectType> iterator() {
		// Each call runs a fresh, unbounded getAll, so a for-each loop loads the whole result into
		// memory before the first element.
		return this.getAll().iterator();
	}

	@Override
	@Deprecated
	public List<ObjectType> fromJsonArray(JSONArray jsonArray) throws JSONException,
		ParseException {
		// Objects built here are not flagged fromDatabase, so saving one inserts it. An element
		// that is not a JSON object makes getJSONObject throw JSONException.
		List<ObjectType> list = new ArrayList<ObjectType>();
		for (int i = 0; i < jsonArray.length(); ++i) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ObjectType temp = this.createInstance();
			temp.fillFromJsonObject(jsonObject);
			list.add(temp);
		}

		return list;
	}

	public abstract String getTableName();

	@Deprecated
	public ExpressionCollection<Filter> getFilters() {
		return mFilters;
	}

	@Deprecated
	public ExpressionCollection<Order> getOrder() {
		return mOrder;
	}

	@Deprecated
	public com.obtavo.model.Finder<ObjectType> filter(Filter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("filter cannot be null");
		}

		// The clone gets its own collection objects in clone(), so the add below goes into the
		// copy.
		Finder<ObjectType> finder = (Finder<ObjectType>) this.clone();
		finder.getFilters().add(filter);
		// The cast needs the runtime class to be a com.obtavo.model.Finder, or it throws
		// ClassCastException.
		return (com.obtavo.model.Finder<ObjectType>) finder;
	}

	@Deprecated
	public Finder<ObjectType> order(Order order) {
		if (order == null) {
			throw new IllegalArgumentException("order cannot be null");
		}

		Finder<ObjectType> finder = (Finder<ObjectType>) this.clone();
		finder.getOrder().add(order);
		return finder;
	}

	@Override
	@Deprecated
	protected Finder<ObjectType> clone() {
		Finder<ObjectType> finder;
		try {
			// Object.clone copies the fields shallowly, so mAccessor is shared and both collection
			// fields are replaced just below.
			finder = (Finder<ObjectType>)super.clone();
		}
		catch (CloneNotSupportedException ex) {
			throw new RuntimeException("Clone not supported, listitem_filteritem_titleitle.xml has gone very wrong", ex);
		}

		// New collection objects built from this finder's collections, so an add through the clone
		// lands in the clone's objects.
		finder.mFilters = new ExpressionCollection<Filter>(mFilters);
		finder.mOrder = new ExpressionCollection<Order>(mOrder);

		return finder;
	}

	@Deprecated
	protected Accessor getAccessor() {
		return mAccessor;
	}

	public abstract String[] getColumnNames();

	@Override
	@Deprecated
	public abstract String getClassName();
}
