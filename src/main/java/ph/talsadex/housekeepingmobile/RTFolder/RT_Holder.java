/*
 * Holds the two TextViews of an rt_model row and passes a tap on the whole row, with its current
 * layout position, to the listener given by setItemClickListener.
 */
package ph.talsadex.housekeepingmobile.RTFolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ph.talsadex.housekeepingmobile.R;

public class RT_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView tvRoomID;
    TextView tvRoomType;
    RT_ItemClickListener itemClickListener;

    public RT_Holder(View itemView) {
        super(itemView);

        tvRoomID = itemView.findViewById(R.id.txtRoomID);
        tvRoomType = itemView.findViewById(R.id.txtRoomType);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No null check here, so the adapter must set the listener before the row can be tapped.
        itemClickListener.onItemClick(v,getLayoutPosition());
    }

    public void setItemClickListener(RT_ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
