/*
 * Sends a new item name to the server API as a form POST and closes the screen once the server
 * answers; Add is a view click handler and Cancel simply closes. The numbered flag is sent as "Y"
 * or "N" from the checkbox, along with the database name and the "AddItemToList" action.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class AddnewItem extends AppCompatActivity {

    EditText itemName;
    CheckBox Numbered;
    String numbered = "N";

    DBHelper dbHelper;
    StringRequest stringRequest;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnew_item);

        itemName = findViewById(R.id.addItemName);
        Numbered = findViewById(R.id.cbNumbered);

        dbHelper = new DBHelper(this);
    }

    public void Add(View view){
        // Reset on every click so that a previous checked state never carries into this request.
        numbered = "N";
        if(Numbered.isChecked()){
            numbered = "Y";
        }
        String url_add_item = "http://"+dbHelper.GLOBAL_IP()+"/hk_mobile/api/API.php";
        try{
            stringRequest =  new StringRequest(Request.Method.POST, url_add_item, response -> {
                // Any successful response closes the screen without reading its body; a network
                // error keeps the screen open and only shows the offline snackbar.
                finish();
            }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show())
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the request body, so the item text and
                    // the flag are read at send time, not at click time.
                    Map<String, String> hashMap = new HashMap<>();

                    hashMap.put("item", itemName.getText().toString());
                    hashMap.put("type", numbered);
                    hashMap.put("db", dbHelper.GLOBAL_DB());
                    hashMap.put("param", "AddItemToList");

                    return hashMap;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void Cancel(View view){
        finish();
    }
}
