/*
 * Activity that only shows the notification layout and has no behaviour of its own.
 */
package ph.talsadex.housekeepingmobile.others;

import android.app.Activity;
import android.os.Bundle;

import ph.talsadex.housekeepingmobile.R;

public class NotificationView extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
    }
}
