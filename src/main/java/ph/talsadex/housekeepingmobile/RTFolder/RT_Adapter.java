/*
 * Shows a list of room-type entries, each row inflated from rt_model with the entry's room id and
 * room type, and handles taps on them. A tap starts ManageRoomItems from the ItemSettings activity
 * and passes the tapped row's room type under the "RoomType" extra. The adapter keeps the list
 * reference it was given and does not copy it, so later changes to that list appear only after the
 * adapter is notified.
 */
package ph.talsadex.housekeepingmobile.RTFolder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.ItemSettings;
import ph.talsadex.housekeepingmobile.activity.ManageRoomItems;

public class RT_Adapter extends RecyclerView.Adapter<RT_Holder> {

    Context c;
    ArrayList<RT_Directories> rt_directories;

    ItemSettings is;

    public RT_Adapter(Context c, ArrayList<RT_Directories> rt_directories, ItemSettings itemSettings) {
        this.c = c;
        this.rt_directories = rt_directories;
        this.is = itemSettings;
    }

    @Override
    public RT_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rt_model,parent,false);
        return new RT_Holder(v);
    }

    @Override
    public void onBindViewHolder(RT_Holder holder, int position) {
        // The entry is final so the lambda can capture it; the click therefore uses this bound
        // entry rather than the pos argument.
        final RT_Directories directories = rt_directories.get(position);
        //modelos direktang sa variable
        holder.tvRoomID.setText(String.valueOf(directories.getRoom_id()));
        holder.tvRoomType.setText(directories.getRoom_type());

        // Each bind sets a fresh listener, replacing the one a recycled holder had for its
        // previous row.
        holder.setItemClickListener((view, pos) -> {
            // The ItemSettings activity serves as both the Context for the Intent and the caller
            // of startActivity.
            is.startActivity(new Intent(is, ManageRoomItems.class)
                    .putExtra("RoomType", directories.getRoom_type()));
        });
    }

    @Override
    public int getItemCount() {
        return rt_directories.size();
    }
}
