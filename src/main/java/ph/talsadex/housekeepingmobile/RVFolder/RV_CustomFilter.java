/*
 * Filters the adapter's RV_Directories by a case-insensitive substring match on guest name or room
 * type, then swaps the result into the adapter and refreshes it. filterList is the full list
 * searched on every query, while the adapter's rv_directories is replaced by each published
 * result.
 */
package ph.talsadex.housekeepingmobile.RVFolder;

import android.widget.Filter;

import java.util.ArrayList;

public class RV_CustomFilter extends Filter {

    RV_Adapter adapter;
    ArrayList<RV_Directories> filterList;

    public RV_CustomFilter(ArrayList<RV_Directories> filterList, RV_Adapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();

        if (charSequence != null && charSequence.length() > 0){
            // Upper-casing both the query and the fields makes the match case-insensitive, e.g.
            // "dlx" matches room type "Deluxe".
            charSequence = charSequence.toString().toUpperCase();
            ArrayList<RV_Directories> filters = new ArrayList<>();

            for (int i = 0; i < filterList.size(); i++){
                if(filterList.get(i).getGname().toUpperCase().contains(charSequence)){
                    filters.add(filterList.get(i));
                }else if(filterList.get(i).getRoom_type().toUpperCase().contains(charSequence)){
                    filters.add(filterList.get(i));
                }
            }
            filterResults.count = filters.size();
            filterResults.values = filters;
        }else{
            // A null or empty query restores the full list.
            filterResults.count = filterList.size();
            filterResults.values = filterList;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

        // Filter calls this on the UI thread, after performFiltering has run in the background.
        adapter.rv_directories = (ArrayList<RV_Directories>) filterResults.values;

        adapter.notifyDataSetChanged();
    }
}
