/*
 * Shows the item checklist for one room and lets the user mark the room with a 4-character
 * security code. onCreate reads the folio, room and item-check extras and sets up an empty list.
 * It then posts UpdateCheckList, whose successful reply always chains into getItems to load the
 * rows; checkItem also reloads through getItems. The code dialogs (ValidateSecuCode, RoomSetting,
 * MarkasRFO, MarkasVD) send the code through UpdateToRFO or UpdateToVCD. A success reply reveals
 * the confirmation views, and any other reply opens UnifiedDialog, whose result comes back to
 * onActivityResult. Every request is a Volley POST to the API URL with a "param" action name and
 * the database name from DBHelper.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.CheckList.CL_Adapter;
import ph.talsadex.housekeepingmobile.CheckList.CL_Directories;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class ItemCheckList extends AppCompatActivity implements View.OnClickListener {
    RequestQueue requestQueue;
    String KEY_REQUEST;
    StringRequest stringRequest;
    DBHelper dbHelper;
    ImageView imageBG, iconDialog2;
    TextView Title, Message3;
    CardView cardView3;
    String folioNo, itemCheck;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    private CL_Adapter adapter;
    private ArrayList<CL_Directories> cl_directories;
    /**
     * Evaluated once, when the activity instance is constructed, and used only to pick the light
     * or dark style for every security-code dialog.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
    /**
     * Reassigned each time a code dialog is opened, so it always refers to the latest dialog's
     * builder.
     */
    Dialog.Builder builder = null;
    String roomNo;
    SharedPreferences sharedPref;
    /**
     * Holds the input field of the most recently built code dialog; the text watcher and
     * positive-action handlers read this field rather than a local, so opening a newer dialog
     * replaces the field they see.
     */
    EditText etsecu_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_check_list);
        initialize();
        // Runs after initialize because roomNo is only read from the intent there; if the
        // "room_no" extra is absent, string concatenation shows "RoomNo:null".
        Title.setText("RoomNo:"+roomNo);
        // Starts the network chain: the list is filled only after this request's reply triggers
        // getItems.
        UpdateCheckList();
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    public void initialize() {
        dbHelper = new DBHelper(this);
        folioNo = getIntent().getStringExtra("folioNo");
        roomNo = getIntent().getStringExtra("room_no");
        // Not used on this screen except to be forwarded unchanged to MainActivity in OKBtn.
        itemCheck = getIntent().getStringExtra("itemcheck");
        Title = findViewById(R.id.txtRoomNo);
        imageBG = findViewById(R.id.imageBG);
        Message3 = findViewById(R.id.Message3);
        iconDialog2 = findViewById(R.id.iconDialog2);
        cardView3 = findViewById(R.id.cardView3);

        recyclerView  = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        cl_directories = new ArrayList<>();
        // An adapter over the still-empty list is attached right away so the RecyclerView has one
        // before any reply arrives; getItems later replaces it.
        adapter = new CL_Adapter(getApplicationContext(),cl_directories, this);
        recyclerView.setAdapter(adapter);

        // Preferences file that savePref writes to, used here for the "RefCode" key.
        sharedPref = getSharedPreferences("iKeepRSSP",MODE_PRIVATE);
        // Built once here; UpdateCheckList, getItems and UpdateToVCD reuse this value, while
        // checkItem and UpdateToRFO rebuild the URL from DBHelper on every call.
        KEY_REQUEST= "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
    }

    /**
     * Posts the "UpdateCheckList" action for the room. Any successful reply then reloads the list
     * through getItems, so the list loads even when the reply is "2". A network error only shows a
     * snackbar, and getItems is not called, so the list stays empty.
     */
    public void UpdateCheckList(){
        try {
            stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST,
                    response -> {
                        // The reply is trimmed first, so "2" followed by a newline still counts;
                        // the toast is only a warning and does not stop the reload below.
                        if (response.trim().equals("2")){
                            Toast.makeText(getApplicationContext(),"Item in this Room Type is not set , Please check the items in Item Management", Toast.LENGTH_LONG).show();
                        }
                        getItems();
                    }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so roomNo and the
                    // database name are read at send time, not when the request object is created.
                    Map<String, String> params = new HashMap<>();
                    params.put("room_no", roomNo);
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "UpdateCheckList");
                    return params;
                }
            };
            // The queue comes from the App singleton; the field only keeps a reference to it.
            requestQueue =  App.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Posts the "getItems" action and expects a reply of the form
     * {"result":[{"id","item","count","max","item_type"}, ...]}, with every value read as a
     * string. It rebuilds cl_directories and a fresh adapter from that reply.
     */
    public void getItems(){
        try {
            stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST,
                    response -> {
                        // The list is cleared before parsing. A reply that is not JSON, or that
                        // has no "result" array, leaves cl_directories empty and skips the adapter
                        // rebuild below.
                        cl_directories.clear();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray array = obj.getJSONArray("result");
                            for (int i = 0; i <array.length(); i++) {
                                CL_Directories g = new CL_Directories();
                                JSONObject jsonObject;
                                // The per-row try keeps one bad row from aborting the loop. If,
                                // say, "max" is missing, the row already has id, item and count
                                // set, lacks max and type, and is still added below.
                                try {
                                    jsonObject = array.getJSONObject(i);
                                    g.set_id(jsonObject.getString("id"));
                                    g.set_item(jsonObject.getString("item"));
                                    g.set_count(jsonObject.getString("count"));
                                    g.set_max(jsonObject.getString("max"));
                                    g.set_type(jsonObject.getString("item_type"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                cl_directories.add(g);
                            }
                            // Here "this" is the activity, since lambdas do not rebind it; a new
                            // adapter is made on every reload instead of notifying the existing
                            // one.
                            adapter = new CL_Adapter(getApplicationContext(),cl_directories, this);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("room_no", roomNo);
                    params.put("param", "getItems");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            requestQueue =  App.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Posts the "checkItem" action for one item id. Any successful reply, whatever it contains,
     * reloads the whole list through getItems; a network error shows the offline snackbar and
     * leaves the list unchanged.
     */
    public void checkItem(String gotID) {
        String KEY_REQUEST= "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST,
                    response -> getItems(), error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("item_id", gotID);
                    params.put("param", "checkItem");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            requestQueue =  App.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Posts "Mark_as_rfo" with the folio as "id", the code, the mac value and the room number. It
     * reads result[0].ResponseMessage: 1 shows the success text and reveals the confirmation
     * views, and every other value opens UnifiedDialog with INVALID_CREDENTIALS_ID and "JB32". A
     * reply without that key throws inside the try, and then nothing is shown.
     */
    private void UpdateToRFO(String folio,String rn,String secu,String macadd){
        String KEY_REQUEST= "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST,
                    response -> {
                        // Writes the raw reply to standard output before parsing.
                        System.out.println(response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray arr = obj.getJSONArray("result");
                            JSONObject data = arr.getJSONObject(0);
                            if (data.getInt("ResponseMessage") == 1) {
                                Message3.setText(R.string.successfully);
                                iconDialog2.setVisibility(View.VISIBLE);
                                cardView3.setVisibility(View.VISIBLE);
                                imageBG.setVisibility(View.VISIBLE);
                            } else if (data.getInt("ResponseMessage") == 2) {
                                show_dialog(UnifiedDialog.requestcodes.INVALID_CREDENTIALS_ID, "JB32");
                            }else {
                                show_dialog(UnifiedDialog.requestcodes.INVALID_CREDENTIALS_ID, "JB32");
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio);
                    params.put("secu_code", secu);
                    params.put("macAdd", macadd);
                    params.put("rno", rn);
                    params.put("passPhrase","PASS_PHRASE_PLACEHOLDER");
                    params.put("param", "Mark_as_rfo");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            // Enqueued through App's helper, unlike the methods above, so the requestQueue field
            // is not updated here.
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        ValidateSecuCode("Android");
    }


    /**
     * Opens a non-cancelable code dialog whose result goes to UpdateToRFO. There are two ways to
     * submit: the text watcher sends as soon as the field holds exactly 4 characters and dismisses
     * the dialog, and the positive action checks the trimmed length itself.
     */
    public void ValidateSecuCode(final String mac){
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog){
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etsecu_code = dialog.findViewById(R.id.etSecuCode);
                etsecu_code.requestFocus();
                etsecu_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Checks the raw length with no trim. Typing "1", "2", "3", "4" sends on
                        // the fourth keystroke, and a 4-character input with a space in it is also
                        // sent as is.
                        if (etsecu_code.getText().length() == 4){
                            UpdateToRFO(folioNo,roomNo,etsecu_code.getText().toString(),mac);
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Trimmed here, unlike the watcher, so " 123" is rejected on this path with the
                // snackbar, because the trimmed text has 3 characters.
                String code = etsecu_code.getText().toString().trim();
                if(code.length() != 4){
                    // requireNonNull throws if no view in the activity has focus at that moment.
                    Snackbar.make(Objects.requireNonNull(getCurrentFocus()),  "Security code must be strictly 4 digit" , Snackbar.LENGTH_LONG).show();
                } else{
                    UpdateToRFO(folioNo,roomNo,code,mac);
                }
                super.onPositiveActionClicked(fragment);
            }
            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("Security Code");
        builder.negativeAction("CANCEL");
        builder.contentView(R.layout.secu_code);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // With cancel disabled, back presses and outside touches do not close the dialog; only an
        // action button or the 4-character auto-submit does.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    public void Clicks(View view) {
    }

    /**
     * Takes a View so it can be a layout click target. It runs the same code-dialog flow as
     * ValidateSecuCode, with the mac value fixed to "Android", and sends through UpdateToRFO.
     */
    public void RoomSetting(View view) {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog){
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etsecu_code = dialog.findViewById(R.id.etSecuCode);
                etsecu_code.requestFocus();
                etsecu_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (etsecu_code.getText().length() == 4){
                            UpdateToRFO(folioNo,roomNo,etsecu_code.getText().toString(),"Android");
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                String code = etsecu_code.getText().toString().trim();
                if(code.length() != 4){
                    Snackbar.make(Objects.requireNonNull(getCurrentFocus()),  "Security code must be strictly 4 digit" , Snackbar.LENGTH_LONG).show();
                } else{
                    UpdateToRFO(folioNo,roomNo,code,"Android");
                }
                super.onPositiveActionClicked(fragment);
            }
            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("Security Code");
        builder.negativeAction("CANCEL");
        builder.contentView(R.layout.secu_code);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Same code-dialog flow as RoomSetting, but both the auto-submit and the positive action send
     * through UpdateToVCD instead of UpdateToRFO.
     */
    public void MarkasVD(View view) {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog){
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etsecu_code = dialog.findViewById(R.id.etSecuCode);
                etsecu_code.requestFocus();
                etsecu_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (etsecu_code.getText().length() == 4){
                            UpdateToVCD(folioNo,roomNo,etsecu_code.getText().toString(),"Android");
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                String code = etsecu_code.getText().toString().trim();
                if(code.length() != 4){
                    Snackbar.make(Objects.requireNonNull(getCurrentFocus()),  "Security code must be strictly 4 digit" , Snackbar.LENGTH_LONG).show();
                } else{
                    UpdateToVCD(folioNo,roomNo,code,"Android");
                }
                super.onPositiveActionClicked(fragment);
            }
            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("Security Code");
        builder.negativeAction("CANCEL");
        builder.contentView(R.layout.secu_code);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Same code-dialog flow as RoomSetting: the 4-character code is sent through UpdateToRFO with
     * "Android" as the mac value.
     */
    public void MarkasRFO(View view) {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog){
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etsecu_code = dialog.findViewById(R.id.etSecuCode);
                etsecu_code.requestFocus();
                etsecu_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (etsecu_code.getText().length() == 4){
                            UpdateToRFO(folioNo,roomNo,etsecu_code.getText().toString(),"Android");
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                String code = etsecu_code.getText().toString().trim();
                if(code.length() != 4){
                    Snackbar.make(Objects.requireNonNull(getCurrentFocus()),  "Security code must be strictly 4 digit" , Snackbar.LENGTH_LONG).show();
                } else{
                    UpdateToRFO(folioNo,roomNo,code,"Android");
                }
                super.onPositiveActionClicked(fragment);
            }
            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("Security Code");
        builder.negativeAction("CANCEL");
        builder.contentView(R.layout.secu_code);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Posts "Mark_as_VD" with the same fields as UpdateToRFO, using the KEY_REQUEST field built in
     * initialize. It reads result[0].ResponseMessage: 1 reveals the confirmation views, 3 opens
     * the transaction-denied dialog and stores the reply's RefCode, and any other value opens the
     * invalid-credentials dialog.
     */
    private void UpdateToVCD(String folio,String rn,String secu,String macadd){
        try {
            stringRequest = new StringRequest(Request.Method.POST, KEY_REQUEST,
                    response -> {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray arr = obj.getJSONArray("result");
                            JSONObject data = arr.getJSONObject(0);
                            if (data.getInt("ResponseMessage") == 1) {
                                // Unlike UpdateToRFO, Message3 is not set here, so it keeps its
                                // layout text or the text from an earlier success.
                                iconDialog2.setVisibility(View.VISIBLE);
                                cardView3.setVisibility(View.VISIBLE);
                                imageBG.setVisibility(View.VISIBLE);
                            } else if (data.getInt("ResponseMessage") == 3) {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                                // The dialog activity starts asynchronously, so RefCode is saved
                                // before its result returns; a missing "RefCode" key throws here,
                                // after the dialog has already been requested.
                                savePref("RefCode", data.getString("RefCode"));
                            } else {
                                show_dialog(UnifiedDialog.requestcodes.INVALID_CREDENTIALS_ID, "JB32");
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio);
                    params.put("secu_code", secu);
                    params.put("macAdd", macadd);
                    params.put("rno", rn);
                    params.put("passPhrase","PASS_PHRASE_PLACEHOLDER");
                    params.put("param", "Mark_as_VD");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The request code becomes the requestCode seen in onActivityResult, and errcode is passed to
     * UnifiedDialog as the "code" extra.
     */
    public void show_dialog(int requestcode, String errcode){
        Intent goDialog = new Intent(this,UnifiedDialog.class);
        goDialog.putExtra("code",errcode); startActivityForResult(goDialog, requestcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID:
                switch (requestCode){
                    case UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID:
                        finish();
                        savePref("RefCode", "");
                        break;
                }
                break;
        }
    }

    /**
     * Passes the incoming "acr" extra and the itemCheck value on to MainActivity, then finishes so
     * this checklist is not left on the back stack.
     */
    public void OKBtn(View view){
        String _ACR = getIntent().getStringExtra("acr");
        startActivity(new Intent(this,MainActivity.class).putExtra("acr",_ACR).putExtra("itemcheck",itemCheck));
        finish();
    }

    public void savePref(String Key, String Value) {
        // apply writes the preference asynchronously; a later getString from the same
        // SharedPreferences object sees the new value at once.
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(Key, Value);
        edit.apply();
    }

}
