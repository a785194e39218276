/*
 * Shows room-charge records in a RecyclerView, one rc_model card per RC_Directories entry, and
 * searches them through RC_CustomFilter. The filter reads the full list and swaps in its result as
 * the visible list. A tap on a card travels from RC_Holder back here and on to
 * RoomCharges_Activity.view_roomcharge with that row's item and remarks.
 */
package ph.talsadex.housekeepingmobile.RoomCharges_Folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.RoomCharges_Activity;

public class RC_Adapter extends RecyclerView.Adapter<RC_Holder> implements Filterable {
    Context context;
    RoomCharges_Activity activity;
    /**
     * Rows now on screen; starts as the same list object as filterList and is replaced by
     * RC_CustomFilter.publishResults after each search.
     */
    ArrayList<RC_Directories> rc_directories;
    /**
     * Full unfiltered list, handed to the filter so that an empty query can bring back every row.
     */
    ArrayList<RC_Directories> filterList;
    RC_CustomFilter filter;

    public RC_Adapter(Context context, ArrayList<RC_Directories> rc_directories, RoomCharges_Activity activity) {
        this.context = context;
        this.rc_directories = rc_directories;
        this.filterList = rc_directories;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RC_Holder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_model, parent, false);
        return new RC_Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RC_Holder holder, final int position) {
        RC_Directories directories = rc_directories.get(position);
        String date = "Date:" + directories.getRC_DATE();
        String item = "Item/Service: \n" + directories.getRC_ITEM();
        String amount = "₱ " + directories.getRC_AMOUNT();
        String remarks = "Remarks: \n" + directories.getRC_REMARKS();
        holder.tv_rcdate.setText(date);
        holder.tv_rcitem.setText(item);
        holder.tv_rcamount.setText(amount);
        holder.tv_rcremarks.setText(remarks);

        // The lambda indexes by the holder's position at click time in the current list, so after
        // a search it reports the row the user actually sees.
        holder.setItemClickListener((view, pos) -> activity.view_roomcharge(rc_directories.get(pos).getRC_ITEM(), rc_directories.get(pos).getRC_REMARKS()));

    }

    @Override
    public int getItemCount() {
        return rc_directories.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        if (filter == null) {
            filter = new RC_CustomFilter(filterList,this);
        }
        return filter;
    }
}
