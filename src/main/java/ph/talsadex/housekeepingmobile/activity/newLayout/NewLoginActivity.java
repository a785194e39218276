/*
 * Runs a four-digit PIN login screen. The digit buttons append to the hidden text view hid1, and
 * every change calls updateRad, which fills one radio "dot" per digit and submits once the fourth
 * digit is in. At start, getGP_Coff fetches an is_auth flag from the server into hid2. If the PIN
 * equals a fixed code and that flag is "True", checkunix first asks an external auth service about
 * a Unix timestamp; it either hands off to MSAuthActivity or goes on to validate_accnt. A
 * successful validation stores the user's details and opens NewLayoutActivity. A failure shows
 * UnifiedDialog, and its result, handled in onActivityResult, clears the PIN or closes the screen.
 */
package ph.talsadex.housekeepingmobile.activity.newLayout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.newmenu.NewLayoutActivity;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class NewLoginActivity extends AppCompatActivity {
    /**
     * Flags passed to colorChanger. Only 0 lets a press register, and colorChanger gets them by
     * value, so it cannot change them.
     */
    int num_1 = 0, num_2 = 0,num_3 = 0,num_4 = 0,num_5 = 0,num_6 = 0,num_7 = 0,num_8 = 0,num_9 = 0, num_0 = 0;
    ImageButton num1,num2,num3,num4,num5,num6,num7,num8,num9,num0;
    /**
     * The PIN dots, filled in order as digits are entered.
     */
    RadioButton rad1,rad2,rad3,rad4;
    /**
     * hid1 holds the digits typed so far. hid2 holds the is_auth value from getGP_Coff and stays
     * empty until that response arrives.
     */
    TextView hid1, hid2;

    DBHelper dbHelper;
    String KEY_REQUEST,URL_SPCL;
    /**
     * ts is a Unix timestamp in seconds, sent to the auth service or passed on to MSAuthActivity.
     */
    String ts, check;
    StringRequest stringRequest ;
    Bitmap decodedByte;
    ImageView igLogo;
    TextView connStat;
    EditText etSecuCode;
    RequestQueue requestQueue;
    TextView tvPhone, tvAdd, tvBusName;
    /**
     * Preference file "iKeepRSSP", behind savePref and getSharedPref; it must be opened before
     * either is called.
     */
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = getSharedPreferences("iKeepRSSP", MODE_PRIVATE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_login);

        check = "";
        // initialize must run before updateRad, which reads hid1 and the radios; with hid1 empty,
        // updateRad just clears all four dots.
        initialize();
        updateRad();
        // Starts the asynchronous is_auth request. A PIN finished before the reply sees hid2 empty
        // and skips the auth branch.
        UIElements();
        // Overwrites the stored db_version with "0" every time this screen is created.
        savePref("db_version", "0");
    }

    /**
     * Redraws the dots from hid1's length and submits at exactly four digits. For example, after
     * pressing 7 then 3, hid1 is "73", so rad1 and rad2 are checked. hid1 is not cleared after
     * submitting, so a fifth press gives length 5, which falls to the last branch: all dots clear
     * and nothing is sent.
     */
    public void updateRad(){
        String ipin = hid1.getText().toString();

        if (ipin.length() == 1){
            rad1.setChecked(true);
            rad2.setChecked(false);
            rad3.setChecked(false);
            rad4.setChecked(false);
        } else if (ipin.length() == 2){
            rad1.setChecked(true);
            rad2.setChecked(true);
            rad3.setChecked(false);
            rad4.setChecked(false);
        } else if (ipin.length() == 3){
            rad1.setChecked(true);
            rad2.setChecked(true);
            rad3.setChecked(true);
            rad4.setChecked(false);
        } else if (ipin.length() == 4){
            rad1.setChecked(true);
            rad2.setChecked(true);
            rad3.setChecked(true);
            rad4.setChecked(true);

            // Both values are trimmed, and active must match "True" exactly, case included.
            String code = hid1.getText().toString().trim();
            String active= hid2.getText().toString().trim();
            // this code goes through the OAuth check first when authorization is enabled
            if (code.equals("2270") && active.equals("True")){
                // A stored "unix" value is reused. The string "null" is the default for a missing
                // key, so only then is a fresh value made, e.g. 1234567890123 ms / 1000 gives
                // "1234567890".
                if (getSharedPref("unix","null").equalsIgnoreCase("null")){
                    ts = Long.toString(System.currentTimeMillis() / 1000);
                } else {
                    ts = getSharedPref("unix","null");
                }
                checkunix(ts);
            } else {
                // Any other four-digit PIN, or the fixed code while the flag isn't "True", goes
                // straight to server validation.
                validate_accnt(hid1.getText().toString().trim());
            }

        } else {
            rad1.setChecked(false);
            rad2.setChecked(false);
            rad3.setChecked(false);
            rad4.setChecked(false);
        }
    }

    /**
     * Binds the keypad, dots and hidden fields. Clearing hid1 and hid2 ensures a new screen starts
     * with no digits and no auth flag. Both URLs are built from DBHelper.GLOBAL_IP().
     */
    public void initialize(){
        dbHelper = new DBHelper(this);
        URL_SPCL =  "http://" + dbHelper.GLOBAL_IP() + "/engr_mobile/api/API.php";
        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        num3 = findViewById(R.id.num3);
        num4 = findViewById(R.id.num4);
        num5 = findViewById(R.id.num5);
        num6 = findViewById(R.id.num6);
        num7 = findViewById(R.id.num7);
        num8 = findViewById(R.id.num8);
        num9 = findViewById(R.id.num9);
        num0 = findViewById(R.id.num0);
        rad1 = findViewById(R.id.rad1);
        rad2 = findViewById(R.id.rad2);
        rad3 = findViewById(R.id.rad3);
        rad4 = findViewById(R.id.rad4);
        hid1 = findViewById(R.id.hid1);
        hid1.setText("");
        hid2 = findViewById(R.id.hid2);
        hid2.setText("");
        KEY_REQUEST =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
    }

    /**
     * Each digit handler takes a View and passes colorChanger its flag, its button, its digit as a
     * word, and the pressed and normal drawables.
     */
    public void One(View view) {
        colorChanger(num_1, num1,"one",R.drawable.cb1,R.drawable.c1);
    }

    public void Two(View view) {
        colorChanger(num_2, num2,"two",R.drawable.cb2,R.drawable.c2);
    }

    public void Three(View view) {
        colorChanger(num_3, num3,"three",R.drawable.cb3,R.drawable.c3);
    }

    public void Four(View view) {
        colorChanger(num_4, num4,"four",R.drawable.cb4,R.drawable.c4);
    }

    public void Five(View view) {
        colorChanger(num_5, num5,"five",R.drawable.cb5,R.drawable.c5);
    }

    public void Six(View view) {
        colorChanger(num_6, num6,"six",R.drawable.cb6,R.drawable.c6);
    }

    public void Seven(View view) {
        colorChanger(num_7, num7,"seven",R.drawable.cb7,R.drawable.c7);
    }

    public void Eight(View view) {
        colorChanger(num_8, num8,"eight",R.drawable.cb8,R.drawable.c8);
    }

    public void Nine(View view) {
        colorChanger(num_9, num9,"nine",R.drawable.cb9,R.drawable.c9);
    }

    public void Zero(View view) {
        colorChanger(num_0, num0,"zero",R.drawable.cb0,R.drawable.c0);
    }

    /**
     * With numzero at 0, shows the pressed drawable numdwb and appends the digit matching the
     * word, e.g. "seven" gives setHid("7"). The normal drawable numdw is not applied here;
     * btnColor restores normal images. A word outside the list changes the image but appends
     * nothing.
     */
    public void colorChanger(int numzero, ImageButton imagenum, String number, int numdwb, int numdw){
        if(numzero == 0){
            imagenum.setImageResource(numdwb);

            if (number.equalsIgnoreCase("one")){
                setHid("1");
            } else if (number.equalsIgnoreCase("two")){
                setHid("2");
            } else if (number.equalsIgnoreCase("three")){
                setHid("3");
            } else if (number.equalsIgnoreCase("four")){
                setHid("4");
            } else if (number.equalsIgnoreCase("five")){
                setHid("5");
            } else if (number.equalsIgnoreCase("six")){
                setHid("6");
            } else if (number.equalsIgnoreCase("seven")){
                setHid("7");
            } else if (number.equalsIgnoreCase("eight")){
                setHid("8");
            } else if (number.equalsIgnoreCase("nine")){
                setHid("9");
            } else if (number.equalsIgnoreCase("zero")){
                setHid("0");
            }

        }
    }

    public void setHid(String num){
        // Appends by concatenation, e.g. "12" plus "3" gives "123". updateRad then runs, so the
        // fourth append triggers the submit.
        hid1.setText(String.format("%s%s", hid1.getText(), num));
        updateRad();
    }

    /**
     * Clears the whole PIN rather than the last digit, restores every button image, then lets
     * updateRad clear the dots. With an empty PIN it only redraws the dots.
     */
    public void delHid(View view) {
        if (hid1.getText().toString().length() == 0){
            updateRad();

        } else {
            hid1.setText("");
            btnColor();
            updateRad();
        }
    }
    /**
     * Same as delHid but without the View parameter, so onActivityResult can call it.
     */
    public void delHid2() {
        if (hid1.getText().toString().length() == 0){
            updateRad();

        } else {
            hid1.setText("");
            btnColor();
            updateRad();
        }
    }

    /**
     * Puts every digit button back on its normal drawable, undoing the pressed images set by
     * colorChanger.
     */
    public void btnColor(){
        num0.setImageResource(R.drawable.c0);
        num1.setImageResource(R.drawable.c1);
        num2.setImageResource(R.drawable.c2);
        num3.setImageResource(R.drawable.c3);
        num4.setImageResource(R.drawable.c4);
        num5.setImageResource(R.drawable.c5);
        num6.setImageResource(R.drawable.c6);
        num7.setImageResource(R.drawable.c7);
        num8.setImageResource(R.drawable.c8);
        num9.setImageResource(R.drawable.c9);
    }

    /**
     * Opens UnifiedDialog with a code string. Its button result comes back to onActivityResult
     * under requestCode.
     */
    public void show_dialog(int requestCode, String code) {

        Intent intent = new Intent(this, UnifiedDialog.class);
        intent.putExtra("code", code);
        startActivityForResult(intent,requestCode);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Denied-login dialog: CONFIRM clears the PIN for a retry, and CANCEL raises the exit
        // dialog through onBackPressed. Both clear the stored RefCode.
        if (requestCode == UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID) {
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM) {
                delHid2();
                savePref("RefCode","");
            } else if (resultCode == UnifiedDialog.BTN_id.CANCEL){
                onBackPressed();
                savePref("RefCode","");
            }
        }

        // Exit dialog: DECLINE closes the screen and CANCEL clears the PIN and stays. Any other
        // result is ignored.
        if (requestCode == UnifiedDialog.requestcodes.EXIT_OUT_ID) {
            if (resultCode == UnifiedDialog.BTN_id.DECLINE) {
                finish();
            }
            if (resultCode == UnifiedDialog.BTN_id.CANCEL) {
                delHid2();
            }
        }
    }

    /**
     * Unchecks the dots without touching hid1, so dots and PIN can disagree until updateRad runs
     * again.
     */
    public void reset() {
        rad1.setChecked(false);
        rad2.setChecked(false);
        rad3.setChecked(false);
        rad4.setChecked(false);}

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks for confirmation through the exit dialog.
        show_dialog(UnifiedDialog.requestcodes.EXIT_OUT_ID,"exit");
    }

    /**
     * Binds the header views and creates a new DBHelper, replacing the one from initialize, before
     * starting the is_auth fetch.
     */
    private void UIElements() {
        connStat = findViewById(R.id.connectionStat);
        tvPhone = findViewById(R.id.tvPhone);
        tvAdd = findViewById(R.id.tvAdd);
        tvBusName = findViewById(R.id.tvBusName);
        igLogo = findViewById(R.id.igLogo);
        etSecuCode = findViewById(R.id.etsecu_code);
        dbHelper = new DBHelper(this);
        getGP_Coff();
    }


    /**
     * Posts the PIN as secu_code with fixed privACR and param values and the database name from
     * DBHelper.GLOBAL_DB(). The reply must be JSON of the form {"result":[{...}]}. ResponseMessage
     * 1 means success; 3 stores RefCode and then shows the denied dialog; any other value shows
     * the denied dialog. Parse errors are only printed, and network errors show a toast.
     */
    public void validate_accnt(final String secu_code) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                Log.d("validate_accnt",response);
                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    JSONObject resobj = jsonArray.getJSONObject(0);
                    if (resobj.getInt("ResponseMessage") == 1){
                        String uname = resobj.getString("uname");
                        String role = resobj.getString("Role");
                        String level = resobj.getString("level");
                        String uid = resobj.getString("id");
                        // The user's details are stored before the menu opens. NEW_TASK|CLEAR_TASK
                        // drops this login screen from the back stack.
                        dbHelper.ADD_USER(uname);
                        savePref("Role",role);
                        savePref("level",level);
                        savePref("UserId",uid);

                        Intent intent = new Intent(getApplicationContext(), NewLayoutActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (resobj.getInt("ResponseMessage") == 3){
                        savePref("RefCode",resobj.getString("RefCode"));
                        show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                    } else {
                        show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("secu_code", secu_code);
                    params.put("privACR", "log_inhk");
                    params.put("param", "checkPriv");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts param "get_forms" and copies the first result's is_auth into hid2. Network errors are
     * ignored and parse errors only printed; either way hid2 stays empty and the auth branch is
     * never taken.
     */
    private void getGP_Coff() {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            Log.d("auth",response);
            try {
                JSONObject jsonObject = new JSONObject(response.trim());
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                JSONObject resobj = jsonArray.getJSONObject(0);
                hid2.setText(resobj.getString("is_auth"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, e -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("db", dbHelper.GLOBAL_DB());
                params.put("param", "get_forms");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * savePref and setSharedPref both write one string with apply(). The new value is readable at
     * once, while the disk write happens in the background.
     */
    public void savePref(String KEY, String VALUE) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY, VALUE);
        editor.apply();
    }

    public void setSharedPref(String KEY, String VALUE) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY, VALUE);
        editor.apply();
    }
    /**
     * Returns the stored string or DEFAULT; updateRad passes "null" as its not-set marker.
     */
    public String getSharedPref(String KEY, String DEFAULT) {
        return sharedPref.getString(KEY, DEFAULT);
    }

    /**
     * Sends the timestamp as the id query parameter with an empty POST body. The reply is JSON
     * with "state" and "data", where "data" is itself JSON text holding "message". Any state other
     * than Success (case-insensitive) opens MSAuthActivity with a fresh timestamp and check "auth"
     * and finishes this screen. Success goes on to validate_accnt with the current hid1.
     */
    public void checkunix(final String data) {
        String URL = "https://oauth.example/oauth/?id=" + data + "&request=checkAuth";

        // This local variable shadows the stringRequest field, so the field keeps the last request
        // from validate_accnt or getGP_Coff.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, response -> {
            try {
                JSONObject resobj = new JSONObject(response.trim());
                String state = resobj.getString("state");
                JSONObject data1 = new JSONObject(resobj.getString("data"));
                String message = data1.getString("message");

                Log.d("checkunix", state);
                Log.d("checkunix", message);

                if (!state.equalsIgnoreCase("Success")) {
                    ts = Long.toString(System.currentTimeMillis() / 1000);
                    Intent intent = new Intent(getApplicationContext(), MSAuthActivity.class).putExtra("unix", ts).putExtra("check", "auth");
                    startActivity(intent);
                    finish();
                } else {
                    validate_accnt(hid1.getText().toString().trim());
                }
            } catch (Exception e) {
                // A reply that fails to parse also opens MSAuthActivity with a fresh timestamp,
                // but without finish(), so this screen stays beneath it.
                e.printStackTrace();
                ts = Long.toString(System.currentTimeMillis() / 1000);
                Intent intent = new Intent(getApplicationContext(), MSAuthActivity.class).putExtra("unix", ts).putExtra("check", "auth");
                startActivity(intent);
            }
        }, e -> Log.d("checkunix", String.valueOf(e.getMessage()))) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // Adds to App's shared queue directly, unlike the other two requests, which use
        // addToRequestQueue.
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }



}
