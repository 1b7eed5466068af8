/*
 * Shows a filterable list of tables in a RecyclerView, where each row shows a styled phrase and
 * the table number and gets a check icon when its number equals the preselected value. setTables
 * fills both an unfiltered copy and a displayed copy of the tables. The Filter from getFilter
 * rebuilds the displayed copy from the unfiltered one by prefix-matching table numbers, then
 * notifies the adapter through the activity's UI thread. getItemCount and onBindViewHolder both
 * read the displayed copy, and row clicks reach the listener with the adapter position and the
 * bound table.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.AztecTable;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private LayoutInflater _layoutInflater;
    /**
     * Displayed rows: getItemCount and onBindViewHolder read this list, and publishResults
     * replaces its contents.
     */
    private ArrayList<AztecTable> _tableNumbers = new ArrayList<AztecTable>();
    /**
     * Unfiltered source list: only setTables changes it, so every filter pass starts from the full
     * set rather than from the previous result.
     */
    private ArrayList<AztecTable> _tableNumbersAll = new ArrayList<AztecTable>();
    /**
     * Compared with each table's number using equals at bind time; when it is null, no row gets
     * the check icon.
     */
    private String _currentTableSelected = null;
    private Activity _context;
    private TableListAdapterListener _listener;

    public TableListAdapter(Activity context, TableListAdapterListener listener, String defaultSelCategoryItem) {
        super();
        this._currentTableSelected = defaultSelCategoryItem;
        this._layoutInflater = LayoutInflater.from(context);
        this._context = context;
        _listener = listener;
    }

    /**
     * Inside the anonymous Runnables `this` would be the Runnable, so this field gives them the
     * adapter to notify.
     */
    private final TableListAdapter tla = this;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query hands back the unfiltered list object itself as the
                // result, not a new list.
                if (constraint == null || constraint.length() == 0) {
                    results.values = _tableNumbersAll;
                    results.count = _tableNumbersAll.size();
                } else {
                    // Query is valid, find matching tables
                    List<AztecTable> matchingTables = new ArrayList<>();
                    for (AztecTable table : _tableNumbersAll) {
                        // Each table is tested against the lowercased query; for example, the
                        // query "1" keeps tables 1, 12 and 105 but drops 21.
                        if (isMatch(table, constraint.toString().toLowerCase())) {
                            matchingTables.add(table);
                        }
                    }
                    results.values = matchingTables;
                    results.count = matchingTables.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Branches on the query again rather than on the results, so an empty query always
                // restores the full list from _tableNumbersAll.
                if (constraint == null || constraint.length() == 0) {
                    // Empty query, display all the original tables
                    _tableNumbers.clear();
                    _tableNumbers.addAll(_tableNumbersAll);
                    // Clearing and refilling the displayed list happens first, so the notification
                    // reports the new contents.
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tla.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Display the matching tables
                    _tableNumbers.clear();
                    _tableNumbers.addAll((List<AztecTable>) results.values);
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tla.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
    }

    protected boolean isMatch(AztecTable table, String query) {
        // Only prefixes of the number's text match, and a table whose number is null never matches
        // any non-empty query.
        if (table.getNumber() != null && String.valueOf(table.getNumber()).startsWith(query)) {
            return true;
        }
        return false;
    }

    /**
     * Both lists are cleared and refilled from the same input, so an active filter is dropped
     * until the filter runs again.
     */
    public void setTables(List<AztecTable> tables) {
        _tableNumbers.clear();
        _tableNumbers.addAll(tables);
        _tableNumbersAll.clear();
        _tableNumbersAll.addAll(tables);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View tableView = this._layoutInflater.inflate(R.layout.listitem_table, parent, false);
        final TableListAdapter.TableViewHolder tableViewHolder = new TableListAdapter.TableViewHolder(tableView);
        tableViewHolder.rl_tableContainer = tableView.findViewById(R.id.rl_tableContainer);
        tableViewHolder.txtTableNumber = tableView.findViewById(R.id.txtTableNumber);

        // Styling is applied once, when the holder is created, not on each bind.
        StyleHelper.getInstance().setStyledListViewRow(tableViewHolder.rl_tableContainer, true);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(tableViewHolder.txtTableNumber);

        return tableViewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TableViewHolder) {
            final TableViewHolder tableViewHolder = (TableViewHolder) holder;
            final AztecTable table = _tableNumbers.get(position);

            // A new listener is set on every bind and captures that bind's table, while
            // getAdapterPosition is read when the click happens.
            tableViewHolder.rl_tableContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_listener != null) {
                        // process a click event
                        _listener.onItemClick(tableViewHolder.getAdapterPosition(), table);
                    }
                }
            });

            // With a phrase of "Table" and number 12, the text "Table 12" is built before the
            // styling transformation is applied.
            String tableNumberStyled = StyleHelper.getInstance().applyStyledTableViewPrimaryTextTransformation(String.format("%s %s", StyleHelper.getInstance().getTablePhrase(), table.getNumber()));

            tableViewHolder.txtTableNumber.setText(tableNumberStyled);

            // The else branch removes the drawable so that a recycled holder doesn't keep the
            // check icon of its previous row.
            if (_currentTableSelected != null && _currentTableSelected.equals(table.getNumber())) {
                Drawable checkIconDrawable = StyleHelper.getInstance().getCheckDrawable();
                checkIconDrawable.setColorFilter(Util.findColor(StyleHelper.getInstance().getListViewHeaderTextColor()), PorterDuff.Mode.SRC_ATOP);
                tableViewHolder.txtTableNumber.setCompoundDrawables(null, null, checkIconDrawable, null);
            } else {
                tableViewHolder.rl_tableContainer.setActivated(false);
                tableViewHolder.txtTableNumber.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return _tableNumbers.size();
    }

    /**
     * Holds the views of a table row.
     */
    static class TableViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_tableContainer;
        TextView txtTableNumber;

        public TableViewHolder(View view) {
            super(view);
        }
    }


    public interface TableListAdapterListener {
        void onItemClick(int position, AztecTable item);
    }
}
