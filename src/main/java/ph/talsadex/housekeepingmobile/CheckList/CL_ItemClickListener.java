/*
 * Callback that CL_Holder invokes with the tapped view and its layout position.
 */
package ph.talsadex.housekeepingmobile.CheckList;

import android.view.View;

public interface CL_ItemClickListener {

    void onItemClick(View v, int position);

}
