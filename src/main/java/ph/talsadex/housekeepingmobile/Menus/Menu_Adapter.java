/*
 * Binds Menu_Directories entries into menu_model cards: it fills their labels, picks a card
 * background from the entry's id and attaches a click action chosen by MenuActivity.AdaptLink().
 * When AdaptLink() is empty, a tap opens MainActivity for that entry. When it is "1", the edit
 * image is shown and a tap hands the entry back to MenuActivity.ChangeName. Menu_Holder turns taps
 * on the whole card into calls on the listener set here.
 */
package ph.talsadex.housekeepingmobile.Menus;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.MenuActivity;

public class Menu_Adapter extends RecyclerView.Adapter<Menu_Holder> {

    Context c;

    ArrayList<Menu_Directories> menu_directories;

    MenuActivity MA;

    public Menu_Adapter(Context c, ArrayList<Menu_Directories> menu_directories, MenuActivity MA) {
        this.c = c;
        this.menu_directories = menu_directories;
        this.MA = MA;
    }

    @NonNull
    @Override
    public Menu_Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_model, viewGroup, false);
        return new Menu_Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Menu_Holder menu_holder, int i) {
        final Menu_Directories menu_d = menu_directories.get(i);

        // The fade-scale animation is loaded and attached on every bind, so each bound card gets
        // its own animation instance.
        Animation animation = AnimationUtils.loadAnimation(c, R.anim.fade_scale_animation);
        menu_holder.cardView.setAnimation(animation);

        menu_holder.menuAcr.setText(menu_d.get_acr());
        menu_holder.txtMenuName.setText(menu_d.get_name());
        // The same name fills both the TextView and its EditText copy.
        menu_holder.txtMenuName2.setText(menu_d.get_name());
        menu_holder.txtMenuQty.setText(menu_d.get_qty());

        // Ids are matched ignoring case, and each test runs on its own. "oos", "IH" and "SO" share
        // the gray background. An id that matches none of them leaves the card's current
        // background in place.
        if(menu_d.get_id().equalsIgnoreCase("occ")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.greenbg));
        }
        if(menu_d.get_id().equalsIgnoreCase("ocd")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.bluegridbg));
        }
        if(menu_d.get_id().equalsIgnoreCase("nci")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.green2bg));
        }
        if(menu_d.get_id().equalsIgnoreCase("vct")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.navybg));
        }
        if(menu_d.get_id().equalsIgnoreCase("fi")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.purplebg));
        }
        if(menu_d.get_id().equalsIgnoreCase("fa")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.viole2tbg));
        }
        if(menu_d.get_id().equalsIgnoreCase("vcd")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.orabgebg));
        }
        if(menu_d.get_id().equalsIgnoreCase("fd")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.violetbg));
        }
        if(menu_d.get_id().equalsIgnoreCase("ooo")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.redbg));
        }
        if(menu_d.get_id().equalsIgnoreCase("trc")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.yellowbg));
        }
        if(menu_d.get_id().equalsIgnoreCase("oos")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.bggray));
        }
        if(menu_d.get_id().equalsIgnoreCase("IH")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.bggray));
        }
        if(menu_d.get_id().equalsIgnoreCase("SO")) {
            menu_holder.cardView.setBackground(MA.getResources().getDrawable(R.drawable.bggray));
        }

        // AdaptLink() is read on each bind; for any value other than "" or "1", no listener is set
        // here.
        if(MA.AdaptLink().equals("")) {
            menu_holder.setItemClickListener(new Menu_ItemClickListener() {
                @Override
                public void onItemClick(View v, final int position) {
                    // The extra named "acr" carries the entry's id, not get_acr(), so MainActivity
                    // receives that id together with the display name.
                    MA.startActivity(new Intent(MA.getApplicationContext(), MainActivity.class)
                            .putExtra("acr", menu_d.get_id())
                            .putExtra("name", menu_d.get_name())
                    );
                    // Called right after startActivity so that the slide animations apply to this
                    // transition.
                    MA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        } else if(MA.AdaptLink().equals("1")) {
            // Only this mode makes the edit image visible; the empty-link branch leaves its
            // visibility unchanged.
            menu_holder.imageView.setVisibility(View.VISIBLE);

            menu_holder.setItemClickListener(new Menu_ItemClickListener() {
                @Override
                public void onItemClick(View v, final int position) {

                    // Passes name, id and acronym in that order. The position argument is unused
                    // because the entry is captured at bind time.
                    MA.ChangeName(menu_d.get_name() , menu_d.get_id(), menu_d.get_acr() );

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return menu_directories.size();
    }
}
