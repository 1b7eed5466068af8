/*
 * Caches a finder's full result set and its size until told the data changed. getCount and getData
 * both go through checkForRefresh, which reloads while the dirty flag is set; it is set at
 * construction, so the first read always queries. notifyDataSetChanged only sets the flag, and the
 * next read performs the query, using the stored order when one was given.
 */
package com.obtavo.model;

import com.obtavo.sql.Order;

import java.util.List;

@Deprecated
public class FinderMonitor<ObjectType extends XsObject>
{

    @Deprecated
    protected Finder<ObjectType> _Finder = null;

    @Deprecated
    protected List<ObjectType> _Data = null;

    @Deprecated
    protected Order _Order = null;

    /**
     * Starts true so the first read loads; cleared only after a load succeeds.
     */
    @Deprecated
    protected boolean _dirtyData = true;

    /**
     * Size of _Data as of the last load, 0 before any.
     */
    @Deprecated
    protected int _Count = 0;

    @Deprecated
    public FinderMonitor(Finder<ObjectType> finder, Order order)
    {
        super();

        _Finder = finder;
        _dirtyData = true;
        _Order = order;
    }

    @Deprecated
    public FinderMonitor(Finder<ObjectType> finder)
    {
        this(finder, null);
    }

    @Deprecated
    public int getCount()
    {
        this.checkForRefresh();

        return _Count;
    }

    @Deprecated
    public List<ObjectType> getData()
    {
        this.checkForRefresh();

        return _Data;
    }

    @Deprecated
    public void notifyDataSetChanged()
    {
        _dirtyData = true;
    }

    @Deprecated
    protected void checkForRefresh()
    {
        if(_dirtyData)
        {
            if(_Order != null)
            {
                // A null order picks the unordered getAll overload.
                _Data = _Finder.getAll(_Order);
            }
            else
            {
                _Data = _Finder.getAll();
            }
            // If getAll throws, the flag stays set and the next read retries.
            _Count = _Data.size();
            _dirtyData = false;
        }
    }

}
