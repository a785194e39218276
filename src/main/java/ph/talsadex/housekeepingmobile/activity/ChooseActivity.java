/*
 * Shows per-room choices and reports the pick back to the calling activity through setResult,
 * always with a "key" extra naming the outcome: "MarkOCD", "Cancel", "NetLock", "noUser" or
 * "Minibar". The room number, folio number and room type come in as intent extras and are echoed
 * back where the caller needs them. The minibar path takes two server round trips: checkLock asks
 * whether the folio is locked, and only when it is not does EnterSecurityCode show a code dialog
 * whose four-character entry CheckPriv checks. Every outcome ends the activity with finish().
 */
package ph.talsadex.housekeepingmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class ChooseActivity extends AppCompatActivity {

    Dialog.Builder builder;
    /**
     * Evaluated once, when the activity object is constructed, by comparing the current theme
     * index with 0; EnterSecurityCode uses it to choose the light or dark dialog style.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
    TextView etsecu_code;

    DBHelper dbHelper;
    ProgressDialog pDialog;
    StringRequest stringRequest;
    RequestQueue requestQueue;
    /**
     * Copied from the launching intent in onCreate; getStringExtra gives null for any extra the
     * caller left out, and these values are passed back in the result intents.
     */
    String rno, roomTypeNo;
    String folio_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);

        rno = getIntent().getStringExtra("rno");
        folio_no = getIntent().getStringExtra("folio_no");
        roomTypeNo = getIntent().getStringExtra("roomTypeNo");

        dbHelper = new DBHelper(this);
    }

    /**
     * Returns the "MarkOCD" choice with room, folio and room type so the caller can act on that
     * room; no server call happens here.
     */
    public void MarkAsOCD(View view){
        Intent intent = new Intent();
        intent.putExtra("key", "MarkOCD");
        intent.putExtra("rno", rno);
        intent.putExtra("folio_no", folio_no);
        intent.putExtra("roomTypeNo", roomTypeNo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens nothing directly; a "Minibar" result is produced only after checkLock finds no lock
     * and CheckPriv finds a user.
     */
    public void GotoMinibar(View view){
        checkLock();
    }

    /**
     * Only the room number travels back with "Cancel".
     */
    public void Close(View view){
        Intent intent = new Intent();
        intent.putExtra("key", "Cancel");
        intent.putExtra("rno", rno);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Validate if room is Lock
    public void checkLock(){
        String url_return = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            // The reply is parsed as a JSON object with a "result" array: an empty array means
            // nobody holds the folio, so the flow moves on to the code prompt; otherwise each
            // entry supplies the "user" and "loc" returned as "NetLock".
            stringRequest = new StringRequest(Request.Method.POST, url_return, response -> {
                try {
                    JSONObject serverResp = new JSONObject(response);

                    JSONArray jsonArray = serverResp.getJSONArray("result");
                    if (jsonArray.length() == 0){
                        EnterSecurityCode();
                    }
                    else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject explrObject = jsonArray.getJSONObject(i);

                                Intent intent = new Intent();
                                intent.putExtra("key", "NetLock");
                                intent.putExtra("rno", rno);
                                intent.putExtra("user",explrObject.getString("user"));
                                intent.putExtra("loc", explrObject.getString("loc"));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e){
                    // A body that is not JSON or lacks a "result" array lands here; its message is
                    // shown as a toast and the activity stays open.
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                Toast.makeText(getBaseContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> hashMap = new HashMap<>();

                    hashMap.put("db", dbHelper.GLOBAL_DB());
                    hashMap.put("folio_no", folio_no);
                    hashMap.put("param", "CheckLock");

                    return hashMap;
                }
            };

            // This request goes straight onto the queue obtained from App, whereas the other
            // requests here use addToRequestQueue.
            requestQueue = App.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    // END Validate if room is Lock

    public void EnterSecurityCode(){
        // The anonymous builder overrides onBuildDone because the dialog's views exist only at
        // that point, which is the earliest moment etSecuCode from the secu_code layout can be
        // looked up.
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {

            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                etsecu_code = dialog.findViewById(R.id.etSecuCode);
                etsecu_code.requestFocus();

                etsecu_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        String secu_code = etsecu_code.getText().toString().trim();

                        // Length is checked after trimming, so the code submits itself: typing
                        // "1234" fires CheckPriv on the fourth digit, and spaces do not count
                        // toward the four.
                        if (secu_code.length() == 4){
                            CheckPriv(secu_code);
                            // The dialog closes right after the request is queued, and the
                            // progress dialog shown by CheckPriv takes over while the server
                            // answers.
                            dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        }.title("Security Code");

        builder.negativeAction("CANCEL");
        builder.contentView(R.layout.secu_code);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Back press and outside touches cannot close it; the CANCEL action is the only way out
        // without entering a code.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    public void CheckPriv(String secu_code)  {
        String url_check = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            // Shown before the request is built; both the response and the error callback dismiss
            // it.
            pDialog = ProgressDialog.show(ChooseActivity.this, "Please wait...", "Saving data to the server...", false, false);
            stringRequest =  new StringRequest(Request.Method.POST, url_check, response -> {
                pDialog.dismiss();
                try {
                    JSONObject serverResp = new JSONObject(response);

                    JSONArray jsonArray = serverResp.getJSONArray("result");
                    // An empty "result" array means the code matched no user, so the caller gets
                    // "noUser" with no room data.
                    if (jsonArray.length() == 0){
                        Intent intent = new Intent();
                        intent.putExtra("key", "noUser");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Starts empty so that if an entry lacks "user", the "Minibar" result
                            // is still returned, just with an empty user.
                            String user = "";
                            try {
                                JSONObject explrObject = jsonArray.getJSONObject(i);
                                user = explrObject.getString("user");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("key", "Minibar");
                            intent.putExtra("rno", rno);
                            intent.putExtra("user", user);
                            intent.putExtra("folio_no", folio_no);
                            intent.putExtra("roomTypeNo", roomTypeNo);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }, error -> {
                pDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("secu_code", secu_code);
                    hashMap.put("param", "checkUser");
                    hashMap.put("db", dbHelper.GLOBAL_DB());

                    return hashMap;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
