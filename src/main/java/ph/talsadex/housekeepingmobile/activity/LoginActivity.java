/*
 * Runs the login screen. On creation it asks the server for company details, then fills in the
 * name, address, phone and logo. The security-code field accepts at most four characters, and
 * typing the fourth one posts the code for checking. Success stores the user and opens
 * NewLayoutActivity, while a refusal opens a denial dialog that clears the field when it returns.
 * All requests read the server address and database name from dbHelper and share the stringRequest
 * field, which onStop and onDestroy cancel. When the server can't be reached, a dialog offers to
 * enter a new server address.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.newmenu.NewLayoutActivity;
import ph.talsadex.housekeepingmobile.others.AddIP;
import ph.talsadex.housekeepingmobile.others.DBHelper;
import ph.talsadex.housekeepingmobile.others.LocationFinder;

public class LoginActivity extends AppCompatActivity {

    Boolean released = false;
    TextView connStat;

    ProgressDialog pDialog;

    DBHelper dbHelper;
    SharedPreferences sharedPref;
    String check;
    /**
     * Holds only the most recently built request, because getGP_Coff, validate_accnt and reconnect
     * each overwrite it. The cancel calls in onStop and onDestroy therefore act on whichever of
     * these was started last.
     */
    StringRequest stringRequest;

    // for logo
    Bitmap decodedByte;

    int API_Version = 15;

    private ImageLoader mImageLoader;

    TextInputEditText etSecuCode;

    /**
     * Read once when the activity object is built; theme 0 counts as light, and the result picks
     * the style for every dialog built below.
     */
    boolean isLightTheme = (ThemeManager.getInstance().getCurrentTheme() == 0);
    /**
     * Shared by all dialog methods and replaced on each call; it is cast to SimpleDialog.Builder
     * wherever a message is set.
     */
    Dialog.Builder builder = null;

    //variable for ipdialog
    TextView etIP,etPORT,etDB;

    // delays the connection countdown
    Handler handler = new Handler();

    // texview form getGlogal_coff
    TextView tvBusName, tvAdd, tvPhone;
    ImageView igLogo;

    /**
     * Stays null until the delayed runnable posted by countDown actually runs.
     */
    CountDownTimer timer;

    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_layout);
        // Private preferences file that setName writes to; Role, level, UserId and db_version all
        // live here.
        sharedPref = getSharedPreferences("iKeepRSSP", MODE_PRIVATE);

        // UIElements must run after setContentView because it looks up views from the inflated
        // layout, and it also starts the company-details request right away. db_version is reset
        // to "0" on every creation.
        check = "";

        //init
        UIElements();

        //Listeners
        Listeners();

        //dbVersion
        setName("db_version", "0");
    }

    // this method is to show message dialog in an activity page.
    public void show_dialog(int activityRequestCode, String code) {
        // The code extra tells UnifiedDialog what to show, and the request code comes back to
        // onActivityResult when that dialog closes.
        Intent intent = new Intent(this, UnifiedDialog.class);
        intent.putExtra("code", code);
        startActivityForResult(intent, activityRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Clears the field whatever resultCode is, so the user can type a fresh four-character
        // code, and that code will trigger validation again.
        if (requestCode == UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID) {
            etSecuCode.setText("");
        }
    }

    // this method is to set value to shared preference
    public void setName(String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after this call already sees the new value.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    //UI
    private void UIElements() {
        //textview for company details
        connStat = findViewById(R.id.connectionStat);
        tvPhone = findViewById(R.id.tvPhone);
        tvAdd = findViewById(R.id.tvAdd);
        tvBusName = findViewById(R.id.tvBusName);
        igLogo = findViewById(R.id.igLogo);

        etSecuCode = findViewById(R.id.etsecu_code);

        // Must be created before getGP_Coff runs, since that method reads GLOBAL_IP and GLOBAL_DB
        // from it.
        dbHelper = new DBHelper(this);

        getGP_Coff();

        //InPut has a max length of 4
        InputFilter[] FilterArray = new InputFilter[1];
        // Together with the watcher below, this cap means validation fires exactly when the fourth
        // character is entered and never for longer input.
        FilterArray[0] = new InputFilter.LengthFilter(4);
        etSecuCode.setFilters(FilterArray);

        etSecuCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change that leaves four characters, so replacing one character in
                // a full field sends the code again. Clearing the field leaves length 0 and sends
                // nothing. Trimming can make the sent code shorter than four if it holds spaces.
                if (etSecuCode.getText().length() == 4) {
                    validate_accnt(etSecuCode.getText().toString().trim());
                }
            }
        });
    }

    //validate user
    public void validate_accnt(final String secu_code) {

        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {
            // Stored in the field so that both Volley callbacks can dismiss it. It is not
            // cancelable, so the user can't close it by hand.
            pDialog = ProgressDialog.show(this, "Please wait...", "Fetching...", false, false);

            // Removes the spinner after 30 seconds if the server has not answered. An answer may
            // dismiss it sooner, and the later timed dismiss then acts on a dialog that is already
            // gone.
            timerDelayRemoveDialog(30000, pDialog);

            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        pDialog.dismiss();
                        System.out.println(response);
                        Log.d("verifyuser", response);

                        try {
                            // The reply must look like {"result":[{...}]} with an integer
                            // ResponseMessage. Any parse or missing-key error is only printed, so
                            // the spinner closes and the user stays on this screen with the code
                            // still in the field.
                            JSONObject jsonObj = new JSONObject(response.trim());

                            JSONObject testObj = jsonObj.getJSONArray("result").getJSONObject(0);

                            int responseCode = testObj.getInt("ResponseMessage");
                            // Only 1 means success. A 2 and every other value show the same UC02
                            // denial, and closing that denial clears the field through
                            // onActivityResult.
                            if (responseCode == 1) {
                                //Variables
                                String dbuname = testObj.getString("uname");
                                String role = testObj.getString("Role");
                                String level = testObj.getString("level");
                                String id = testObj.getString("id");

                                // The user name goes to dbHelper, while Role, level and UserId go
                                // to the preferences. finish() then removes the login screen so
                                // Back cannot return to it.
                                dbHelper.ADD_USER(dbuname);

                                //Value pairs to saved for later use
                                setName("Role", role);
                                setName("level", level);
                                setName("UserId", id);

                                startActivity(new Intent(getApplicationContext(), NewLayoutActivity.class));
                                finish();
                            } else if (responseCode == 2) {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                            } else {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                    }) {

                //adding parameters to send
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("secu_code", secu_code);
                    // privACR and param select the server action; the body is sent as form fields
                    // of a POST.
                    parameters.put("privACR", "log_inhk");
                    parameters.put("param", "checkPriv");
                    parameters.put("db", dbHelper.GLOBAL_DB());
                    return parameters;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Getting Global Company Details
    private void getGP_Coff() {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        // This local dialog hides the pDialog field, so the three-second timer and the callbacks
        // dismiss only this spinner.
        final ProgressDialog pDialog = ProgressDialog.show(this, "Please wait...", "fetching...", false, false);
        timerDelayRemoveDialog(3000, pDialog);

        stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Each setText runs in order, so a missing key throws partway through. For
                        // example, if tel_no is absent, the name and address are shown but the
                        // phone and logo are left unchanged.
                        JSONObject testObj = jsonObj.getJSONArray("result").getJSONObject(0);
                        tvBusName.setText(testObj.getString("bus_name"));
                        tvAdd.setText(testObj.getString("bus_add"));
                        tvPhone.setText(testObj.getString("tel_no"));

                        // logo_sm is Base64 image data. decodeByteArray returns null when the
                        // bytes are not an image, and setImageBitmap(null) then leaves the view
                        // empty.
                        byte[] imageAsBytes = Base64.decode(testObj.getString("logo_sm"), Base64.DEFAULT);
                        decodedByte = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        igLogo.setImageBitmap(decodedByte);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    pDialog.dismiss();
                    // A network failure, unlike a bad reply, shows the connection dialog, which
                    // offers to enter a new server address.
                    DIALOGMESSAGE();
                }) {

            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("db", dbHelper.GLOBAL_DB());
                parameters.put("param", "get_forms");
                return parameters;
            }
        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(stringRequest);
    }

    //timer
    public void timerDelayRemoveDialog(long time, final ProgressDialog d) {
        // The Handler is bound to the calling thread's looper, which is the main thread here, so
        // dismiss runs there after the delay whether or not the dialog is still showing.
        new Handler().postDelayed(d::dismiss, time);
    }


    public void DialogMessage() {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // Makes the dialog full width and only as tall as its content; every dialog below
                // uses the same sizing.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }

        };
        builder.title("Login Message");
        builder.positiveAction("OK");
        ((SimpleDialog.Builder) builder).message("User not Found!");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        // Shown with no tag; setCancelable(false) means only the dialog buttons can close it.
        fragment.show(getSupportFragmentManager(), null);
    }

    public void DialogExit() {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                //Stop the activity
                finishAndRemoveTask();
                finish();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        ((SimpleDialog.Builder) builder).message("Are you sure you want to exit iKeep?");
        builder.title("iKeep Mobile");
        builder.positiveAction("EXIT");
        builder.negativeAction("CANCEL");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        // Only the request currently held in stringRequest is passed, so an earlier request that
        // this field no longer references is not cancelled here.
        if (App.getInstance().getRequestQueue() != null) {
            App.getInstance().cancelPendingRequest(stringRequest);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (App.getInstance().getRequestQueue() != null) {
            App.getInstance().cancelPendingRequest(stringRequest);
        }
        super.onStop();
    }

    public void ADDIP() {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // These views exist only because contentView is set to ip_layout further down.
                // That layout must contain etIP, etPORT and etDB, or the setText calls fail.
                etIP = dialog.findViewById(R.id.etIP);
                etPORT = dialog.findViewById(R.id.etPORT);
                etDB = dialog.findViewById(R.id.etDB);

                // The stored IP may include ":port", so it is removed for editing. For example,
                // "myhost:8080" with port "8080" shows as "myhost" in the IP box and "8080" in the
                // port box.
                String gip = dbHelper.GLOBAL_IP() != null ? dbHelper.GLOBAL_IP().replace(":" + dbHelper.GLOBAL_PORT(),"") : "";
                String gport = dbHelper.GLOBAL_PORT() != null ? dbHelper.GLOBAL_PORT() : "";
                String gdb = dbHelper.GLOBAL_DB() != null ? dbHelper.GLOBAL_DB() : "";

                etIP.setText(gip);
                etPORT.setText(gport);
                etDB.setText(gdb);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Only the IP is trimmed; the port and database name are saved exactly as typed.
                String ip = etIP.getText().toString().trim();
                String port = etPORT.getText().toString();
                String db = etDB.getText().toString();
                // Saves the new settings before the dialog closes, so the next request URL built
                // from GLOBAL_IP uses them.
                dbHelper.add_IP(ip, port ,db);
                //location finder
                new LocationFinder(getApplicationContext(), LoginActivity.class);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("Insert IP Address");
        builder.positiveAction("PROCEED");
        builder.contentView(R.layout.ip_layout);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    public void DialogMessageV2(final String title, String msg) {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Pressing OK builds the same LocationFinder as the PROCEED button in ADDIP.
                new LocationFinder(getApplicationContext(), LoginActivity.class);
                super.onPositiveActionClicked(fragment);
            }
        };
        ((SimpleDialog.Builder) builder).message(msg);
        builder.title(title);
        builder.positiveAction("OK");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    public void DIALOGMESSAGE() {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                //ADDING IP DIALOG
                ADDIP();
                super.onNegativeActionClicked(fragment);
            }
        };

        // Falls back to an empty value so the message never prints "null" when no IP is stored.
        String ip = dbHelper.GLOBAL_IP() != null ? dbHelper.GLOBAL_IP() : "";
        ((SimpleDialog.Builder) builder).message("Failed to connect to server. . " + "\n \n " + " Please check that the details below are correct:" +
                "\n     Server IP Address:" + ip);

        builder.title("iKeep Mobile");
        builder.positiveAction("OK");
        // The negative button opens the ADDIP dialog instead of just closing this one.
        builder.negativeAction("Insert new IP");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; the app closes only through the EXIT button of
        // DialogExit.
        DialogExit();
    }

    private void Listeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends a getall_occ request only to test reachability. The reply body is ignored, and only
     * success or failure decides whether the connStat banner is hidden (green) or shown (red).
     */
    public void reconnect() {

        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        connStat.setBackgroundColor(getResources().getColor(R.color.green));
                        connStat.setVisibility(View.GONE);
                    },
                    error -> {
                        connStat.setBackgroundColor(getResources().getColor(R.color.red));
                        connStat.setVisibility(View.VISIBLE);
                    }) {

                //adding parameters to send
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("db", dbHelper.GLOBAL_DB());
                    parameters.put("param", "getall_occ");
                    return parameters;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void countDown() {
        // Kept in a one-element array so the anonymous timer can change it. Starting at 6, the
        // first tick shows "Connecting in 5" and each later tick counts down by one, until
        // onFinish replaces the text with "Connecting...".
        final int[] cnt = {6};
        int time = 10000;

        // Waits time - 4000 = 6000 ms before creating and starting the six-second timer, so the
        // countdown text appears about six seconds after the call.
        handler.postDelayed(() -> timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                cnt[0]--;
                connStat.setText("No Connection! \n" + "Connecting in " + cnt[0]);
            }

            @Override
            public void onFinish() {
                connStat.setText("Connecting...");
            }
        }.start(), time - 4000);
    }

    public void AddIP(View view) {
        // Opens the AddIP activity; the View argument is not read.
        startActivity(new Intent(this,AddIP.class));
    }

}
