/*
 * Holds the four views of one ic_model checklist row and routes taps on both the row and its
 * checkbox to a single CL_ItemClickListener, along with the holder's layout position.
 */
package ph.talsadex.housekeepingmobile.CheckList;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ph.talsadex.housekeepingmobile.R;

public class CL_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView count;
    TextView max;
    TextView item;
    CheckBox cbStatus;

    CL_ItemClickListener itemClickListener;

    public CL_Holder(@NonNull View itemView) {
        super(itemView);

        item = itemView.findViewById(R.id.item);
        count = itemView.findViewById(R.id.count);
        max = itemView.findViewById(R.id.max);
        cbStatus = itemView.findViewById(R.id.cbstatus);

        // The checkbox gets its own listener because it takes taps itself instead of passing them
        // to the row; both views end up in onClick below.
        cbStatus.setOnClickListener(this);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // itemClickListener must be set before the first tap, which CL_Adapter does on every bind.
        itemClickListener.onItemClick(view,getLayoutPosition());
    }

    public void setItemClickListener(CL_ItemClickListener ic) {
        this.itemClickListener = ic;
    }
}
