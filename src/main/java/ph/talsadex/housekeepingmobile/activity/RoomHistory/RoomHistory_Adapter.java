/*
 * Binds a list of room-history records to a RecyclerView. Each ViewHolder inflates one row and
 * looks up its five TextViews once. Each bind copies the room, user name, start, end and duration
 * strings of the record at that position into those views. The adapter reads the list it was given
 * at construction directly, so the row count and contents follow whatever the owning screen puts
 * into that same list.
 */
package ph.talsadex.housekeepingmobile.activity.RoomHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;

public class RoomHistory_Adapter extends RecyclerView.Adapter<RoomHistory_Adapter.ViewHolder> {


    private Room_History room_history;
    private ArrayList<RoomHistory_Direct> directories;
    private Context mContext;



    /**
     * The list is kept by reference. Room_History refills it and builds a fresh adapter after each
     * load.
     */
    public RoomHistory_Adapter(Context mContext, ArrayList<RoomHistory_Direct> directories, Room_History room_history) {
        this.directories = directories;
        this.room_history = room_history;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView, not the inflater, adds the
        // row to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.charging_layout,parent,false);
        return new RoomHistory_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position stays within 0 to size-1 because getItemCount reports the size of this same
        // list.
        RoomHistory_Direct directory = directories.get(position);

        holder.rh_room.setText(directory.getRh_room());
        holder.rh_uname.setText(directory.getRh_uname());
        holder.rh_date_start.setText(directory.getRh_date_start());
        holder.rh_date_end.setText(directory.getRh_date_end());
        holder.rh_duration.setText(directory.getRh_duration());
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView rh_duration,rh_room,rh_uname,rh_date_start,rh_date_end;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rh_duration = itemView.findViewById(R.id.rh_duration);
            rh_room = itemView.findViewById(R.id.rh_room);
            rh_uname = itemView.findViewById(R.id.rh_uname);
            rh_date_start = itemView.findViewById(R.id.rh_date_start);
            rh_date_end = itemView.findViewById(R.id.rh_date_end);

        }
    }
}
