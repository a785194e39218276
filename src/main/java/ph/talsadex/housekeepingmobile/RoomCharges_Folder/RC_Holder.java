/*
 * Holds the text views of one room-charge card and turns a tap anywhere on the card into an
 * item-click callback carrying the row's position.
 */
package ph.talsadex.housekeepingmobile.RoomCharges_Folder;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.RVFolder.RV_ItemClickListener;

public class RC_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView tv_rcitem;
    TextView tv_rcdate;
    TextView tv_rcamount;
    TextView tv_rcremarks;
    RV_ItemClickListener itemClickListener;
    CardView cv;

    public RC_Holder(View itemView) {
        super(itemView);

        tv_rcitem = itemView.findViewById(R.id.tv_rcitem);
        tv_rcdate = itemView.findViewById(R.id.tv_rcdate);
        tv_rcamount = itemView.findViewById(R.id.tv_rcamount);
        tv_rcremarks = itemView.findViewById(R.id.tv_rcremarks);
        cv = itemView.findViewById(R.id.CV);
        // The whole card is clickable; onClick needs itemClickListener, which RC_Adapter sets on
        // every bind.
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the row's place in the list as currently laid out.
        itemClickListener.onItemClick(v, getLayoutPosition());
    }

    public void setItemClickListener(RV_ItemClickListener ic) {
        this.itemClickListener = ic;
    }
}
