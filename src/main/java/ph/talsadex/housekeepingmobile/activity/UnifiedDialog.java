/*
 * Shows one dialog-style screen whose title, message lines, icon, colours and buttons are picked
 * by the string code in the launching intent's "code" extra. The screen reports the pressed button
 * to its caller through setResult with a BTN_id value and then finishes. onCreate reads the views
 * and the code, queues a POST asking the server for the enable_vc flag, and draws the static text
 * at once. When that answer arrives, the flag is parked in the hidden12 view and the screen is
 * drawn again, which can add the For Inspection choice. Every draw runs getDataStatic, then
 * SetStatic, then CheckIcon, SetMessages and ButtonLayout. A reference code kept in shared
 * preferences is shown under the message while it is set, and most button handlers clear it.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class UnifiedDialog extends AppCompatActivity {
    /**
     * Message holds the first line, Message2 the optional second line and Message3 the
     * reference-code line that SetStatic shows or hides.
     */
    TextView tvTitle, tvMessage, tvMessage2,tvMessage3;
    /**
     * Buttons start in whatever state the layout gives them; ButtonLayout and onCreate only switch
     * on, relabel or restyle the ones a given code needs.
     */
    Button btnConfirm, btnCancel, btnOOO, btnOOS, btnDecline;
    StringRequest stringRequest;
    DBHelper dbHelper;
    ImageView iconDialog;
    RelativeLayout line;
    /**
     * Code is the intent's "code" extra that picks every text and button. KEY_REQUEST is the API
     * endpoint URL built from the stored server address.
     */
    String Code, KEY_REQUEST;
    /**
     * Used as a store rather than for display: setEnable writes the server's enable_vc value here,
     * and getDataStatic and ButtonLayout test it for "True", ignoring case.
     */
    TextView hidden12;
    SharedPreferences sharedPref;
    /**
     * Filled from the RefCode preference only when the transaction-denied code is drawn.
     */
    String refCode;
    Boolean pinged; // pingServer()'s answer for CANT_CONNECT; null until it comes

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unified_dialog);
        // initialize() has to run first, because it sets Code, KEY_REQUEST and every view field
        // that the later steps read.
        initialize();
        // This only queues the request. Its answer comes later on the main thread and triggers a
        // redraw, so the getDataStatic() call below is what puts text on screen straight away.
        get_genpar2();
        getDataStatic();
        // Both constants hold "JB27", so this is only a test for the cannot-connect code.
        // ButtonLayout() has no branch for that code, so its Change Config and EXIT buttons are
        // set up here instead.
        if (Code.equals(codes.CANT_CONNECT) && codes.EXIT_OR_CHANGE_CONFIG_CODE.equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("Change Config");
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("EXIT");
            // The ping blocks until ping exits, so it runs on its own thread and its answer redraws the dialog.
            new Thread(() -> {
                pinged = pingServer();
                // getDataStatic() changes views, and views may only be touched on the main thread,
                // so the redraw is posted back there.
                runOnUiThread(this::getDataStatic);
            }).start();
        }
    }
    public void initialize() {
        hidden12 = findViewById(R.id.hidden12);
        line = findViewById(R.id.line);
        iconDialog = findViewById(R.id.iconDialog);
        tvTitle = findViewById(R.id.Title);
        tvMessage = findViewById(R.id.Message);
        tvMessage2 = findViewById(R.id.Message2);
        tvMessage3 = findViewById(R.id.Message3);
        dbHelper = new DBHelper(UnifiedDialog.this);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        btnDecline = findViewById(R.id.btnDecline);
        // A private preferences file that supplies roomNo, date, finishc and RefCode to the
        // getters below and receives savePref writes.
        sharedPref =
                getSharedPreferences(
                        "iKeepRSSP", MODE_PRIVATE);
        btnOOS = findViewById(R.id.btnOOS);
        btnOOO = findViewById(R.id.btnOOO);
        // Stays null if the extra is missing, and then the switch in getDataStatic() throws a
        // NullPointerException.
        Code = getIntent().getStringExtra("code");
        // GLOBAL_IP may carry a ":port" suffix, which pingServer strips off, so the URL here can
        // point at a non-default port.
        KEY_REQUEST = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
    }
    /**
     * Asks the server for its enable_vc setting. Whatever the answer, it ends with a redraw so the
     * CHOOSE_OPTION text and buttons can react to the flag.
     */
    public void get_genpar2() {
        try {
            stringRequest = new StringRequest(com.android.volley.Request.Method.POST, KEY_REQUEST, new
                    com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The body is trimmed before parsing so that whitespace around the
                                // JSON does not make the JSONObject constructor fail.
                                JSONObject jsonObject = new JSONObject(response.trim());
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // Only the first element of "result" is read; an empty array
                                // throws here and ends up in the toast below.
                                jsonObject = jsonArray.getJSONObject(0);

                                int ResponseCode = jsonObject.getInt("ResponseMessage");

                                // Only a response code of 1 carries a usable enable_vc value. Any
                                // other code redraws with whatever hidden12 already holds.
                                if (ResponseCode == 1) {
                                    setEnable(jsonObject.getString("enable_vc"));
                                    getDataStatic();
                                } else {
                                    getDataStatic();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<String, String>();
                    // "param" picks the server action and "db" names the schema from DBHelper;
                    // both are sent as form fields of the POST.
                    param.put("param", "enable_vc");
                    param.put("db", dbHelper.GLOBAL_DB());
                    return param;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRoomNO() {
        // The fallback keeps prompts readable when no room was stored, e.g. UNBLOCK_ROOM_CODE
        // shows "Remove OOO/OOS mark from room this room?".
        return sharedPref.getString("roomNo", "this room");
    }

    public String getDate() {
        return sharedPref.getString("date", "this date");
    }

    public String getfinish() {
        // A value of "1" makes the clean-room prompt ask about finishing and show only Finish. The
        // default "2", or any other value, asks about starting and shows only Start.
        return sharedPref.getString("finishc", "2");
    }

    public String getRefCode() {
        return sharedPref.getString("RefCode", "");
    }

    /**
     * Writes the empty string, which SetStatic treats as "no reference code" and answers by hiding
     * the Message3 line.
     */
    public void clearRefCode() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("RefCode", "");
        editor.apply();
    }

    /**
     * Draws from server-supplied prompt text instead of the fixed table in getDataStatic(), by
     * sending getPrompts with the current code.
     */
    public void getData() {
        getIntent().getStringExtra("code");
        try {
            stringRequest = new StringRequest(com.android.volley.Request.Method.POST, KEY_REQUEST, new
                    com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res = new JSONObject(response);
                                JSONArray jsonArray = res.getJSONArray("result");
                                // Each entry rewrites the same views, so with several entries the
                                // last one wins, and an empty array leaves the screen unchanged.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // The inner catch skips only a malformed entry and lets the
                                    // loop go on to the next one.
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        String Title = jsonObject.getString("title");
                                        String firstline = jsonObject.getString("firstline");
                                        // The key really is "secondLine" with a capital L, unlike
                                        // the other keys.
                                        String secondline = jsonObject.getString("secondLine");
                                        String pic = jsonObject.getString("picIcon");

                                        tvTitle.setText(Title);
                                        tvMessage.setText(firstline);
                                        // ButtonLayout() reads the code from the intent, which is
                                        // the same value that getParams() sends as "code".
                                        ButtonLayout();
                                        CheckIcon(pic);
                                        SetMessages(Title, firstline, secondline);
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike get_genpar2(), a failure here is shown to the user as a toast.
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("db", dbHelper.GLOBAL_DB());
                    param.put("param", "getPrompts");
                    param.put("code", Code);
                    return param;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the configured server host answers one ping. The call blocks until the ping
     * process exits, so it must not run on the main thread.
     */
    public boolean pingServer() {
        // Ping takes a bare host, so the ":port" part is cut out, e.g. "host:8080" with port
        // "8080" becomes "host".
        String ip = dbHelper.GLOBAL_IP().replace(":" + dbHelper.GLOBAL_PORT(), "");
        System.out.println("executeCommand");
        Runtime runtime = Runtime.getRuntime();
        try {
            // "-c 1" sends a single echo request; the ping tool exits with status 0 only when a
            // reply came back.
            Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 " + ip);
            int mExitValue = mIpAddrProcess.waitFor();
            // The finished process is destroyed so that its streams are released.
            mIpAddrProcess.destroy();
            System.out.println(" mExitValue " + mExitValue);
            if (mExitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            System.out.println(" Exception:" + e);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(" Exception:" + e);
        }
        // If ping cannot be started or the wait is interrupted, the host counts as unreachable.
        return false;
    }

    public boolean checkwifiison() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The Wi-Fi state is read, but the check always passes
        wifi.isWifiEnabled();
        return true;
    }

    /**
     * Maps Code to a title, up to two message lines and an icon letter (O, E, Q or C, which
     * CheckIcon styles). It then hands these to SetStatic, which draws them and sets up the
     * buttons. It runs again on each redraw, so any value it reads from hidden12, preferences or
     * pinged is fetched fresh each time.
     */
    public void getDataStatic() {
        String title, msg, msg2, imgIcon;

        // Case labels must be compile-time constants, which the codes fields are. Two constants
        // with equal values can't both appear, so DELETE_ITEM_CODE ("JB36") and
        // EXIT_OR_CHANGE_CONFIG_CODE ("JB27") are handled by the CHOOSE_OPTION_CODE and
        // CANT_CONNECT cases.
        switch (Code) {
            case codes.SUCCESSFUL_RSLV_TRC_CODE:
                title = "Success";
                msg = "Successfully marked trace as resolved.";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.READY_OCCUPANCY_CODE:
            // Two codes share one case: READY_OCCUPANCY_CODE shows the same Occupied Clean text as
            // SUCCESSFUL_MARK_OCC_CODE.
            case codes.SUCCESSFUL_MARK_OCC_CODE:
                title = "Success";
                msg = "Successfully marked room as Occupied Clean";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.SUCCESSFUL_MARK_VD_CODE:
            case codes.SUCCESSFUL_MARK_VCD_CODE:
                title = "Success";
                msg = "Successfully marked room as Vacant Dirty";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.SUCCESSFUL_MARK_FI_CODE:
                title = "Success";
                msg = "Successfully marked room as For Inspection";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.SUCCESSFUL_CREATED_TRC_CODE:
                title = "Trace Saved";
                msg = "Successfully created new trace";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.SUCCESSFUL_MARK_OD_CODE:
                title = "Success";
                msg = "Successfully marked room(s) as Occupied Dirty";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.SUCCESSFUL_UNBLOCK_ROOM_CODE:
                title = "Success";
                msg = "Successfully unmarked room as OOO/OOS";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.MAX_IMG_5_CODE:
                title = "Not Allowed";
                msg = "Maximum of 5 images only can be selected";
                msg2 = "";
                imgIcon = "E";
                break;
            case codes.INVALID_CREDENTIALS_CODE:
                title = "Transaction Denied";
                msg = "Either the security code entered is invalid, or you do not have the privilege to proceed with the transaction.";
                msg2 = "Please try again or ask your immediate superior for assistance to check your privileges.";
                imgIcon = "C";
                break;
            case codes.CLEAN_ROOM_CODE:
                title = "Confirm Action";
                msg = "Do you want to start cleaning this room ?";
                msg2 = "";
                // Same finishc test as ButtonLayout(), so the question and the single visible
                // button always agree.
                if (getfinish().equals("1")) {
                    msg = "Are you finish cleaning this room?";
                }
                imgIcon = "Q";
                break;
            case codes.INVALID_LICENSE_CODE:
                title = "License Not Found";
                // The device's own Wi-Fi address is added so the user can report which address
                // needs a licence.
                msg = "This device is not authorized to connect to this system. Please contact your System Administrator.\n\nYour IP Address : " + getIp();
                msg2 = "";
                imgIcon = "E";
                break;
            case codes.TRANSACTION_DENIED_CODE:
                // Saved into the field before drawing; SetStatic reads the preference again on its
                // own to show the reference line.
                refCode = getRefCode();
                title = "Transaction Denied";
                msg = "Either the security code entered is invalid, or you do not have the privilege to proceed with the transaction.";
                msg2 = "Please try again or ask your immediate superior for assistance to check your privileges.";
                imgIcon = "C";
                break;
            case codes.CHOOSE_OPTION_CODE:
                title = "Room Status";
                msg = "Do you want to mark this room\nOut of Service, Out of Order\n or Vacant Dirty ?";
                msg2 = "";
                // hidden12 holds the layout's text until get_genpar2() answers, so the For
                // Inspection wording may only appear on the redraw.
                if (hidden12.getText().toString().equalsIgnoreCase("True")) {
                    msg = "Do you want to mark this room\nOut of Service, Out of Order\n,Vacant Dirty or For Inspection ?";
                }
                imgIcon = "Q";
                break;
            case codes.BOOKING_EXIST_CODE:
                title = "Update Failed";
                // Uses the stored room and date, falling back to "this room" and "this date" when
                // they are absent.
                msg = "Status update rejected, date conflict found\nPlease check Room " + getRoomNO() + " on " + getDate();
                msg2 = "";
                imgIcon = "E";
                break;
            case codes.SUCCESSFUL_MARK_OOS_CODE:
                title = "Success";
                msg = "Successfully marked room as Out of Service";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.UNBLOCK_ROOM_CODE:
            case codes.UNBLOCK_ROOM_CODE_OOO:
                title = "Confirm Action";
                msg = "Remove OOO/OOS mark from room " + getRoomNO() + "?";
                msg2 = "";
                imgIcon = "Q";
                break;
            case codes.MARK_OD_CODE:
                title = "Confirm Action";
                msg = "Are you sure you want to mark " + getRoomNO() + " as Occupied Dirty?";
                msg2 = "";
                imgIcon = "Q";
                break;
            case codes.CHAR_S_CODE:
                title = "Confirm Action";
                msg = "Are you sure you want to add Charges to this Guest ?";
                msg2 = "";
                imgIcon = "Q";
                break;
            case codes.MARK_RESOLVED_CODE:
                title = "Confirm Action";
                msg = "Are you sure you want to mark room " + getRoomNO() + " as Resolved?";
                msg2 = "";
                imgIcon = "Q";
                break;
            case codes.EXIT_OUT_CODE:
                title = "Confirm Action";
                msg = "Are you sure you want to exit iKeep Housekeeping App?";
                msg2 = "";
                SetStatic("Confirm Action", "Are you sure you want to exit iKeep Housekeeping App?", "", "Q");
                imgIcon = "Q";
                break;
            case codes.VALID_IP_CODE:
                title = "Invalid Input";
                msg = "Please input a valid IP Address.\n\nRefer to your IT staff for this parameter.";
                msg2 = "";
                SetStatic("Invalid Input", "Please input a valid IP Address.\n\nRefer to your IT staff for this parameter.", "", "E");
                imgIcon = "E";
                break;
            case codes.VALID_PORT_CODE:
                title = "Invalid Input";
                msg = "Please input a valid port number.\n\nValid values range from 1-5000";
                msg2 = "";
                SetStatic("Invalid Input", "Please input a valid port number.\n\nValid values range from 1-5000", "", "E");
                imgIcon = "E";
                break;
            case codes.VALID_DB_CODE:
                title = "Invalid Input";
                msg = "Please input a valid schema name.\n\nRefer to your IT staff for this parameter.";
                msg2 = "";
                SetStatic("Invalid Input", "Please input a valid schema name.\n\nRefer to your IT staff for this parameter.", "", "E");
                imgIcon = "E";
                break;
            case codes.DEL_ALL_CLIST_CODE:
                title = "Confirm Action";
                msg = "Are you sure you want to delete all punched items?";
                msg2 = "";
                imgIcon = "Q";
                break;
            // The braces keep GlobalIP, GlobalPort and GlobalDB local to this case.
            case codes.CANT_CONNECT: {
                // The port is stripped the same way pingServer() does it, so the address shown is
                // the one that was pinged.
                String GlobalIP = dbHelper.GLOBAL_IP().replace(":" + dbHelper.GLOBAL_PORT(), "");
                String GlobalPort = dbHelper.GLOBAL_PORT();
                String GlobalDB = dbHelper.GLOBAL_DB();
                title = "Alert";
                msg = "Can't connect to Server!";
                // Both Wi-Fi checks return true, so the outer two conditions always pass and msg2
                // depends only on the ping's answer, which onCreate() asks on another thread. It is
                // empty until that answer redraws the dialog.
                msg2 = checkwifiison() ? (checkWificonnected() ? (pinged == null ? "" : pinged ? "Apache is not working , please check that the following settings are correct, otherwise, please click \n``Change Config``. \n \n" +
                        "IP address :" + GlobalIP + "\nPort:" + GlobalPort + "\nDB:" + GlobalDB : "Can't ping IP address of the Server, please check that the following settings are correct, otherwise, please click ``Change Config``. \n \n" +
                        "IP address :" + GlobalIP + "\nPort:" + GlobalPort + "\nDB:" + GlobalDB) : "Please check the WiFi if it is connected to network.") : "Please check if your WiFi is turn on.";
                imgIcon = "C";
                break;
            }
            case codes.SUCCESSFUL_CLEAN_R_CODE:
                title = "Success";
                msg = "Successfully marked room as Vacant Clean";
                msg2 = "";
                imgIcon = "O";
                break;
            case codes.MARK_VCD_CODE:
                imgIcon = "Q";
                title = "Confirm Action";
                msg = "Are you sure you want to mark " + getRoomNO() + " as Vacant Dirty?";
                msg2 = "";
                break;
            case codes.DUE_OUT_CODE:
                imgIcon = "E";
                title = "Not Allowed";
                msg = "Due-Out room status cannot be change.";
                msg2 = "";
                break;
            case codes.RH_STAT_CODE:
                imgIcon = "Q";
                title = "Confirm Action";
                msg = "Do you want to add trace or mark this room as ?.";
                msg2 = "";
                break;
            case codes.CHOOSE_VI_FI_CODE:
                imgIcon = "Q";
                title = "Room Status";
                msg = "Do you want to mark this room\n Vacant Inspected or Vacant Dirty ?";
                msg2 = "";
                break;
            case codes.SUCCESSFUL_MARK_OOO_CODE:
                imgIcon = "O";
                title = "Success";
                msg = "Successfully marked room as Out of Order";
                msg2 = "";
                break;
            case codes.SUCCESSFUL_INSERT_RCHRGES_CODE:
                imgIcon = "O";
                title = "Room Charge";
                msg = "Successfully charged item/s to the guest";
                msg2 = "";
                break;
            case codes.TRANSACTION_INVALID_CODE:
                imgIcon = "C";
                title = "Update Failed";
                msg = "Status update rejected, date conflict found.\nPlease check Room " + getRoomNO() + " on " + getDate();
                msg2 = "";
                break;
            // An unknown code blanks the texts, and the empty icon letter matches no branch in
            // CheckIcon, so the colours and icon stay as the layout set them.
            default:
                title = "";
                msg = "";
                msg2 = "";
                imgIcon = "";
        }
        SetStatic(title, msg, msg2, imgIcon);
    }

    public String getIp() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipString = Formatter.formatIpAddress(ip);
        return ipString;
    }

    /**
     * Draws one prompt in a fixed order: text, reference line, icon and colours, message lines,
     * and then buttons last.
     */
    public void SetStatic(String title, String msg, String msg2, String imgIcon) {
        tvTitle.setText(title);
        tvMessage.setText(msg);
        // Once hidden, Message3 is never made visible again in this class, so a later redraw that
        // finds a reference code only sets text on a line that is still gone.
        if (getRefCode().equals("")) {
            tvMessage3.setVisibility(View.GONE);
        } else {
            // The prefix comes from the Reference_code string resource, followed directly by the
            // stored code.
            tvMessage3.setText(String.format("%s%s", getString(R.string.Reference_code), getRefCode()));
        }
        CheckIcon(imgIcon);

        // SetMessages sets the title and first line again and may strip punctuation from them, so
        // its output is what finally shows.
        SetMessages(title, msg, msg2);
        ButtonLayout();
    }

    /**
     * Clearing RefCode first keeps the next dialog from showing a stale reference line. The result
     * code tells the caller which button was pressed.
     */
    public void Confirm(View view) {
        // savePref with an empty value does the same as clearRefCode().
        savePref("RefCode", "");
        Intent intent = new Intent();
        setResult(BTN_id.CONFIRM, intent);
        finish();
    }

    public void Decline(View view) {
        savePref("RefCode", "");
        Intent intent = new Intent();
        setResult(BTN_id.DECLINE, intent);
        finish();
    }

    public void Cancel(View view) {
        savePref("RefCode", "");
        Intent intent = new Intent();
        setResult(BTN_id.CANCEL, intent);
        finish();
    }

    /**
     * Unlike the other handlers, this one leaves RefCode in place and returns EXIT.
     */
    public void CancelTrn(View view) {
        Intent intent = new Intent();
        setResult(BTN_id.EXIT, intent);
        finish();
    }

    public void OutofService(View view) {
        savePref("RefCode", "");
        Intent intent = new Intent();
        setResult(BTN_id.OOS, intent);
        finish();
    }

    public void OutofOrder(View view) {
        savePref("RefCode", "");
        Intent intent = new Intent();
        setResult(BTN_id.OOO, intent);
        finish();
    }

    /**
     * Dialog codes sent in the "code" extra. String equality is case-sensitive, so the lowercase
     * "jb43" to "jb45" are separate from any uppercase codes. CHOOSE_OPTION_CODE and
     * DELETE_ITEM_CODE share "JB36", and CANT_CONNECT and EXIT_OR_CHANGE_CONFIG_CODE share "JB27",
     * so each pair cannot be told apart.
     */
    public static class codes {
        public static final String TRANSACTION_DENIED_CODE = "UC02",
                SUCCESSFUL_RSLV_TRC_CODE = "JB3",
                SUCCESSFUL_MARK_VD_CODE = "JB10",
                SUCCESSFUL_MARK_OCC_CODE = "JB34",
                SUCCESSFUL_CREATED_TRC_CODE = "JB5",
                SUCCESSFUL_MARK_OD_CODE = "JB29",
                SUCCESSFUL_UNBLOCK_ROOM_CODE = "JB31",
                SUCCESSFUL_MARK_FI_CODE = "JB11",
                MAX_IMG_5_CODE = "MI5",
                INVALID_CREDENTIALS_CODE = "JB32",
                CLEAN_ROOM_CODE = "CRC",
                INVALID_LICENSE_CODE = "ILC",
                CHOOSE_OPTION_CODE = "JB36",
                TRANSACTION_INVALID_CODE = "JB37",
                SUCCESSFUL_MARK_OOS_CODE = "JB38",
                UNBLOCK_ROOM_CODE = "JB30",
                MARK_OD_CODE = "JB17",
                MARK_RESOLVED_CODE = "JB26",
                EXIT_OUT_CODE = "exit",
                SUCCESSFUL_MARK_OOO_CODE = "JB40",
                BOOKING_EXIST_CODE = "JB33",
                VALID_DB_CODE = "jb45",
                VALID_IP_CODE = "jb43",
                DEL_ALL_CLIST_CODE = "DAC",
                VALID_PORT_CODE = "jb44",
                SUCCESSFUL_MARK_VCD_CODE = "JB46",
                CANT_CONNECT = "JB27",
                EXIT_OR_CHANGE_CONFIG_CODE = "JB27",
                CHAR_S_CODE = "CSC",
                DELETE_ITEM_CODE = "JB36",
                SUCCESSFUL_CLEAN_R_CODE = "JB35",
                CHOOSE_VI_FI_CODE = "JB41",
                DUE_OUT_CODE = "JB42",
                UNBLOCK_ROOM_CODE_OOO = "JB30_OOO",
                RH_STAT_CODE = "RHTC",
        READY_OCCUPANCY_CODE="JB9",
        SUCCESSFUL_INSERT_RCHRGES_CODE="SIRC",
        MARK_VCD_CODE="JB28";

    }

    /**
     * Integer ids named after the codes above. CANT_CONNECT_ID and EXIT_OR_CHANGE_CONFIG_ID share
     * 3, just as their string codes share "JB27".
     */
    public static class requestcodes {
        public static final int TRANSACTION_DENIED_ID = 1,
                MARK_RESOLVED_ID = 2,
                CANT_CONNECT_ID = 3,
                MARK_VCD_ID = 4,
                SUCCESSFUL_RSLV_TRC_ID = 5,
                SUCCESSFUL_MARK_VD_ID = 6,
                SUCCESSFUL_MARK_OD_ID = 8,
                UNBLOCK_ROOM_ID = 9,
                CLEAN_ROOM_ID = 33,
                INVALID_LICENSE_ID = 25,
                RH_STAT_ID = 34,
                TRANSACTION_INVALID_ID = 22,
                SUCCESSFUL_MARK_OOS_ID = 23,
                SUCCESSFUL_UNBLOCK_ROOM_ID = 10,
                SUCCESSFUL_MARK_VCD_ID = 13,
                MARK_OD_ID = 7,
                SUCCESSFUL_MARK_FI_ID = 16,
                SUCCESSFUL_MARK_OCC_ID = 17,
                CHOOSE_OPTION_ID = 20,
                SUCCESSFUL_CLEAN_R_ID = 18,
                CHOOSE_VI_FI_ID = 26,
                INVALID_CREDENTIALS_ID = 12,
                SUCCESSFUL_CREATED_TRC_ID = 15,
                MAX_IMG_5_ID = 36,
                READY_OCCUPANCY_ID = 11,
                VALID_IP_DB_ID = 31,
                SUCCESSFUL_MARK_OOO_ID = 24,
                VALID_IP_PORT_ID = 30,
                EXIT_OUT_ID = 32,
                DEL_ALL_CLIST_ID = 38,
                BOOKING_EXIST_ID = 14,
                VALID_IP_ID = 29,
                CHAR_S_ID = 37,
                DUE_OUT_ID = 27,
                DELETE_ITEM_ID = 19,
                SUCCESSFUL_INSERT_RCHRGES_ID = 39,
                UNBLOCK_ROOM_ID_OOO = 35,
                EXIT_OR_CHANGE_CONFIG_ID = 3;
    }

    /**
     * The result codes passed to setResult. They start at 1, so they never clash with
     * Activity.RESULT_OK (-1) or with RESULT_CANCELED (0), which is what a caller gets if the
     * screen closes without a button.
     */
    public static class BTN_id {
        public static final int CONFIRM = 1,
                DECLINE = 2,
                CANCEL = 3,
                EXIT = 4,
                OOS = 5,
                OOO = 6;
    }

    /**
     * getDataStatic() writes these letters as literals, so the fields must keep exactly these
     * values for CheckIcon's equals tests to match; they are not final.
     */
    public static String Exclamation = "E";
    public static String Question = "Q";
    public static String OK = "O";
    public static String CRITICAL = "C";

    /**
     * Colours the top line, title and both message lines, sets the icon and gives the three main
     * buttons one background. Exclamation and CRITICAL share colours and backgrounds and differ
     * only in the icon. A null opt throws, and any other unknown letter changes nothing.
     */
    public void CheckIcon(String opt) {
        if (opt.equals(OK)) {
            line.setBackgroundColor(getColor(R.color.info));
            iconDialog.setImageResource(R.drawable.information);
            btnConfirm.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker14));
            btnDecline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker14));
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker14));
            tvTitle.setTextColor(getColor(R.color.info));
            tvMessage.setTextColor(getColor(R.color.info));
            tvMessage2.setTextColor(getColor(R.color.info));
        } else if (opt.equals(Exclamation)) {
            line.setBackgroundColor(getColor(R.color.ex));
            iconDialog.setImageResource(R.drawable.exclamation);
            btnConfirm.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            btnDecline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            tvTitle.setTextColor(getColor(R.color.ex));
            tvMessage.setTextColor(getColor(R.color.ex));
            tvMessage2.setTextColor(getColor(R.color.ex));
        } else if (opt.equals(Question)) {
            line.setBackgroundColor(getColor(R.color.ques));
            iconDialog.setImageResource(R.drawable.questionmark);
            btnConfirm.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker15));
            btnDecline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker15));
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker15));
            tvTitle.setTextColor(getColor(R.color.ques));
            tvMessage.setTextColor(getColor(R.color.ques));
            tvMessage2.setTextColor(getColor(R.color.ques));
        } else if (opt.equals(CRITICAL)) {
            line.setBackgroundColor(getColor(R.color.ex));
            iconDialog.setImageResource(R.drawable.redcross);
            btnConfirm.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            btnDecline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            tvTitle.setTextColor(getColor(R.color.ex));
            tvMessage.setTextColor(getColor(R.color.ex));
            tvMessage2.setTextColor(getColor(R.color.ex));
        }
    }

    /**
     * Punctuation is removed only so that the NEWLINE marker can be found. If the stripped text
     * has no marker, the original first line is shown unchanged.
     */
    public void SetMessages(String Title, String firstline, String second) {
        // \p{P} matches every Unicode punctuation character, e.g. "Room 5. NEWLINE Done!" becomes
        // "Room 5 \n Done" once the marker is replaced.
        final String message = firstline.replaceAll("\\p{P}", "");
        if (message.contains("NEWLINE")) {
            final String res2 = message.replaceAll("NEWLINE", "\n");

            tvTitle.setText(Title);
            tvMessage.setText(res2);
            // Only the literal text "null" hides the second line. The empty string from
            // getDataStatic() leaves it visible but blank.
            if (!second.equals("null")) {
                tvMessage2.setText(second);
            } else {
                tvMessage2.setVisibility(View.GONE);
            }
        } else {
            tvTitle.setText(Title);
            tvMessage.setText(firstline);
            if (!second.equals("null")) {
                tvMessage2.setText(second);
            } else {
                tvMessage2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the buttons for the current code on top of the layout's defaults. Apart from the
     * clean-room branch it only makes buttons visible, so a redraw can add buttons but never
     * remove them. A code with no branch, such as "JB27", leaves the buttons as they were.
     */
    public void ButtonLayout() {
        // This local shadows the Code field but reads the same intent extra, so the two agree
        // unless the intent is replaced.
        String Code = getIntent().getStringExtra("code");
        if (codes.TRANSACTION_DENIED_CODE.equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Cancel");
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
        } else if (codes.CHOOSE_OPTION_CODE.equals(Code)) {
            // Same hidden12 test as in getDataStatic(). When it holds "True", an extra FI choice
            // appears on the Decline button.
            if (hidden12.getText().toString().equalsIgnoreCase("True")) {
                btnOOS.setVisibility(View.VISIBLE);
                btnOOO.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setText("VD");
                btnDecline.setVisibility(View.VISIBLE);
                btnDecline.setText("FI");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("Cancel");
                btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            } else {
                btnOOS.setVisibility(View.VISIBLE);
                btnOOO.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setText("VD");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("Cancel");
                btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            }
        } else if ("JB3".equals(Code) || "JB10".equals(Code) || "JB29".equals(Code) ||
                "JB31".equals(Code) || "JB9".equals(Code) || "JB46".equals(Code) || "JB33".equals(Code) ||
                "JB5".equals(Code) || "JB11".equals(Code) || "JB34".equals(Code) || "JB35".equals(Code) ||
                "JB38".equals(Code) || "JB40".equals(Code) || "JB37".equals(Code) || "JB42".equals(Code) ||
                "SIRC".equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("OK");
        } else if ("JB26".equals(Code) || "CSC".equals(Code) || "DAC".equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("Yes");
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("No");
        } else if ("JB17".equals(Code) || "JB30_OOO".equals(Code) || "JB28".equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("Yes");
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("No");
        } else if (codes.INVALID_CREDENTIALS_CODE.equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("TRY AGAIN");
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Cancel");
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
        } else if (codes.INVALID_LICENSE_CODE.equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("Show Licensed IP");
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Exit App");
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("Retry");
        } else if (codes.CHOOSE_VI_FI_CODE.equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("VCI");
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("VCD");
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Cancel");
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
        } else if ("jb45".equals(Code) || "jb43".equals(Code) || "jb44".equals(Code) || "MI5".equals(Code)) {
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("Try Again");
        } else if (codes.EXIT_OUT_CODE.equals(Code)) {
            // For the exit prompt, Yes is on the Decline button and No on Cancel, so the caller
            // sees DECLINE for a confirmed exit.
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("Yes");
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("No");
        } else if (codes.CLEAN_ROOM_CODE.equals(Code)) {
            // Exactly one of Start and Finish is shown, chosen by the same finishc value that
            // worded the question. Both labels are always set so the text is correct whichever
            // button is shown.
            if (getfinish().equals("1")) {
                btnConfirm.setVisibility(View.GONE);
                btnConfirm.setText("Start");
                btnDecline.setVisibility(View.VISIBLE);
                btnDecline.setText("Finish");

            } else {
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setText("Start");
                btnDecline.setVisibility(View.GONE);
                btnDecline.setText("Finish");
            }
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
            btnCancel.setText("Cancel");
        } else if ("RHTC".equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("Add Trace");
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("Cancel");
            btnDecline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
        } else if ("JB30".equals(Code)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("VD");
            btnDecline.setVisibility(View.VISIBLE);
            btnDecline.setText("FI");
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Cancel");
            btnCancel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bgker13));
        }
    }

    public boolean checkWificonnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The connection state is read, but the check always passes
        mWifi.isConnected();
        return true;
    }

    /**
     * Parks the server's enable_vc value in a view so later draws can read it back. Callers redraw
     * afterwards for it to take effect.
     */
    public void setEnable(String en) {
        hidden12.setText(en);
    }

    public void savePref(String key, String value) {
        // apply() writes asynchronously, but a getString on the same SharedPreferences right after
        // already sees the new value.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
