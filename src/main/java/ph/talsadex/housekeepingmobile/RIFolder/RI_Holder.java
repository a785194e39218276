/*
 * Holds the views of one mri_model room-item row: the name and count text, add and subtract
 * buttons, an active checkbox and the ll layout that RI_Adapter shows or hides.
 */
package ph.talsadex.housekeepingmobile.RIFolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.ImageButton;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.ManageRoomItems;

public class RI_Holder extends RecyclerView.ViewHolder {

    TextView itemName, itemCount;
    /**
     * These are com.rey.material ImageButtons, not the Android widget, so the views found below
     * for these ids must be of that class.
     */
    ImageButton btnAdd, btnSub;

    CheckBox cbActive;

    LinearLayout ll;

    ManageRoomItems mri = new ManageRoomItems();

    public RI_Holder(@NonNull View itemView) {
        super(itemView);

        btnAdd = itemView.findViewById(R.id.btnAdds);
        btnSub = itemView.findViewById(R.id.btnSubs);
        itemCount = itemView.findViewById(R.id.itemCount);
        itemName = itemView.findViewById(R.id.ItemName);
        cbActive = itemView.findViewById(R.id.cbActive);
        ll = itemView.findViewById(R.id.ll);

    }

}
