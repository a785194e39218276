/*
 * Lets the user pick charge items fetched from a server and add them to a local charge list
 * through DBHelper, with a quantity and, for items without a fixed price, a typed amount. onCreate
 * builds the API URL from DBHelper's stored host. getCSdata then posts "getCSitems" with the
 * database name and fills listDirectories from the "result" array before attaching a
 * Charging_Adapter. openCSitems shows the add card and copies the picked item into seven hidden
 * TextViews, which the Save and Add handlers later read back. Save writes the line and opens
 * ChargingStation_Main, Add writes it and hides the card for another pick, and the floating button
 * finishes this activity and opens ChargingStation_Main.
 */
package ph.talsadex.housekeepingmobile.activity.ChargingStation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class ChargingStation extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Stays null until onCreate opens "iKeepRSSP". setSharedPref and getSharedPref depend on it.
     */
    SharedPreferences sharedPref;
    DBHelper dbHelper;
    String URL_SPCL;
    /**
     * Refilled by getCSdata's response handler and handed by reference to each new
     * Charging_Adapter.
     */
    private ArrayList<Charging_Directories> listDirectories;

    RecyclerView recycle_CS;
    CardView cv_csAdditem;
    ImageView img_csAdditem;
    EditText et_csItemQty;
    /**
     * Hold the picked item's id, name, order, cost, fixed flag, type and quantity, in that order.
     * openCSitems sets them, and the Save and Add handlers read them back.
     */
    TextView hiddemCs1,hiddemCs2, hiddemCs3, hiddemCs4, hiddemCs5, hiddemCs6, hiddemCs7;
    ArrayList<String> numbers = new ArrayList<>();
    FloatingActionButton fab_csNext;

    LinearLayout lin_amount;
    ImageButton imd_btnCsAdd, imd_btnCsSave;
    EditText et_csItemAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_station);

        initialize();

        sharedPref = getSharedPreferences("iKeepRSSP", MODE_PRIVATE);

        dbHelper = new DBHelper(this);
        // getCSdata posts to this URL, so it must be built before getCSdata is called.
        URL_SPCL = "http://"+dbHelper.GLOBAL_IP()+"/hk_mobile/api/API.php";

        listDirectories = new ArrayList<>();
        getCSdata();

        // finish() drops this activity from the back stack, so pressing back in
        // ChargingStation_Main does not return here.
        fab_csNext.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(this, ChargingStation_Main.class));
        });
    }

    private void initialize(){

        img_csAdditem = findViewById(R.id.img_csAdditemBG);
        img_csAdditem.setOnClickListener(this);

        imd_btnCsSave = findViewById(R.id.imd_btnCsSave);
        imd_btnCsSave.setOnClickListener(this);

        imd_btnCsAdd  = findViewById(R.id.imd_btnCsAdd);
        imd_btnCsAdd.setOnClickListener(this);

        cv_csAdditem = findViewById(R.id.cv_csAdditem);
        recycle_CS = findViewById(R.id.recycle_CS);
        et_csItemQty = findViewById(R.id.et_csItemQty);
        hiddemCs1 = findViewById(R.id.hiddemCs1);
        hiddemCs2 = findViewById(R.id.hiddemCs2);
        hiddemCs3 = findViewById(R.id.hiddemCs3);
        hiddemCs4 = findViewById(R.id.hiddemCs4);
        hiddemCs5 = findViewById(R.id.hiddemCs5);
        hiddemCs6 = findViewById(R.id.hiddemCs6);
        hiddemCs7 = findViewById(R.id.hiddemCs7);
        fab_csNext = findViewById(R.id.fab_csNext);

        lin_amount = findViewById(R.id.lin_amount);
        et_csItemAmount = findViewById(R.id.et_csItemAmount);

    }

    /**
     * Queues the request on App's shared Volley queue. The response lambda runs later on the main
     * thread, after onCreate has returned.
     */
    public void getCSdata(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SPCL,
                response -> {
                    Log.e("response2", response);
                    // The list is cleared on every response, so a repeated call replaces the items
                    // rather than appending to them.
                    listDirectories.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Only the first element's ResponseMessage is checked. Any other value
                        // leaves the list empty, but initRecyclerView still runs and shows an
                        // empty list.
                        if(jsonArray.getJSONObject(0).getInt("ResponseMessage") == 1){
                            for(int i = 0; i < jsonArray.length(); i++) {
                                Charging_Directories charging_directories = new Charging_Directories();
                                JSONObject json = null;
                                // A row with a missing key is still added, with the setters after
                                // the failing key never called.
                                try {
                                    json = jsonArray.getJSONObject(i);
                                    charging_directories.setCs_id(json.getString("id"));
                                    charging_directories.setCs_item_name(json.getString("descr"));
                                    charging_directories.setCs_item_lorder(json.getString("lorder"));
                                    charging_directories.setCs_item_cost(json.getString("cost"));
                                    charging_directories.setCs_item_fixed(json.getString("fixed"));
                                    charging_directories.setCs_item_type(json.getString("type"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listDirectories.add(charging_directories);
                            }
                        }
                        // Skipped when the outer parse fails, for example when "result" is
                        // missing. The empty error handler ignores network failures, so no adapter
                        // is set in either case.
                        initRecyclerView();
                    } catch (JSONException e) {}
                },
                error -> {}){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param = new HashMap<>();
                param.put("param", "getCSitems");
                param.put("db", dbHelper.GLOBAL_DB());
                return param;
            }
        };
        RequestQueue requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void initRecyclerView(){
        // A new adapter is built on each response. It uses the application context for resources
        // and this activity for callbacks.
        Charging_Adapter customDirectories = new Charging_Adapter(getApplicationContext(), listDirectories, this);
        recycle_CS.setAdapter(customDirectories);
        recycle_CS.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Opens the add card over the list and keeps the item in the hidden views until a button reads
     * it.
     */
    public void openCSitems(String cs_id, String cs_item_name, String cs_item_iorder, String cs_item_cost, String cs_item_fixed, String cs_item_type, String cs_item_quantity){
        Log.d("openCSitems", cs_item_fixed);
        cv_csAdditem.setVisibility(View.VISIBLE);
        img_csAdditem.setVisibility(View.VISIBLE);

        // Items without a fixed price need an entered amount
        if(cs_item_fixed.equals("0")){
            lin_amount.setVisibility(View.VISIBLE);
        }else{
            lin_amount.setVisibility(View.GONE);
        }

        // The order matters: the handlers test hiddemCs5 for "0" and take the price from hiddemCs4
        // otherwise. The quantity written here is not used by them, since they read et_csItemQty.
        hiddemCs1.setText(cs_id);
        hiddemCs2.setText(cs_item_name);
        hiddemCs3.setText(cs_item_iorder);
        hiddemCs4.setText(cs_item_cost);
        hiddemCs5.setText(cs_item_fixed);
        hiddemCs6.setText(cs_item_type);
        hiddemCs7.setText(cs_item_quantity);
    }

    /**
     * apply() writes to disk in the background, but getSharedPref sees the new value at once.
     */
    public void setSharedPref(String key, String value) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key,value);
        editor.apply();
    }

    /**
     * Returns "" for a key that was never set, never null.
     */
    public String getSharedPref(String key) {
        return sharedPref.getString(key, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.imd_btnCsSave:
                if(!et_csItemQty.getText().toString().trim().equals("") && !et_csItemQty.getText().toString().trim().equals(null)){
                    // A fixed flag of "0" takes the typed amount, and any other value takes the
                    // stored cost. For example, fixed "1" with cost "50" gives "50" whatever the
                    // amount field holds.
                    String itemprice = hiddemCs5.getText().toString().equals("0") ? et_csItemAmount.getText().toString() : hiddemCs4.getText().toString();
                    // break leaves the switch, so nothing is saved and the card stays open.
                    if(itemprice.trim().equals("")){
                        Toast.makeText(this, "Please input amount", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // parseInt and parseFloat throw NumberFormatException on text that is not a
                    // number, such as a quantity of "1.5".
                    int itemnum = Integer.parseInt(et_csItemQty.getText().toString());
                    float itemTotal = Float.parseFloat(itemprice);
                    // Example: quantity 3 at price 12.5 gives "37.50", in every locale, since the
                    // list's sum and ChargingStation_Main's + / - read it back as a number.
                    String Total = String.format(Locale.ENGLISH, "%.2f", itemnum*itemTotal);

                    // The last two arguments are the quantity as typed and the unit price. The
                    // total comes fourth, and the Add case uses the same order.
                    dbHelper.addChargelist(hiddemCs1.getText().toString(),
                            hiddemCs2.getText().toString(),
                            hiddemCs3.getText().toString(),
                            Total,
                            hiddemCs5.getText().toString(),
                            hiddemCs6.getText().toString(),
                            et_csItemQty.getText().toString(),
                            itemprice);

                    // this is not finished, so it stays on the back stack, and onResume resets the
                    // card when the user comes back.
                    startActivity(new Intent(this, ChargingStation_Main.class));
                }else{
                    Toast.makeText(this, "Please input quantity", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same checks and database write as Save, but this activity stays open so more items
            // can be added.
            case R.id.imd_btnCsAdd:
                if(!et_csItemQty.getText().toString().trim().equals("") && !et_csItemQty.getText().toString().trim().equals(null)){
                    String itemprice = hiddemCs5.getText().toString().equals("0") ? et_csItemAmount.getText().toString() : hiddemCs4.getText().toString();
                    if(itemprice.trim().equals("")){
                        Toast.makeText(this, "Please input amount", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    int itemnum = Integer.parseInt(et_csItemQty.getText().toString());
                    float itemTotal = Float.parseFloat(itemprice);
                    String Total = String.format(Locale.ENGLISH, "%.2f", itemnum*itemTotal);

                    dbHelper.addChargelist(hiddemCs1.getText().toString(),
                            hiddemCs2.getText().toString(),
                            hiddemCs3.getText().toString(),
                            Total,
                            hiddemCs5.getText().toString(),
                            hiddemCs6.getText().toString(),
                            et_csItemQty.getText().toString(),
                            itemprice);
                    // Hides the card and resets the quantity to "1" for the next pick. The amount
                    // field keeps its text.
                    cv_csAdditem.setVisibility(View.GONE);
                    img_csAdditem.setVisibility(View.GONE);
                    et_csItemQty.setText("1");
                }else{
                    Toast.makeText(this, "Please input quantity", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tapping the dimmed background closes the card without saving anything.
            case R.id.img_csAdditemBG:
                cv_csAdditem.setVisibility(View.GONE);
                img_csAdditem.setVisibility(View.GONE);
                break;

        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
    @Override
    protected void onResume() {
        super.onResume();
        cv_csAdditem.setVisibility(View.GONE);
        img_csAdditem.setVisibility(View.GONE);
        et_csItemQty.setText("1");
    }
}
