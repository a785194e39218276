/*
 * Callback for a tap on a list row, given the tapped view and its position.
 */
package ph.talsadex.housekeepingmobile.RoomCharges_Folder;

import android.view.View;

public interface RC_ItemClickListener {
    public void onItemClick(View view, int position);
}
