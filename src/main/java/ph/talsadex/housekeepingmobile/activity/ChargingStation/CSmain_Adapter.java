/*
 * Binds a list of CSMain_Direct rows to csmain_model views in a RecyclerView and lets a tap toggle
 * a row's selection. A row is drawn highlighted, with bgedit2 and white text, only when its
 * isClick is "1" and its id equals the "_id" value read through
 * ChargingStation_Main.getSharedPref; every other row gets bgedit and bluer text. A tap writes the
 * flag through chargingStation_main.dbHelper. Selecting a row also copies its id, cost, original
 * price and quantity into the activity's fields and preferences, and both branches end by calling
 * getSelected() on the activity.
 */
package ph.talsadex.housekeepingmobile.activity.ChargingStation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;

public class CSmain_Adapter extends RecyclerView.Adapter<CSmain_Adapter.ViewHolder> {

    /**
     * The caller's own list object, not a copy. getItemCount reads its size on every call.
     */
    private ArrayList<CSMain_Direct> directories;
    /**
     * Supplies dbHelper, the selection fields, the preference helpers and getSelected() used while
     * binding and on taps.
     */
    private ChargingStation_Main chargingStation_main;
    private Context mContext;


    public CSmain_Adapter(Context mContext, ArrayList<CSMain_Direct> directories, ChargingStation_Main chargingStation_main) {
        this.directories = directories;
        this.chargingStation_main = chargingStation_main;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.csmain_model, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CSMain_Direct csMain_direct = directories.get(position);
        holder.csmain_qty.setText(csMain_direct.getCsMain_qty());
        holder.csmain_name.setText(csMain_direct.getCsMain_descr());
        holder.csmain_price.setText(csMain_direct.getCsMain_cost());

        // Both conditions must hold for the highlight. For example, a row with isClick "1" and id
        // "7" is drawn plain while "_id" is "5". Both branches set all four styles because a
        // recycled holder keeps the colours of the row it showed before.
        if(!csMain_direct.getCsMain_isClick().equals("1") || !csMain_direct.getCsMain_id().equals(chargingStation_main.getSharedPref("_id"))){
            holder.lin_csmainModel.setBackground(SetDrawable(R.drawable.bgedit));
            holder.csmain_qty.setTextColor(SetColor(R.color.bluer));
            holder.csmain_name.setTextColor(SetColor(R.color.bluer));
            holder.csmain_price.setTextColor(SetColor(R.color.bluer));
        }
        else {
            holder.lin_csmainModel.setBackground(SetDrawable(R.drawable.bgedit2));
            holder.csmain_qty.setTextColor(SetColor(R.color.white));
            holder.csmain_name.setTextColor(SetColor(R.color.white));
            holder.csmain_price.setTextColor(SetColor(R.color.white));
        }

        // The listener is replaced on each bind and acts on the csMain_direct captured for this
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch is chosen from the object's isClick as it was loaded, not from the
                // drawn colours. Neither branch changes that field; only the database flag is
                // written.
                if(csMain_direct.getCsMain_isClick().equals("1")) {
                    holder.lin_csmainModel.setBackground(SetDrawable(R.drawable.bgedit));
                    holder.csmain_qty.setTextColor(SetColor(R.color.bluer));
                    holder.csmain_name.setTextColor(SetColor(R.color.bluer));
                    holder.csmain_price.setTextColor(SetColor(R.color.bluer));
                    // Deselecting writes "0" and leaves the activity's _id fields and the "_id"
                    // preference as they were.
                    chargingStation_main.dbHelper.update_isClick(csMain_direct.getCsMain_id(), "0");
                }
                else {
                    holder.lin_csmainModel.setBackground(SetDrawable(R.drawable.bgedit2));
                    holder.csmain_qty.setTextColor(SetColor(R.color.white));
                    holder.csmain_name.setTextColor(SetColor(R.color.white));
                    holder.csmain_price.setTextColor(SetColor(R.color.white));
                    // The values go into both the activity fields and the preferences.
                    // onBindViewHolder compares the "_id" preference on later binds.
                    chargingStation_main._id = csMain_direct.getCsMain_id();
                    chargingStation_main._price = csMain_direct.getCsMain_cost();
                    chargingStation_main._origPrice = csMain_direct.getCsMain_origPrice();
                    chargingStation_main._qty = csMain_direct.getCsMain_qty();
                    chargingStation_main.dbHelper.update_isClick(csMain_direct.getCsMain_id(), "1");
                    chargingStation_main.setSharedPref("_id",csMain_direct.getCsMain_id());
                    chargingStation_main.setSharedPref("_price",csMain_direct.getCsMain_cost());
                    chargingStation_main.setSharedPref("_origPrice",csMain_direct.getCsMain_origPrice());
                    chargingStation_main.setSharedPref("_qty",csMain_direct.getCsMain_qty());

                }
                // Runs after either branch, once the database write is done.
                chargingStation_main.getSelected();
            }
        });


    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    /**
     * Resolves the resource against the mContext passed to the constructor, not the parent view's
     * context.
     */
    private Drawable SetDrawable(int drawable){
        return ContextCompat.getDrawable(mContext, drawable);
    }

    private int SetColor(int Color){
        return ContextCompat.getColor(mContext, Color);
    }

    /**
     * Looks up the four views once for each inflated row, so binding does not need to call
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView csmain_qty;
        TextView csmain_name;
        TextView csmain_price;
        LinearLayout lin_csmainModel;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            csmain_qty = itemView.findViewById(R.id.csmain_qty);
            csmain_name = itemView.findViewById(R.id.csmain_name);
            csmain_price = itemView.findViewById(R.id.csmain_price);
            lin_csmainModel = itemView.findViewById(R.id.lin_csmainModel);

        }
    }

}
