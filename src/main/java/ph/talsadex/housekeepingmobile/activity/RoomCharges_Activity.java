// Lists the charges of the room/folio saved in preferences ("rno", "folio"), searchable; a tap shows one.
package ph.talsadex.housekeepingmobile.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.RoomCharges_Folder.RC_Adapter;
import ph.talsadex.housekeepingmobile.RoomCharges_Folder.RC_Directories;
import ph.talsadex.housekeepingmobile.others.DBHelper;

/**
 * Room and folio come from the "iKeepRSSP" preferences, not from the intent, so they must be saved
 * there before this screen opens; missing ones are sent as empty strings.
 */
public class RoomCharges_Activity extends AppCompatActivity {

    DBHelper dbHelper;
    SharedPreferences sharedPref;
    RecyclerView recyclerView;
    EditText etSearch;
    RC_Adapter adapter;
    /**
     * The adapter is built over this same list, so notifyDataSetChanged after parsing is enough to
     * show new rows.
     */
    private final ArrayList<RC_Directories> rc_directories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_charges);
        dbHelper = new DBHelper(this);
        sharedPref = getSharedPreferences("iKeepRSSP", MODE_PRIVATE);
        ((TextView) findViewById(R.id.tvRoomCharges)).setText("Room " + sharedPref.getString("rno", "") + " Charges");
        recyclerView = findViewById(R.id.rv_rc);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RC_Adapter(this, rc_directories, this);
        recyclerView.setAdapter(adapter);
        etSearch = findViewById(R.id.et_rcSearch);
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The full current text, including an empty one, goes to the adapter's filter on
                // every change.
                adapter.getFilter().filter(s.toString());
            }
        });
        // Charges are loaded once, when the screen is created.
        getRoomCharges();
    }

    public void getRoomCharges() {
        // The URL is rebuilt from the saved IP on each call.
        String KEY_REQUEST = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST, response -> {
            try {
                // Each result object must hold item, amount, date and remarks; a missing one
                // throws, which ends the loop with earlier rows kept, and the adapter is still
                // notified.
                JSONArray array = new JSONObject(response).getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    RC_Directories d = new RC_Directories();
                    d.setRC_ITEM(o.getString("item"));
                    d.setRC_AMOUNT(o.getString("amount"));
                    d.setRC_DATE(o.getString("date"));
                    d.setRC_REMARKS(o.getString("remarks"));
                    rc_directories.add(d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so rno and folio are read from preferences
                // at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("rno", sharedPref.getString("rno", ""));
                params.put("folio", sharedPref.getString("folio", ""));
                params.put("db", dbHelper.GLOBAL_DB());
                params.put("param", "getRoomCharges");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Shows the item as the title and its remarks as the message; OK only closes the dialog.
     */
    public void view_roomcharge(String item, String remarks) {
        new AlertDialog.Builder(this)
                .setTitle(item)
                .setMessage(remarks)
                .setPositiveButton("OK", null)
                .show();
    }
}
