/*
 * On each broadcast, asks the server for traces waiting to be resolved and posts one notification
 * per trace. onReceive loads the "iKeepRSSP" preferences, builds a DBHelper, reads the stored
 * level and calls get_trc. get_trc posts to the API at DBHelper's server address. On a reply whose
 * first row has ResponseMessage 1, it hands every row to createNotificationChannel. That method
 * uses the trace id as the notification id, so a trace already on screen is not posted again.
 */
package ph.talsadex.housekeepingmobile.others;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.RVFolder.RV_Directories;
import ph.talsadex.housekeepingmobile.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
    StringRequest stringRequest;
    /**
     * Assigned only in onReceive; getGenPar and setGenPar read it, so they work only after
     * onReceive has started.
     */
    SharedPreferences sharedPref;
    DBHelper dbHelper;
    private NotificationManager mNotificationManager;
    public String CHANNEL_ID = "ikeep";

    @Override
    public void onReceive(final Context context, Intent intent) {
        sharedPref = context.getSharedPreferences("iKeepRSSP", Context.MODE_PRIVATE);

        // The boot check only decides the startService call and the log text; the trace request
        // below runs for every broadcast.
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            context.startService(new Intent(context, AlarmReceiver.class));
            Log.d("Received111", "sample");
        } else {
            Log.d("Received111", "null");
        }

        // A fresh DBHelper is made per broadcast, and get_trc needs it for both the URL and the db
        // parameter, so it must exist before that call.
        dbHelper = new DBHelper(context);

        // getGenPar yields "" for a key never saved, so the level is sent as an empty string
        // rather than being left out.
        String level = getGenPar("level");
          get_trc("trc", context, level, getGenPar("UserId"));

    }

    /**
     * Builds a big-text notification titled with the room number whose tap opens MainActivity with
     * extras acr "trc" and name "Traces".
     */
    private void createNotificationChannel(Context context, String text, int id, String title) {


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "notify_001");
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("acr", "trc");
        i.putExtra("name", "Traces");

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle the_bigText = new NotificationCompat.BigTextStyle();
        the_bigText.bigText(text);
        the_bigText.setBigContentTitle("Traces");
        the_bigText.setSummaryText(title);

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setStyle(the_bigText);


        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification ids are trace ids, so comparing them against the active notifications finds
        // a trace already shown, which is then left as it is instead of alerting again.
        StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();

        // Skip if a notification with this trace id is already showing
        boolean can_push_notif = true;
        for (StatusBarNotification notif : notifications) {
            if (notif.getId() == id)
                can_push_notif = false;
        }
        if (can_push_notif) {

            // Channels exist only from Android O, so only there is the high-importance "iKeep"
            // channel created and assigned before posting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("iKeep", "iKeep Room Stat", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId("iKeep");
            }
            mNotificationManager.notify(id, mBuilder.build());
        }
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public String getGenPar(String key) {
        return sharedPref.getString(key, "");
    }

    /**
     * apply writes to disk in the background, while the new value is readable from sharedPref at
     * once.
     */
    public void setGenPar(String key, String value) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void get_trc(String acr, final Context context, String lvl, String uid) {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject json_data = jsonArray.getJSONObject(0);
                        // Only the first element's ResponseMessage gates the reply; when it is 1,
                        // every element, that first one included, is treated as a trace row.
                        if (json_data.getInt("ResponseMessage") == 1) {
                            if (json_data.getInt("ResponseMessage") == 1) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    // A row missing a field, or whose traceID is not numeric,
                                    // throws here and is skipped while the remaining rows still
                                    // notify.
                                    try {
                                        JSONObject data = jsonArray.getJSONObject(i);
                                        rv.setDate_usage(data.getString("date_usage"));
                                        rv.setRoom_type(data.getString("rno"));
                                        rv.setGname(data.getString("gname"));
                                        rv.set_traceID(data.getString("traceID"));
                                        rv.set_rno(data.getString("rno"));
                                        rv.set_remarks(data.getString("h_remarks").trim());

                                        // The untrimmed remarks become the body, the numeric
                                        // traceID the notification id, and rno the title.
                                        createNotificationChannel(context, data.getString("h_remarks"), data.getInt("traceID"), data.getString("rno"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("param", "getTrcToResolved");
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("lvl", lvl);

                    return params;
                }
            };
            // The request runs asynchronously on the app's shared queue, so onReceive returns
            // before any response arrives.
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
