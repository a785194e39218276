/*
 * Callback that Menu_Holder invokes with the tapped view and its layout position.
 */
package ph.talsadex.housekeepingmobile.Menus;

import android.view.View;

public interface Menu_ItemClickListener {

    void onItemClick(View v, int position);

}
