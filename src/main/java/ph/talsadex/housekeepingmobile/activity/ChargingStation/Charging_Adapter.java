/*
 * Binds a list of Charging_Directories to rows that each show quantity, name and cost. A tap on a
 * row passes all of that item's fields to ChargingStation.openCSitems.
 */
package ph.talsadex.housekeepingmobile.activity.ChargingStation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;

public class Charging_Adapter extends RecyclerView.Adapter<Charging_Adapter.ViewHolder> {

    private ArrayList<Charging_Directories> directories;
    private Context mContext;
    private ChargingStation chargingStation;



    /**
     * Stores the given list itself rather than a copy, so later changes to it appear in the rows
     * the adapter binds.
     */
    public Charging_Adapter(Context mContext, ArrayList<Charging_Directories> listdata,ChargingStation chargingStation) {
        this.directories = listdata;
        this.chargingStation =  chargingStation;
        this.mContext = mContext;
    }

    public ArrayList<Charging_Directories> charge_selected = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.charging_layout, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Charging_Directories directories = this.directories.get(position);
        holder.cs_qty.setText(directories.getCs_item_qty());
        holder.cs_name.setText(directories.getCs_item_name());
        holder.cs_price.setText(directories.getCs_item_cost());

        // Passes the item's id, name, lorder, cost, fixed, type and qty values, in that order, to
        // openCSitems.
        holder.itemView.setOnClickListener(v -> /* to ChargingStation.java openCSitems */
                chargingStation.openCSitems(directories.getCs_id(), directories.getCs_item_name(),
                        directories.getCs_item_lorder(), directories.getCs_item_cost(),
                        directories.getCs_item_fixed(), directories.getCs_item_type(),
                        directories.getCs_item_qty()));

    }

    @Override
    public int getItemCount() {
        return  directories.size();
    }


    /**
     * Caches the three TextViews of a row so that binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cs_qty;
        TextView cs_name;
        TextView cs_price;
        public ViewHolder(View itemView) {
            super(itemView);
            this.cs_qty = itemView.findViewById(R.id.cs_qty);
            this.cs_name = itemView.findViewById(R.id.cs_name);
            this.cs_price = itemView.findViewById(R.id.cs_price);
        }
    }

}
