// Minibar order of a room (from ChooseActivity via MainActivity): tap an item for +1, long-press for -1, Order charges the room.
package ph.talsadex.housekeepingmobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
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
import ph.talsadex.housekeepingmobile.TempCharges.TC_Holder;
import ph.talsadex.housekeepingmobile.activity.ChargingStation.Charging_Directories;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class FrmOrdering extends AppCompatActivity {

    public float finalHeight;
    DBHelper dbHelper;
    String KEY_REQUEST, rno, folio_no, user;
    RecyclerView recyclerView;
    TextView tvTotal;
    TC_Adapter adapter;
    private final ArrayList<TC_Directories> tc_directories = new ArrayList<>();
    private final ArrayList<Charging_Directories> items = new ArrayList<>();
    int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_ordering);
        dbHelper = new DBHelper(this);
        KEY_REQUEST = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        rno = getIntent().getStringExtra("rno");
        folio_no = getIntent().getStringExtra("folio_no");
        user = getIntent().getStringExtra("user");
        ((TextView) findViewById(R.id.tvOrderRoom)).setText("Minibar - Room " + rno);
        tvTotal = findViewById(R.id.tvOrderTotal);
        recyclerView = findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        finalHeight = getResources().getDisplayMetrics().heightPixels * 0.7f;
        adapter = new TC_Adapter(this, tc_directories, this) {
            @Override
            public void onBindViewHolder(@NonNull TC_Holder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setItemClickListener((v, pos) -> changeQty(pos, 1));
                holder.itemView.setOnLongClickListener(v -> {
                    changeQty(holder.getLayoutPosition(), -1);
                    return true;
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.post(() -> {
            if (recyclerView.getHeight() > 0) {
                finalHeight = recyclerView.getHeight();
                adapter.notifyDataSetChanged();
            }
        });
        showTotal();
        getCSitems();
    }

    private void changeQty(int pos, int step) {
        if (pos < 0 || pos >= tc_directories.size()) return;
        TC_Directories d = tc_directories.get(pos);
        d.qty = Math.max(0, d.qty + step);
        adapter.notifyItemChanged(pos);
        showTotal();
    }

    private float lineTotal(int i) {
        return tc_directories.get(i).qty * Float.parseFloat(items.get(i).getCs_item_cost());
    }

    private String total() {
        float sum = 0;
        for (int i = 0; i < tc_directories.size(); i++) sum += lineTotal(i);
        return String.format(Locale.ENGLISH, "%.2f", sum);
    }

    private void showTotal() {
        tvTotal.setText("Total: ₱" + total());
    }

    public void getCSitems() {
        post(new HashMap<>(), response -> {
            tc_directories.clear();
            items.clear();
            try {
                JSONArray array = new JSONObject(response).getJSONArray("result");
                if (array.length() > 0 && array.getJSONObject(0).getInt("ResponseMessage") == 1) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Charging_Directories c = new Charging_Directories();
                        c.setCs_id(json.getString("id"));
                        c.setCs_item_name(json.getString("descr"));
                        c.setCs_item_lorder(json.getString("lorder"));
                        c.setCs_item_cost(json.getString("cost"));
                        c.setCs_item_type(json.getString("type"));
                        items.add(c);
                        tc_directories.add(new TC_Directories(c.getCs_item_name(), c.getCs_item_cost(), 0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            showTotal();
        }, "getCSitems");
    }

    public void Order(View view) {
        if (total().equals("0.00")) {
            Toast.makeText(this, "No item ordered", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("price", total());
        params.put("rno", rno);
        params.put("user", user);
        post(params, response -> {
            String getRefID = response.trim();
            pending = 0;
            for (int i = 0; i < tc_directories.size(); i++) {
                if (tc_directories.get(i).qty > 0) pending++;
            }
            for (int i = 0; i < tc_directories.size(); i++) {
                if (tc_directories.get(i).qty > 0) roomCharge(i, getRefID);
            }
        }, "saveCharges");
    }

    private void roomCharge(int i, String getRefID) {
        Charging_Directories c = items.get(i);
        Map<String, String> params = new HashMap<>();
        params.put("item", c.getCs_item_name());
        params.put("qty", String.valueOf(tc_directories.get(i).qty));
        params.put("amount", String.format(Locale.ENGLISH, "%.2f", lineTotal(i)));
        params.put("rno", rno);
        params.put("gRefID", getRefID);
        params.put("type", c.getCs_item_type());
        params.put("code", c.getCs_id());
        params.put("user", user);
        params.put("lorder", c.getCs_item_lorder());
        params.put("folio", folio_no);
        params.put("print_id", getRefID);
        post(params, response -> {
            if (--pending == 0) {
                Toast.makeText(getApplicationContext(), "Minibar order charged to room " + rno, Toast.LENGTH_LONG).show();
                finish();
            }
        }, "insertRoomCharge");
    }

    private void post(Map<String, String> extra, com.android.volley.Response.Listener<String> listener, String param) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST, listener,
                error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>(extra);
                params.put("db", dbHelper.GLOBAL_DB());
                params.put("param", param);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
