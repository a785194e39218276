/*
 * Searches room charges case-insensitively on item, amount and date, always starting from the full
 * list it was given and handing the matching rows to RC_Adapter, which redraws.
 */
package ph.talsadex.housekeepingmobile.RoomCharges_Folder;

import android.widget.Filter;

import java.util.ArrayList;

public class RC_CustomFilter extends Filter {
    RC_Adapter adapter;
    ArrayList<RC_Directories> filterList;

    public RC_CustomFilter(ArrayList<RC_Directories> filterList, RC_Adapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();
        // A null or empty query returns the full list, which undoes any earlier search.
        if (charSequence != null && charSequence.length() > 0) {
            // Both sides are upper-cased, so "soap" matches "SOAP"; each row's item, amount and
            // date must be non-null.
            charSequence = charSequence.toString().toUpperCase();
            ArrayList<RC_Directories> filteredItems = new ArrayList<>();
            for (int i = 0; i < filterList.size(); i++) {
                // The else-if chain adds a row at most once even when several fields match;
                // remarks are not searched.
                if (filterList.get(i).getRC_ITEM().toUpperCase().contains(charSequence)) {
                    filteredItems.add(filterList.get(i));
                } else if (filterList.get(i).getRC_AMOUNT().toUpperCase().contains(charSequence)) {
                    filteredItems.add(filterList.get(i));
                } else if (filterList.get(i).getRC_DATE().toUpperCase().contains(charSequence)) {
                    filteredItems.add(filterList.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            results.count = filterList.size();
            results.values = filterList;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        // Replaces only the adapter's visible list, not filterList, so later queries still search
        // every row.
        adapter.rc_directories = (ArrayList<RC_Directories>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
