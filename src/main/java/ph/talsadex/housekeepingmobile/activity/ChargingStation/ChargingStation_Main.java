/*
 * Shows the locally stored charge list for a room with its running total, and lets the user change
 * quantities, delete items, add items and send everything to the server. The selected item's id
 * and the room and folio values are read from the "iKeepRSSP" shared preferences, while item rows
 * live in DBHelper. After each local change the activity restarts itself, so the list and total
 * are read from the database again. Saving has two stages: first a saveCharges POST returns a
 * reference id, then one insertRoomCharge POST is sent per item. Once every item response has
 * arrived, a confirmation dialog is shown, and its OK clears the local list.
 */
package ph.talsadex.housekeepingmobile.activity.ChargingStation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class ChargingStation_Main extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageButton img_addqty, img_minqty, img_clear, img_additem, img_save;
    RecyclerView recycle_CSmain;
    TextView tv_totalAmount;
    String  _id,_price,_origPrice,_qty;
    CSmain_Adapter mAdapter;
    private ArrayList<CSMain_Direct> listDirectories;
    DBHelper dbHelper;
    /**
     * Loaded from the database once in onCreate and shared by the adapter and saveCharges; it is
     * refreshed only when the activity restarts.
     */
    ArrayList<CSMain_Direct> allCharges;
    StringRequest stringRequest;
    SharedPreferences sharedPref;
    /**
     * Number of insertRoomCharge responses still due; saveCharges sets it and roomCharge counts it
     * down to trigger the success dialog.
     */
    int pendingCharges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_station__main);

        listDirectories = new ArrayList<>();
        dbHelper = new DBHelper(this);

        img_addqty = findViewById(R.id.img_addqty);
        img_addqty.setOnClickListener(this);

        img_minqty = findViewById(R.id.img_minqty);
        img_minqty.setOnClickListener(this);

        img_clear = findViewById(R.id.img_clear);

        img_additem = findViewById(R.id.img_additem);
        img_additem.setOnClickListener(this);

        img_save = findViewById(R.id.img_save);
        img_save.setOnClickListener(this);

        recycle_CSmain = findViewById(R.id.recycle_CSmain);
        tv_totalAmount = findViewById(R.id.tv_totalAmount);

        // The total is shown exactly as the string DBHelper returns; the same value is sent as
        // "price" when saving.
        tv_totalAmount.setText(dbHelper.sumCharges());

        final LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(this);
        recycle_CSmain.setLayoutManager(mlinearLayoutManager);
        recycle_CSmain.setHasFixedSize(true);

        allCharges = dbHelper.listCharges();

        this.mAdapter = new CSmain_Adapter(this, allCharges, this);
        recycle_CSmain.setAdapter(mAdapter);

        // Must be assigned before any getSharedPref call; every caller runs from a user event,
        // which comes after onCreate returns.
        sharedPref = getSharedPreferences("iKeepRSSP", MODE_PRIVATE);
        // The clear button reacts only to a long press and first asks for confirmation through the
        // DAC dialog; the deletion happens in onActivityResult.
        img_clear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                show_dialog(UnifiedDialog.requestcodes.DEL_ALL_CLIST_ID, "DAC");
                return true;
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_addqty:
                addItemqty();
                break;

            case R.id.img_minqty:
                minItemqty();
                break;

            case R.id.img_additem:
                addItemList();
                break;

            case R.id.img_save:
                saveCharges();
                break;


        }
    }


    /**
     * Adds one unit to the selected item: the stored price is the line total, so one unit's
     * original price is added to it. Example: qty 3, price 150.00, original price 50.00 becomes
     * qty 4, price "200.00". An empty id from preferences means nothing is selected.
     */
    private void addItemqty() {
        String qty = "";
        String _id = "";

        _id = getSharedPref("_id");
        if (!_id.equals("")) {
            float dbPrice = Float.parseFloat(dbHelper.getPrice(_id));
            float dbOrigPrice = Float.parseFloat(dbHelper.getOrigPrice(_id));
            int dbQty = 0;

            dbQty = Integer.parseInt(dbHelper.getQty(_id)) + 1;

            qty = String.valueOf(dbQty);
            dbPrice = dbPrice + dbOrigPrice;
            // Locale.ENGLISH keeps a dot as the decimal separator, so the stored string can be
            // read back with Float.parseFloat on the next change.
            String p = String.format(Locale.ENGLISH, "%.2f", dbPrice);
            dbHelper.update_addQtyChrgeList(getSharedPref("_id"), qty, p);
            // Restarts the activity so that the list and total show the updated row.
            getSelected();
            Log.d("addItemqty", "hello " + qty + " " + p);
        } else {
            Toast.makeText(this, "No item Selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirror of addItemqty that removes one unit and one original price; quantity 1 is refused, so
     * the quantity never drops below 1. Example: qty 2, price 100.00, original price 50.00 becomes
     * qty 1, price "50.00".
     */
    private void minItemqty() {
        String qty = "";
        String _id = "";

        _id = getSharedPref("_id");
        if (dbHelper.getQty(_id).equals("1")) {
            Toast.makeText(this, "The item has already 1 quantity", Toast.LENGTH_SHORT).show();
        } else {
            if (!_id.equals("")) {
                float dbPrice = Float.parseFloat(dbHelper.getPrice(_id));
                float dbOrigPrice = Float.parseFloat(dbHelper.getOrigPrice(_id));
                int dbQty = 0;
                dbQty = Integer.parseInt(dbHelper.getQty(_id)) - 1;

                qty = String.valueOf(dbQty);
                dbPrice = dbPrice - dbOrigPrice;

                String p = String.format(Locale.ENGLISH, "%.2f", dbPrice);
                dbHelper.update_addQtyChrgeList(getSharedPref("_id"), qty, p);
                getSelected();
                Log.d("addItemqty", "hello " + qty + " " + p);
            } else {
                Toast.makeText(this, "No item Selected", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void clearItem() {

    }

    private void addItemList() {
        // STARTING MOVING OF CS_ITEMS
        startActivity(new Intent(getApplicationContext(), ChargingStation.class));
    }

    /**
     * First stage of saving: posts the total, room number and user, and only after the server
     * replies are the per-item requests sent, each carrying the reply as its reference.
     */
    private void saveCharges() {
        // to insert into room charges of our Database
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {
            stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    /* this is the actual response will come from server */
                    Log.d("allcharges23", response.trim());
                    // The trimmed server reply is used for every item, both as gRefID and as
                    // print_id.
                    String getRefID = response.trim();

                    // The counter is set before any item request is queued; Volley delivers
                    // responses on the main thread, so the decrements in roomCharge cannot run
                    // before this loop ends.
                    pendingCharges = allCharges.size();
                    for (CSMain_Direct map : allCharges) {
                        Log.d("allcharges", map.getCsMain_descr() + " , " +
                                map.getCsMain_qty() + " , " +
                                map.getCsMain_cost() + " , " +
                                getSharedPref("rno") + " , " +
                                "1 " + map.getCsMain_type() + " , " +
                                map.getCsMain_id() + " ," +
                                dbHelper.USERS_NAME() + " , " +
                                map.getCsMain_iorder() + " , " +
                                getSharedPref("folio") +" ,  " +
                                "1 ");

                        roomCharge(map.getCsMain_descr(),
                                map.getCsMain_qty(),
                                map.getCsMain_cost(),
                                getSharedPref("rno"),
                                getRefID,                       // rerefID
                                map.getCsMain_type(),
                                map.getCsMain_id(),
                                dbHelper.USERS_NAME(),
                                map.getCsMain_iorder(),
                                getSharedPref("folio"),
                                getRefID);

                    }

                    // With no items, no item requests are sent and the counter would never reach
                    // zero, so the success dialog is shown here directly.
                    if (allCharges.isEmpty()) show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_INSERT_RCHRGES_ID, "SIRC");
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only a message is shown; the local list is left in place, so
                    // saving can be tried again.
                    Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "saveCharges");
                    params.put("price", dbHelper.sumCharges());
                    params.put("rno", getSharedPref("rno"));
                    params.put("user", dbHelper.USERS_NAME());
                    return params;
                }

            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Reloads the screen by finishing and relaunching the same intent, with transitions set to 0
     * so the restart is not animated.
     */
    public void getSelected() {

        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);

    }

    public void setSharedPref(String key, String data_string) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, data_string);
        editor.apply();
    }

    /**
     * Returns "" for a missing key, which the quantity methods treat as no selection.
     */
    public String getSharedPref(String key) {
        return sharedPref.getString(key, "");
    }


    /**
     * The string goes to UnifiedDialog as the "code" extra, and the int comes back as the request
     * code that onActivityResult branches on.
     */
    public void show_dialog(int code, String param) {
        Intent intent = new Intent(this, UnifiedDialog.class);
        intent.putExtra("code", param);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // this requestCode 38 came from DAC method
        // this resultCode 1 came from onclick yes in DAC
        if (requestCode == UnifiedDialog.requestcodes.DEL_ALL_CLIST_ID) {
            // After a confirmed DAC, every local charge is deleted and the activity restarts to
            // show the empty list and total.
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM) {
                dbHelper.delChargelist();

                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }
        } else if (requestCode == UnifiedDialog.requestcodes.SUCCESSFUL_INSERT_RCHRGES_ID) {
            // After a confirmed SIRC the sent items are removed locally and the screen closes; any
            // other result leaves the list stored.
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM) {
                dbHelper.delChargelist();
                finish();
            }
        }

    }

    /**
     * Deletes the row whose id is stored under "_id" in preferences, then restarts the activity to
     * redraw the list.
     */
    public void toDel(View view) {
        dbHelper.deleteOneitem(getSharedPref("_id"));

        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);

    }

    // Called from saveCharges to insert each item as a room charge
    public void roomCharge(final String item, final String qty, final String amount,
                           final String rno, final String gRefID, final String type,
                           final String code, final String user, final String lorder,
                           final String folio, final String print_id) {
        // Posts a single item to the same endpoint as saveCharges, with "param" set to
        // insertRoomCharge; only a successful response counts down pendingCharges.
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {
            stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    /* I CALLED THIS FUNCTION IN saveCharges */
                    Log.d("allcharges999", response.trim());
                    // SIRC's OK deletes the local charge list, so it shows only once every item is stored.
                    if (--pendingCharges == 0) show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_INSERT_RCHRGES_ID, "SIRC");
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed item request does not decrement pendingCharges.
                    Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "insertRoomCharge");
                    params.put("item", item);
                    params.put("qty", qty);
                    params.put("amount", amount);
                    params.put("rno", rno);
                    params.put("gRefID", gRefID);
                    params.put("type", type);
                    params.put("code", code);
                    params.put("user", user);
                    params.put("lorder", lorder);
                    params.put("folio", folio);
                    params.put("print_id", print_id);
                    return params;
                }

            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
