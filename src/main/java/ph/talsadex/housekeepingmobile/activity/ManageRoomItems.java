// Lists a room type's items (from ItemSettings) and adds, subtracts, toggles or deletes them.
package ph.talsadex.housekeepingmobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import ph.talsadex.housekeepingmobile.RIFolder.RI_Adapter;
import ph.talsadex.housekeepingmobile.RIFolder.RI_Directories;
import ph.talsadex.housekeepingmobile.others.DBHelper;

/**
 * Every request goes through send, which adds RoomType, db and param, and each change request
 * reloads the list when it gets an answer.
 */
public class ManageRoomItems extends AppCompatActivity {

    DBHelper dbHelper;
    /**
     * KEY_REQUEST is the API URL, fixed in onCreate from the saved IP; roomType comes from the
     * "RoomType" extra and is sent with every request.
     */
    String KEY_REQUEST, roomType;
    RecyclerView recyclerView;
    private ArrayList<RI_Directories> ri_directories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_room_items);
        dbHelper = new DBHelper(this);
        KEY_REQUEST = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        roomType = getIntent().getStringExtra("RoomType");
        ((TextView) findViewById(R.id.tvRoomType)).setText(roomType);
        recyclerView = findViewById(R.id.rv_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ri_directories = new ArrayList<>();
        // An empty adapter is set at once so the list has one before the first answer;
        // getRoomItems later replaces it with a new adapter over the same list.
        recyclerView.setAdapter(new RI_Adapter(this, ri_directories, this));
    }

    /**
     * Reloads every time the screen returns, including after AddnewItem closes, so new items show
     * without any other call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRoomItems();
    }

    public void AddNew(View view) {
        startActivity(new Intent(this, AddnewItem.class));
    }

    public void getRoomItems() {
        send(new HashMap<>(), response -> {
            // Clearing first drops the old rows; on a parse error the list keeps only the objects
            // read before it.
            ri_directories.clear();
            try {
                JSONArray array = new JSONObject(response).getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    RI_Directories d = new RI_Directories();
                    d.setItemName(o.getString("itemName"));
                    d.setItemId(o.getInt("itemId"));
                    d.setItemType(o.getString("itemType"));
                    ri_directories.add(d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView.setAdapter(new RI_Adapter(this, ri_directories, this));
        }, "getRoomItems");
    }

    public void addItem(String name) { updateRoomItem(name, "add"); }

    public void subItem(String name) { updateRoomItem(name, "sub"); }

    /**
     * id is accepted but not used; the delete request names the item and is sent only after DELETE
     * is pressed.
     */
    public void validateDeleteItem(String name, int id) {
        new AlertDialog.Builder(this)
                .setTitle("Delete Item")
                .setMessage("Delete " + name + " from " + roomType + "?")
                .setPositiveButton("DELETE", (d, w) -> updateRoomItem(name, "delete"))
                .setNegativeButton("CANCEL", null)
                .show();
    }

    /**
     * The item goes by name, not id; any answer reloads the list, while an error only shows the
     * offline Snackbar.
     */
    private void updateRoomItem(String name, String mode) {
        Map<String, String> params = new HashMap<>();
        params.put("item", name);
        params.put("mode", mode);
        send(params, response -> getRoomItems(), "updateRoomItem");
    }

    private void send(Map<String, String> extra, com.android.volley.Response.Listener<String> listener, String param) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST, listener,
                error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                // Copies extra so the caller's map is untouched; RoomType, db and param override
                // entries of the same name, and the database is read when Volley sends the
                // request.
                Map<String, String> params = new HashMap<>(extra);
                params.put("RoomType", roomType);
                params.put("db", dbHelper.GLOBAL_DB());
                params.put("param", param);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
