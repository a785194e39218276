/*
 * Binds TC_Directories items into tc_model rows showing the item name, a peso-prefixed cost and
 * the quantity, and sizes every row from the FrmOrdering screen's finalHeight. TC_Holder finds the
 * views and passes row taps back here through TC_ItemClickListener, and a tap shows a toast with
 * that row's item name.
 */
package ph.talsadex.housekeepingmobile.TempCharges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.FrmOrdering;
import ph.talsadex.housekeepingmobile.R;

public class TC_Adapter extends RecyclerView.Adapter<TC_Holder> {
    /**
     * Supplies finalHeight for row sizing and is also the context for the toast, so it must be set
     * before any row is bound.
     */
    FrmOrdering FO ;
    ArrayList<TC_Directories> tc_directories;
    Context c;
    ImageLoader imageLoader1;

    public TC_Adapter(Context c, ArrayList<TC_Directories> tc_directories, FrmOrdering fo) {
        this.c = c;
        this.tc_directories = tc_directories;
        this.FO = fo;
    }

    @NonNull
    @Override
    public TC_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View V = LayoutInflater.from(parent.getContext()).inflate(R.layout.tc_model, parent, false);
        return new TC_Holder(V);
    }

    @Override
    public void onBindViewHolder(@NonNull TC_Holder holder, int position) {
        TC_Directories fH = tc_directories.get(position);

        // Each row is a quarter of finalHeight, with the fraction dropped by the int cast: a
        // finalHeight of 803 gives rows 200 high.
        holder.ll.getLayoutParams().height =(int) (FO.finalHeight / 4);
        holder.tvItem_name.setText(fH.getItem_name());


        String price = "₱" + fH.getItem_cost();

        holder.tvItem_cost.setText(price);
        // String.valueOf makes setText show the number as text rather than treat it as a string
        // resource id.
        holder.tvQty.setText(String.valueOf(fH.getQty()));

        // A new listener is attached on every bind and captures this position's item, replacing
        // any listener a recycled holder carried.
        holder.setItemClickListener(new TC_ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Toast.makeText(FO, "name:" + fH.getItem_name(), Toast.LENGTH_LONG).show();

            }
        });


    }

    @Override
    public int getItemCount() {
        return tc_directories.size();
    }
}
