/*
 * Constructing it immediately starts the given activity, with FLAG_ACTIVITY_NEW_TASK so that a
 * non-activity context can launch it.
 */
package ph.talsadex.housekeepingmobile.others;

import android.content.Context;
import android.content.Intent;

public class LocationFinder {

    public LocationFinder(Context context, Class<?> nextActivity) {
        Intent locationIntent = new Intent(context, nextActivity);
        locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(locationIntent);
    }

}
