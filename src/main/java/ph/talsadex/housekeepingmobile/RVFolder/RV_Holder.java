/*
 * Holds the views of one row in the RV list. A row has two sets of checkbox, room number, date and
 * three remarks buttons, plus layouts for remarks, connecting rooms and vacancy. Every clickable
 * view reports to one RV_ItemClickListener with the view that was clicked and the row's layout
 * position. The listener must therefore tell the controls apart by the View it receives, for
 * example by its id. setOnCheckListener only stores its listener; onClick calls only
 * itemClickListener.
 */
package ph.talsadex.housekeepingmobile.RVFolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ph.talsadex.housekeepingmobile.R;

public class RV_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These are the remarks layouts LinearRem1 to LinearRem6, plus LineInfoRem, each looked up by
     * the id of the same name.
     */
    LinearLayout LineInfoRem,LinearRem1,LinearRem2,LinearRem3,LinearRem4,
            LinearRem5,LinearRem6;
    CheckBox checkBox2;
    TextView tvRoomNo2,show_rem,hide_rem,
            tvvacant, tv_conn_rooms;
    LinearLayout mainLine, linear1, linear2, LineForConrooms,txtvacant;
    RelativeLayout linear3;
    TextView tvDateUsage2;
    TextView tvdate,tvdate2,tvname,tvRoomNo,tvGname,tvDateUsage,tvFolioNo;
    CheckBox checkBox;
    CardView cv;
    ImageButton btnRemarks,btn_b_remarks,btn_g_remarks,
            btnRemarks2,btn_b_remarks2,btn_g_remarks2;

    RV_ItemClickListener itemClickListener;
    RV_OnCheckListener onCheckListener;

    public RV_Holder(View itemView) {
        super(itemView);

        LinearRem1 =  itemView.findViewById(R.id.LinearRem1);
        LinearRem2 =  itemView.findViewById(R.id.LinearRem2);
        LinearRem3 =  itemView.findViewById(R.id.LinearRem3);
        LinearRem4 =  itemView.findViewById(R.id.LinearRem4);
        LinearRem5 =  itemView.findViewById(R.id.LinearRem5);
        LinearRem6 =  itemView.findViewById(R.id.LinearRem6);
        show_rem = itemView.findViewById(R.id.show_rem);
        hide_rem = itemView.findViewById(R.id.hide_rem);
        LineInfoRem = itemView.findViewById(R.id.LineInfoRem);
        checkBox2  =itemView.findViewById(R.id.checkBox2);
        // Field names and view ids differ here: tvRoomNo2 is bound to id tvRoomType2, and tvRoomNo
        // below is bound to tvRoomType.
        tvRoomNo2 = itemView.findViewById(R.id.tvRoomType2);
        tvvacant = itemView.findViewById(R.id.tvvacant);
        // txtvacant is a LinearLayout taken from id txtVacant, while tvvacant just above it is the
        // TextView.
        txtvacant = itemView.findViewById(R.id.txtVacant);
        tv_conn_rooms = itemView.findViewById(R.id.tv_conn_rooms);
        mainLine = itemView.findViewById(R.id.mainLine);
        linear1 = itemView.findViewById(R.id.Linear1);
        linear2 = itemView.findViewById(R.id.Linear2);
        // Unlike linear1 and linear2, linear3 is a RelativeLayout, so code that changes its layout
        // params must use that type.
        linear3 = itemView.findViewById(R.id.Linear3);
        LineForConrooms = itemView.findViewById(R.id.LineForConrooms);
        //date
        tvDateUsage2 = itemView.findViewById(R.id.tvDateUsage2);

        tvdate = itemView.findViewById(R.id.date);
        tvdate2 = itemView.findViewById(R.id.date2);
        tvname = itemView.findViewById(R.id.name);
        tvRoomNo = itemView.findViewById(R.id.tvRoomType);
        tvGname = itemView.findViewById(R.id.tvGname);
        tvDateUsage = itemView.findViewById(R.id.tvDateUsage);
        tvFolioNo = itemView.findViewById(R.id.tvFolioNo);
        checkBox  =itemView.findViewById(R.id.checkBox);
        cv = itemView.findViewById(R.id.CV);

        btnRemarks = itemView.findViewById(R.id.btn_remarks);
        btn_b_remarks = itemView.findViewById(R.id.btn_bremarks);
        btn_g_remarks = itemView.findViewById(R.id.btn_gremarks);

        btnRemarks2 = itemView.findViewById(R.id.btn_remarks2);
        btn_b_remarks2 = itemView.findViewById(R.id.btn_bremarks2);
        btn_g_remarks2 = itemView.findViewById(R.id.btn_gremarks2);

        // every clickable part reports to the same item click listener
        itemView.setOnClickListener(this);
        // A CheckBox toggles its own checked state before its click listener runs, so the listener
        // reads the new state. Taps reach the callback through onClick, not through a
        // checked-change listener.
        checkBox.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        btnRemarks.setOnClickListener(this);
        btn_b_remarks.setOnClickListener(this);
        btn_g_remarks.setOnClickListener(this);
        btnRemarks2.setOnClickListener(this);
        btn_b_remarks2.setOnClickListener(this);
        btn_g_remarks2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no null check, so setItemClickListener must have been called before any of the
        // clickable views can be tapped.
        itemClickListener.onItemClick(v,getLayoutPosition());
    }

    /**
     * Each holder keeps only one listener, and a later call replaces the earlier one.
     */
    public void setItemClickListener(RV_ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCheckListener(RV_OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }
}
