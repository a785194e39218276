/*
 * Turns each Traces_Direct into a card row showing the guest name, two pieces of the split date
 * text, the message, the room number and the resolution details. The resolution and connected-room
 * sections are hidden when the server sent the text null. A row's detail panel LineInfo opens and
 * closes by swapping its visibility with LineArrowDown. Tapping the message icon asks the owning
 * Show_Traces to show the resolution time in a dialog. The list is held by reference, so it is the
 * same object Show_Traces fills.
 */
package ph.talsadex.housekeepingmobile.Traces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;

public class Traces_Adapter extends RecyclerView.Adapter<Traces_Adapter.ViewHolder> {

    private ArrayList<Traces_Direct> directories;
    private Context mContext;

    /**
     * Used only to open DialogMessageV2 from a row's message icon.
     */
    private Show_Traces show_traces ;

    public Traces_Adapter( Context context,ArrayList<Traces_Direct> direct, Show_Traces tr ) {
        mContext = context;
        directories = direct;
        this.show_traces = tr;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, so that RecyclerView can add the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracers_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Traces_Direct directory = directories.get(position);

        // Only the first name is trimmed; the last name is used as stored.
        String fullName ="" + directory.getTraces_fname().trim() + " " + directory.getTraces_lname();
        // The date text is split on hyphens: the first piece goes to Tdate2 and the second to
        // Tdate4. The value therefore needs at least one hyphen, and anything after a second
        // hyphen is not shown.
        String[] strDate = directory.getTraces_Date().split("-");

        String strDay = strDate[0];
        String strTime = strDate[1];

        holder.Tdate2.setText(strDay);

        holder.Tdate4.setText(strTime);

        holder.Tname2.setText(fullName);
        holder.TimeToRes.setText(directory.getTraces_timetoresolved());
        holder.ResBy.setText(directory.getTraces_resolvedby());
        holder.ResOn.setText(directory.getTraces_timeresolved());
        holder.TrcMes.setText(directory.getTraces_Message());
        holder.rno.setText(directory.getTraces_rno());

        // Absent values arrive as the text null, which is what org.json's getString returns for a
        // JSON null. Both branches set visibility because a recycled holder keeps whatever an
        // earlier row set.
        if(directory.getTraces_resolvedby().equals("null")){
            holder.HideResBy.setVisibility(View.GONE);
        } else{
            holder.HideResBy.setVisibility(View.VISIBLE);
        }

        if(directory.getTraces_timeresolved().equals("null")){
            holder.HideResOn.setVisibility(View.GONE);
        } else{
            holder.HideResOn.setVisibility(View.VISIBLE);
        }

        // The connected-rooms line is filled and shown only when a value is present; otherwise it
        // is hidden and its old text is left in place.
        if(!directory.getTrc_conn_rooms().equals("null")){
            holder.LineForTrcConrooms.setVisibility(View.VISIBLE);
            holder.tv_trc_conn_rooms.setText(directory.getTrc_conn_rooms());

        } else{
            holder.LineForTrcConrooms.setVisibility(View.GONE);
        }

        // PopUp Messages
        holder.Tmessage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The dialog title is the fixed word time, and its body is this row's resolution
                // time, which can be the text null.
                String time = directory.getTraces_timeresolved();
                show_traces.DialogMessageV2("time", time);
            }
        });

        // Show Tracers Info
        holder.arrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow icon and the line around it both expand the details with the same
                // swap. These listeners capture this bind's holder and are replaced at the next
                // bind.
                holder.LineInfo.setVisibility(View.VISIBLE);
                holder.LineArrowDown.setVisibility(View.GONE);
            }
        });

        // Show Tracers Info
        holder.LineArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.LineInfo.setVisibility(View.VISIBLE);
                holder.LineArrowDown.setVisibility(View.GONE);

            }
        });

        // Hide Tracers Info
        holder.CloseInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reverses the expand swap, so the arrow line can open the details again.
                holder.LineInfo.setVisibility(View.GONE);
                holder.LineArrowDown.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    /**
     * Holds a row's views, looked up once per inflated row; the adapter sets their text,
     * visibility and listeners at each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView parent_layout;
        TextView Tname;
        TextView Tdate;
        TextView Tdate3;

        TextView Tdate2;
        TextView Tdate4;

        TextView Tname2;
        ImageView Tmessage;

        TextView TrcMes;
        TextView TimeToRes;
        TextView ResBy;
        TextView ResOn;
        ImageView arrowDown;
        ImageView CloseInfoBtn;
        LinearLayout LineInfo;
        LinearLayout LineArrowDown;
        LinearLayout LineForTrcConrooms;
        LinearLayout HideResBy;
        LinearLayout HideResOn;
        TextView rno;

        TextView tv_trc_conn_rooms;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            HideResOn = itemView.findViewById(R.id.HideResOn);
            HideResBy = itemView.findViewById(R.id.HideResBy);
            TrcMes = itemView.findViewById(R.id.TrcMes);
            ResOn = itemView.findViewById(R.id.ResOn);
            ResBy = itemView.findViewById(R.id.ResBy);
            TimeToRes = itemView.findViewById(R.id.TimeToRes);
            LineInfo = itemView.findViewById(R.id.LineInfo);
            CloseInfoBtn = itemView.findViewById(R.id.CloseInfoBtn);
            arrowDown = itemView.findViewById(R.id.arrowDown);
            LineArrowDown = itemView.findViewById(R.id.LineArrowDown);
            LineForTrcConrooms = itemView.findViewById(R.id.LineForTrcConrooms);
            rno = itemView.findViewById(R.id.tvRoomType1);
            parent_layout = itemView.findViewById(R.id.parent_tracers);
            Tmessage = itemView.findViewById(R.id.tv_traces_Message);
            Tname = itemView.findViewById(R.id.tv_traces_Gname);
            Tname2 = itemView.findViewById(R.id.tv_traces_Gname2);
            Tdate = itemView.findViewById(R.id.tv_traces_date);
            Tdate2 = itemView.findViewById(R.id.tv_traces_date2);
            Tdate3 = itemView.findViewById(R.id.tv_traces_date3);
            Tdate4 = itemView.findViewById(R.id.tv_traces_date4);

            tv_trc_conn_rooms = itemView.findViewById(R.id.tv_trc_conn_rooms);

        }
    }
}
