/*
 * Holds the views of one menu_model card and sends taps on the whole card, with the layout
 * position, to whichever Menu_ItemClickListener Menu_Adapter last set.
 */
package ph.talsadex.housekeepingmobile.Menus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ph.talsadex.housekeepingmobile.R;

public class Menu_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView txtMenuName;
    EditText txtMenuName2;
    TextView txtMenuQty;
    TextView menuAcr;
    ImageView imageView;

    Menu_ItemClickListener itemClickListener;

    CardView cardView;

    public Menu_Holder(@NonNull View itemView) {
        super(itemView);

        menuAcr = itemView.findViewById(R.id.menuAcr);
        // The edit image, found by editImageBtn, is made visible by Menu_Adapter only in its "1"
        // mode.
        imageView = itemView.findViewById(R.id.editImageBtn);
        cardView = itemView.findViewById(R.id.menuCV);
        txtMenuName = itemView.findViewById(R.id.menuName);
        txtMenuQty = itemView.findViewById(R.id.menuQty);
        txtMenuName2 = itemView.findViewById(R.id.menuName2);

        // Only the card root gets a listener, so child views that handle their own taps, such as
        // the EditText, do not pass them on here.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Requires a listener set beforehand; Menu_Adapter sets one only when AdaptLink() is "" or
        // "1".
        itemClickListener.onItemClick(view,getLayoutPosition());
    }

    public void setItemClickListener(Menu_ItemClickListener ic) {
        this.itemClickListener = ic;
    }
}
