/*
 * Binds a list of CL_Directories checklist entries into ic_model rows. Each row's count and
 * checkbox are coloured by whether the entry's count is "1", and the max field is hidden for type
 * "N". CL_Holder forwards taps on the row and on its checkbox to the listener set here, which
 * passes the entry's id to ItemCheckList.checkItem.
 */
package ph.talsadex.housekeepingmobile.CheckList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.ItemCheckList;

public class CL_Adapter extends RecyclerView.Adapter<CL_Holder> {

    Context c;

    ArrayList<CL_Directories> cl_directories;

    ItemCheckList cl;

    public CL_Adapter(Context c, ArrayList<CL_Directories> cl_directories, ItemCheckList cl) {
        this.c = c;
        this.cl_directories = cl_directories;
        this.cl = cl;
    }

    @NonNull
    @Override
    public CL_Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_model, viewGroup, false);
        return new CL_Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CL_Holder cl_holder, int i) {
        final CL_Directories cl_d = cl_directories.get(i);

        cl_holder.item.setText(cl_d.get_item());
        cl_holder.max.setText(cl_d.get_max());

        // Red is set first on every bind so that a reused row that was green is reset; the "1"
        // branch below then overrides it with green.
        cl_holder.cbStatus.setBackgroundColor(cl.getResources().getColor(R.color.red));

        // The count is compared as text, so only the exact string "1" counts as done, and a null
        // cl_count would throw here. The else branch clears every field the first branch set,
        // because holders are reused across rows.
        if(cl_d.cl_count.equals("1")) {
            cl_holder.count.setBackgroundColor(cl.getResources().getColor(R.color.green));
            cl_holder.count.setText("OK");
            cl_holder.cbStatus.setChecked(true);
            cl_holder.cbStatus.setText("OK");
            cl_holder.cbStatus.setBackgroundColor(cl.getResources().getColor(R.color.green));
        } else {
            cl_holder.count.setBackground(null);
            cl_holder.count.setText("");
            cl_holder.cbStatus.setChecked(false);
            cl_holder.cbStatus.setText("");
        }

        // Type "N" rows hide the max field; any other type, including an empty one, shows it.
        if(cl_d.get_type().equals("N"))
        {
            cl_holder.max.setVisibility(View.GONE);
        } else {
            cl_holder.max.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind and uses the captured entry rather than the
        // position argument, so the id it sends belongs to the row as last bound.
        cl_holder.setItemClickListener(new CL_ItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                cl.checkItem(cl_d.get_id());
                cl_holder.cbStatus.isChecked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return cl_directories.size();
    }
}
