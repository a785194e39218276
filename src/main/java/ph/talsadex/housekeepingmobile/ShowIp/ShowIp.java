/*
 * Gates a list of licensed IP addresses behind a four-character security code. onCreate builds the
 * API address from the IP stored in DBHelper and opens the code dialog. Entering four characters
 * posts the code with a checkPriv request, and a reply of "1" reveals the showAllip panel and
 * loads the addresses with a showIPadd request. Any other reply opens UnifiedDialog with code
 * UC02, whose result either reopens the code dialog or ends the process. Every request goes to the
 * same endpoint and carries the database name from DBHelper.
 */
package ph.talsadex.housekeepingmobile.ShowIp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class ShowIp extends AppCompatActivity {
    LinearLayout showAllip;
    private ArrayList<ShowIp_Direct> listDirectories;
    RequestQueue requestQueue;
    RecyclerView recycle_id;
    /**
     * Read once when the activity object is created; picks the light or dark dialog style in
     * CheckSecuCode.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
    Dialog.Builder builder = null;
    /**
     * Set in onBuildDone, so it is null until the dialog has been built; the Clear button and the
     * text watcher both rely on it.
     */
    EditText etSecuCode;
    StringRequest stringRequest;
    /**
     * Endpoint for the address list, fixed in onCreate; ValidateSecurityCode builds the same
     * address again from DBHelper on each call.
     */
    String  URL_SPCL;
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ip);
        showAllip = findViewById(R.id.showAllip);
        dbHelper = new DBHelper(this);
        recycle_id = findViewById(R.id.recycle_ip);
        listDirectories = new ArrayList<>();
        URL_SPCL = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        // The dialog appears on every creation, including the restart done by its Cancel button.
        CheckSecuCode();

    }

    public void getDataip() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SPCL,
                response -> {
                    // Cleared before parsing so that a repeated load does not append duplicate
                    // rows.
                    listDirectories.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject jo = jsonArray.getJSONObject(0);
                        // The first element carries the status; the loop below also reads it as an
                        // address row, because it starts at index zero.
                        int count = jo.getInt("ResponseMessage");

                        // Only a status of 1 fills the list; otherwise the recycler is still reset
                        // and shows no rows.
                        if (count == 1) {
                            for(int i = 0; i < jsonArray.length(); i++) {
                                ShowIp_Direct directories = new ShowIp_Direct();

                                try {
                                    directories.setIpadd(jsonArray.getJSONObject(i).getString("ipAdd"));
                                } catch (JSONException e) {
                                    // A row without ipAdd is still added below, with a null
                                    // address.
                                    e.printStackTrace();
                                }

                                listDirectories.add(directories);
                            }
                        }

                        // A new adapter is attached on every load, over the same listDirectories
                        // object.
                        initRecyclerView();
                    } catch (JSONException ignored) {
                    }
                },
                error -> {
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // Request type for the address list; db names the database stored in DBHelper.
                parms.put("param", "showIPadd");
                parms.put("db", dbHelper.GLOBAL_DB());
                return parms;
            }
        };
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void initRecyclerView() {
        ShowIp_Adapter adapter = new ShowIp_Adapter(getApplicationContext(), listDirectories, ShowIp.this);
        recycle_id.setAdapter(adapter);
        recycle_id.setLayoutManager(new LinearLayoutManager(this));
    }

    public void CheckSecuCode() {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etSecuCode = dialog.findViewById(R.id.etSecuCode);
                etSecuCode.requestFocus();
                // Validate automatically once four characters have been entered
                etSecuCode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (etSecuCode.getText().length() == 4) {
                            ValidateSecurityCode(etSecuCode.getText().toString());
                            // Dismissing here closes the dialog before the server answers; a
                            // denied code brings it back through onActivityResult.
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Empties the field without calling super, unlike Cancel, so the user can type the
                // code again.
                etSecuCode.setText("");
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                // Restarting the activity with its own intent runs onCreate again, which shows a
                // fresh code dialog.
                finish();
                startActivity(getIntent());
            }
        };

        builder.title("Security Code");
        builder.negativeAction("Cancel");
        builder.positiveAction("Clear");
        builder.contentView(R.layout.secucode_activity);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Not cancelable, so back or an outside tap cannot close it; it goes away only through its
        // buttons or a four-character entry.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    private void ValidateSecurityCode(final String secu_code) {
        String ip = dbHelper.GLOBAL_IP();
        String URL_RORNMASTER = "http://" + ip + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, URL_RORNMASTER,
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            JSONObject jo = jsonArray.getJSONObject(0);
                            String Response_secu_code = jo.getString("ResponseMessage");
                            // The server answers with a string status; only "1" grants the
                            // ShowLicensedIP privilege and unlocks the list.
                            if (Response_secu_code.equals("1")) {
                                showAllip.setVisibility(View.VISIBLE);
                                getDataip();
                            } else if(Response_secu_code.equals(2)){
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                            } else {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_SHORT).show()
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parms = new HashMap<>();
                    // The typed code, a fixed passPhrase, the checkPriv request type and the
                    // privilege name are all sent as POST form fields.
                    parms.put("secu_code", secu_code);
                    parms.put("passPhrase", "PASS_PHRASE_PLACEHOLDER");
                    parms.put("param", "checkPriv");
                    parms.put("privACR", "ShowLicensedIP");
                    parms.put("db", dbHelper.GLOBAL_DB());
                    return parms;
                }
            };
            // Uses the app-wide Volley queue from App, as getDataip does.
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens UnifiedDialog with the given code; the request code routes its answer back to
     * onActivityResult.
     */
    public void show_dialog(int requestCode, String code) {
        Intent intent = new Intent(this, UnifiedDialog.class);
        intent.putExtra("code", code);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID){
            // Confirm lets the user try another code; any other result closes the activity and
            // ends the whole process with System.exit.
            if(resultCode == UnifiedDialog.BTN_id.CONFIRM){
                CheckSecuCode();
            }else{
                finish();
                System.exit(0);
            }
        }
    }

    /**
     * Ends the activity and then the whole process, not just this screen.
     */
    public void Exit(View view) {
        finish();
        System.exit(0);
    }

    /**
     * Opens a fixed help page in whatever app handles web links.
     */
    public void ViewLink(View view) {
        Uri webpage = Uri.parse("https://vendor.example/support/kb/faq.php?id=756");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }
}
