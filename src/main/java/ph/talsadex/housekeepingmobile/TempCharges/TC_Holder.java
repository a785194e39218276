/*
 * Holds the views of one tc_model row and turns taps on its ll container into onItemClick calls
 * carrying the row's layout position.
 */
package ph.talsadex.housekeepingmobile.TempCharges;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import ph.talsadex.housekeepingmobile.R;

public class TC_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    NetworkImageView networkImageView;
    TextView tvItem_name;
    TextView tvItem_desc;
    TextView tvItem_cost;
    TextView tvQty;
    LinearLayout ll;

    /**
     * Assigned by TC_Adapter on every bind; onClick calls it directly.
     */
    TC_ItemClickListener itemClickListener;

    public TC_Holder(@NonNull View itemView) {
        super(itemView);

        ll = itemView.findViewById(R.id.ll);
        tvItem_name = itemView.findViewById(R.id.tvItem_Name1);
        tvItem_cost = itemView.findViewById(R.id.tvItem_Price1);
        tvQty = itemView.findViewById(R.id.tvQty1);


        // Only the ll container receives the click, not the whole item view.
        ll.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition reports the row's position as currently laid out on screen.
        itemClickListener.onItemClick(v, getLayoutPosition());
    }

    public void setItemClickListener(TC_ItemClickListener ic) {
        this.itemClickListener = ic;
    }

}
