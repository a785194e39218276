/*
 * Binds RI_Directories room items into mri_model rows and forwards every edit to ManageRoomItems
 * by item name. Type "N" items show only a checkbox, ticked when getItemId() is above zero. Other
 * types show that value with add and subtract buttons. A long press on the name asks
 * ManageRoomItems to validate a delete.
 */
package ph.talsadex.housekeepingmobile.RIFolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.ManageRoomItems;

public class RI_Adapter extends RecyclerView.Adapter<RI_Holder> {

    Context c;

    ArrayList<RI_Directories> ri_directories;

    ManageRoomItems mri;

    public RI_Adapter(Context c, ArrayList<RI_Directories> ri_directories, ManageRoomItems mri) {
        this.c = c;
        this.ri_directories = ri_directories;
        this.mri = mri;
    }


    @NonNull
    @Override
    public RI_Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mri_model, viewGroup, false);
        return new RI_Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RI_Holder ri_holder, int i) {
        final RI_Directories ri_directories1 = ri_directories.get(i);

        ri_holder.itemName.setText(ri_directories1.getItemName());
        // getItemId() is numeric, so it is converted to text for display; setText with a raw int
        // would be read as a resource id.
        ri_holder.itemCount.setText(String.valueOf(ri_directories1.getItemId()));

        // ll becomes INVISIBLE rather than GONE, so its space stays in the layout while the
        // counter controls collapse.
        if(ri_directories1.getItemType().equals("N")) {
            ri_holder.itemCount.setVisibility(View.GONE);
            ri_holder.btnAdd.setVisibility(View.GONE);
            ri_holder.btnSub.setVisibility(View.GONE);
            ri_holder.ll.setVisibility(View.INVISIBLE);
            ri_holder.cbActive.setVisibility(View.VISIBLE);
        } else {
            ri_holder.itemCount.setVisibility(View.VISIBLE);
            ri_holder.ll.setVisibility(View.VISIBLE);
            ri_holder.btnAdd.setVisibility(View.VISIBLE);
            ri_holder.btnSub.setVisibility(View.VISIBLE);
            ri_holder.cbActive.setVisibility(View.GONE);
            ri_holder.itemName.setPadding(0,5,5,5);
        }

        // Zero or negative counts as inactive: a value of 0 leaves the box clear and 2 ticks it.
        if(ri_directories1.getItemId() <= 0) {
            ri_holder.cbActive.setChecked(false);
        } else {
            ri_holder.cbActive.setChecked(true);
        }

        ri_holder.cbActive.setOnClickListener(view -> {
            // By the time this runs the CheckBox has already toggled, so isChecked() gives the new
            // state: ticking adds and clearing subtracts.
            if(ri_holder.cbActive.isChecked()) {
                mri.addItem(ri_directories1.getItemName());
            } else {
                mri.subItem(ri_directories1.getItemName());
            }
        });

        ri_holder.btnAdd.setOnClickListener(view -> mri.addItem(ri_directories1.getItemName()));

        ri_holder.btnSub.setOnClickListener(view -> mri.subItem(ri_directories1.getItemName()));

        ri_holder.itemName.setOnLongClickListener(view -> {

            mri.validateDeleteItem(ri_directories1.getItemName(), ri_directories1.getItemId());

            // Returning false reports the long press as not consumed.
            return false;
        });

    }

    @Override
    public int getItemCount() {
        return ri_directories.size();
    }
}
