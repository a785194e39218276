/*
 * Loads every room type from the server and lists them. onCreate attaches an adapter over an empty
 * list, then getItems posts the "getAllRoomType" action. From the "result" array it builds one
 * RT_Directories per entry, holding its numeric id and room name, and swaps in a fresh adapter. A
 * network failure only shows an offline snackbar.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.os.Bundle;
import android.view.View;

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
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.RTFolder.RT_Adapter;
import ph.talsadex.housekeepingmobile.RTFolder.RT_Directories;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class ItemSettings extends AppCompatActivity{

    DBHelper dbHelper;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    private RT_Adapter adapter;
    private ArrayList<RT_Directories> rt_directories;
    StringRequest stringRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_settings);

        dbHelper = new DBHelper(this);

        recyclerView  = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        rt_directories = new ArrayList<>();
        // Attached while the list is still empty so the RecyclerView has an adapter before the
        // reply arrives.
        adapter = new RT_Adapter(getApplicationContext(),rt_directories, this);
        recyclerView.setAdapter(adapter);
        getItems();
    }

    public void RoomSetting(View view) {

    }
    public void getItems(){
        // The URL is rebuilt from DBHelper on every call, so a changed server address is picked up
        // on the next load.
        String KEY_REQUEST= "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST,
                    response -> {
                        // Cleared before parsing, so a reply without a "result" array leaves the
                        // list empty and skips the adapter rebuild.
                        rt_directories.clear();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray array = obj.getJSONArray("result");
                            for (int i = 0; i <array.length(); i++) {
                                RT_Directories g = new RT_Directories();
                                JSONObject jsonObject;
                                // getInt throws if "id" is missing or not numeric; the row is
                                // still added below, holding whatever fields were set before the
                                // failure.
                                try {
                                    jsonObject = array.getJSONObject(i);
                                    g.setRoom_id(jsonObject.getInt("id"));
                                    g.setRoom_type(jsonObject.getString("room"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                rt_directories.add(g);
                            }
                            // Inside the lambda "this" is still the activity; a new adapter
                            // replaces the old one on each load.
                            adapter = new RT_Adapter(getApplicationContext(),rt_directories, this);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getAllRoomType");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
