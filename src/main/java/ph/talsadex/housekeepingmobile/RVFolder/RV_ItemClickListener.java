/*
 * Callback for a tap on any clickable view in an RV row.
 */
package ph.talsadex.housekeepingmobile.RVFolder;

import android.view.View;

public interface RV_ItemClickListener {

    void onItemClick(View view, int pos);
}
