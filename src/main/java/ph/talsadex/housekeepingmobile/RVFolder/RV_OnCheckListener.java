/*
 * Callback taking a row's view and position, stored by RV_Holder.
 */
package ph.talsadex.housekeepingmobile.RVFolder;

import android.view.View;

public interface RV_OnCheckListener {

    void OnCheckedChangeListener(View view, int pos);
}
