// Minibar order of a room (MainActivity on ChooseActivity's Minibar result): + / - on a row choose its quantity, Order charges the room.
package ph.talsadex.housekeepingmobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.TempCharges.TC_Adapter;
import ph.talsadex.housekeepingmobile.TempCharges.TC_Directories;
import ph.talsadex.housekeepingmobile.activity.ChargingStation.Charging_Directories;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class FrmOrdering extends AppCompatActivity {

    /**
     * Screen height in pixels, set once in onCreate.
     */
    public float finalHeight;
    DBHelper dbHelper;
    String rno, folio_no, user;
    RecyclerView recyclerView;
    TextView tvTotal;
    TC_Adapter adapter;
    /**
     * tc_directories and items are parallel lists: index i in both is the same item, because
     * getCSitems appends to both together, and changeQty, amount and roomCharge rely on that.
     */
    private final ArrayList<TC_Directories> tc_directories = new ArrayList<>();
    private final ArrayList<Charging_Directories> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_ordering);
        dbHelper = new DBHelper(this);
        rno = getIntent().getStringExtra("rno");
        folio_no = getIntent().getStringExtra("folio_no");
        user = getIntent().getStringExtra("user");
        ((TextView) findViewById(R.id.tvOrderRoom)).setText("Minibar - Room " + rno);
        tvTotal = findViewById(R.id.tvOrderTotal);
        recyclerView = findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        finalHeight = getResources().getDisplayMetrics().heightPixels;
        adapter = new TC_Adapter(this, tc_directories, this);
        recyclerView.setAdapter(adapter);
        getCSitems();
    }

    public void Plus(View view) {
        changeQty(view, 1);
    }

    public void Minus(View view) {
        changeQty(view, -1);
    }

    private void changeQty(View view, int step) {
        // The button's parent must be the RecyclerView's direct child row; otherwise the position
        // is -1 and the get call throws.
        int pos = recyclerView.getChildAdapterPosition((View) view.getParent());
        // The quantity never drops below 0, so Minus at 0 leaves 0.
        tc_directories.get(pos).qty = Math.max(0, tc_directories.get(pos).qty + step);
        adapter.notifyItemChanged(pos);
        tvTotal.setText("Total: ₱" + total());
    }

    private String amount(int i) {
        // qty times the item's cost parsed as a float, formatted with two decimals in the English
        // locale so the separator is always '.', e.g. qty 3 at "25.5" gives "76.50"; a non-numeric
        // cost throws NumberFormatException.
        return String.format(Locale.ENGLISH, "%.2f", tc_directories.get(i).qty * Float.parseFloat(items.get(i).getCs_item_cost()));
    }

    private String total() {
        float sum = 0;
        // Sums the already rounded line amounts parsed back, e.g. "76.50" + "40.00" gives
        // "116.50".
        for (int i = 0; i < items.size(); i++) sum += Float.parseFloat(amount(i));
        return String.format(Locale.ENGLISH, "%.2f", sum);
    }

    // Items without a fixed price need a typed amount (ChargingStation), so only fixed-price ones are ordered here.
    public void getCSitems() {
        // Only the db and param entries added by post are sent.
        post(new HashMap<>(), response -> {
            try {
                JSONArray array = new JSONObject(response).getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    if (json.getString("fixed").equals("0")) continue;
                    Charging_Directories c = new Charging_Directories();
                    c.setCs_id(json.getString("id"));
                    c.setCs_item_name(json.getString("descr"));
                    c.setCs_item_lorder(json.getString("lorder"));
                    c.setCs_item_cost(json.getString("cost"));
                    c.setCs_item_type(json.getString("type"));
                    items.add(c);
                    tc_directories.add(new TC_Directories(c.getCs_item_name(), c.getCs_item_cost(), 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            tvTotal.setText("Total: ₱" + total());
        }, "getCSitems");
    }

    /**
     * Posts the total as saveCharges first; its trimmed answer then serves as the reference id of
     * every line charge. With every quantity at 0, "0.00" is posted and no line is charged.
     */
    public void Order(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("price", total());
        params.put("rno", rno);
        params.put("user", user);
        post(params, response -> {
            // Only lines with a quantity above 0 send insertRoomCharge, and the activity finishes
            // right after queuing them without waiting for their answers.
            for (int i = 0; i < items.size(); i++) {
                if (tc_directories.get(i).qty > 0) roomCharge(i, response.trim());
            }
            Toast.makeText(getApplicationContext(), "Minibar order charged to room " + rno, Toast.LENGTH_LONG).show();
            finish();
        }, "saveCharges");
    }

    private void roomCharge(int i, String getRefID) {
        Charging_Directories c = items.get(i);
        Map<String, String> params = new HashMap<>();
        params.put("item", c.getCs_item_name());
        params.put("qty", String.valueOf(tc_directories.get(i).qty));
        params.put("amount", amount(i));
        params.put("rno", rno);
        params.put("gRefID", getRefID);
        params.put("type", c.getCs_item_type());
        params.put("code", c.getCs_id());
        params.put("user", user);
        params.put("lorder", c.getCs_item_lorder());
        params.put("folio", folio_no);
        // The same reference id goes into both gRefID and print_id.
        params.put("print_id", getRefID);
        post(params, response -> { }, "insertRoomCharge");
    }

    /**
     * Adds db and param to the caller's map itself, and getParams returns that same map when
     * Volley sends it; on an error only the Snackbar shows and the listener is not called.
     */
    private void post(Map<String, String> params, Response.Listener<String> listener, String param) {
        params.put("db", dbHelper.GLOBAL_DB());
        params.put("param", param);
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php", listener,
                error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
