/*
 * Shows each fetched IP address as one row of the showip layout. The list object is the one ShowIp
 * fills, so the adapter shows whatever that list holds when it binds. ShowIp creates a new adapter
 * after every load rather than notifying this one.
 */
package ph.talsadex.housekeepingmobile.ShowIp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;

public class ShowIp_Adapter extends RecyclerView.Adapter<ShowIp_Adapter.ViewHolder> {
    private ArrayList<ShowIp_Direct> directories;
    private Context mContext;
    private ShowIp showip;

    public ShowIp_Adapter(Context mContext, ArrayList<ShowIp_Direct> directories, ShowIp activity){
        this.directories = directories;
        this.showip = activity;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.showip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ShowIp_Direct directories = this.directories.get(position);
        // A row whose address failed to parse has a null ipadd, so its text view shows empty.
        holder.textView.setText(directories.getIpadd());
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CardView cardView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ip_address);
        }
    }
}
