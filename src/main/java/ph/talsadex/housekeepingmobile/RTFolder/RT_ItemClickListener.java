/*
 * Callback receiving a tapped room-type row's view and its position.
 */
package ph.talsadex.housekeepingmobile.RTFolder;

import android.view.View;

public interface RT_ItemClickListener {

    void onItemClick(View view, int pos);
}
