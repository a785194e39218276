/*
 * Edits the housekeeping remark attached to a folio. On creation it fetches the existing note from
 * the server into the text box and remembers its id, and SaveRemarks posts the edited text back
 * with that id. The folio comes from the "folio" intent extra, and a non-cancelable progress
 * dialog covers the screen during each request. The screen closes after a successful save or on
 * Cancel; ClearRemarks only empties the text box locally.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class HKRemarks extends AppCompatActivity {

    EditText TxtRemarks;
    ProgressDialog pDialog;
    StringRequest stringRequest;
    /**
     * Starts as "0" and is replaced by the server's note id in getRemarks; if the fetch fails or
     * returns no rows it stays "0", and SaveRemarks sends that value.
     */
    String noteID = "0";

    DBHelper dbHelper;
    String folio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkremarks);

        TxtRemarks = findViewById(R.id.TxtRemarks);
        folio = getIntent().getStringExtra("folio");

        dbHelper = new DBHelper(this);
        // Runs on every creation, so the text box is refilled from the server each time the screen
        // opens.
        getRemarks();
    }

    public void getRemarks(){
        String url = "http://"+dbHelper.GLOBAL_IP()+"/hk_mobile/api/API.php";
        pDialog = ProgressDialog.show(HKRemarks.this, "Please wait...", "fetching...", false, false);

        stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try{
                JSONObject SerResp = new JSONObject(response);
                JSONArray jsonArray = SerResp.getJSONArray("result");
                // Only the first row is used. An empty "result" array makes getJSONObject(0)
                // throw; the exception is caught, which leaves the box empty and noteID unchanged.
                JSONObject explrObject = jsonArray.getJSONObject(0);

                TxtRemarks.setText(explrObject.getString("notes"));
                noteID = explrObject.getString("id");
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Placed after the try block so the dialog closes whether or not parsing succeeded.
            pDialog.dismiss();
        }, error -> pDialog.dismiss())
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("folio", folio);
                hashMap.put("db", dbHelper.GLOBAL_DB());
                hashMap.put("param", "getRemarks");

                return hashMap;
            }
        };

        App.getInstance().addToRequestQueue(stringRequest);
    }

    public void SaveRemarks(View view){
        String url = "http://"+dbHelper.GLOBAL_IP()+"/hk_mobile/api/API.php";
        pDialog = ProgressDialog.show(HKRemarks.this, "Please wait...", "fetching...", false, false);

        stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try{
                JSONObject SerResp = new JSONObject(response);
                JSONArray jsonArray = SerResp.getJSONArray("result");
                JSONObject explrObject = jsonArray.getJSONObject(0);
                String result = explrObject.getString("result");

                // The save counts only when the first row's "result" field is exactly "ok", and
                // only then does the screen close. Any other value, a parse failure or a network
                // error shows "Not saved" and keeps the edits on screen.
                if(result.equals("ok")){
                    Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
                    finish();
                } else Toast.makeText(getApplicationContext(), "Not saved", Toast.LENGTH_LONG).show();
            }
            catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not saved", Toast.LENGTH_LONG).show();
            }
            pDialog.dismiss();
        }, error -> {
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Not saved", Toast.LENGTH_LONG).show();
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("folio", folio);
                // Read when Volley builds the request body, so the saved text is whatever the box
                // holds at send time.
                hashMap.put("remarks", TxtRemarks.getText().toString());
                hashMap.put("id", noteID);
                hashMap.put("param", "saveRemarks");
                hashMap.put("db", dbHelper.GLOBAL_DB());

                return hashMap;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    public void ClearRemarks(View view){
        TxtRemarks.setText("");
    }

    public void Cancel(View view){
        finish();
    }
}
