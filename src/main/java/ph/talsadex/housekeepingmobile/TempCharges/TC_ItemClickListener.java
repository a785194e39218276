/*
 * Callback used by TC_Holder to report a tapped row and its position.
 */
package ph.talsadex.housekeepingmobile.TempCharges;

import android.view.View;

public interface TC_ItemClickListener {

    public void onItemClick(View v, int pos);
}
