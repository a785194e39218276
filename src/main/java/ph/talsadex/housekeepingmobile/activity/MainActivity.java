/*
 * Shows one housekeeping room list, chosen by the "acr" intent extra, and lets staff change room
 * status against a single API.php endpoint on the host returned by DBHelper.GLOBAL_IP().
 * refreshList sends the key to a get_* loader. Each loader POSTs a "param" code plus the database
 * name and parses {"result":[...]}, where a first-element ResponseMessage of 1 means rows. The
 * rows fill the shared listDirectories and a fresh RV_Adapter. Status changes chain security-code
 * dialogs, UnifiedDialog activities started for result, and onActivityResult, which reads room
 * data that SetHidden stashed in hidden TextViews. Settings live in the "iKeepRSSP"
 * SharedPreferences, and a reconnect/countDown loop keeps polling the server to show connection
 * state.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.FrmOrdering;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.RVFolder.RV_Adapter;
import ph.talsadex.housekeepingmobile.RVFolder.RV_Directories;
import ph.talsadex.housekeepingmobile.SplashActivity;
import ph.talsadex.housekeepingmobile.Traces.Show_Traces;
import ph.talsadex.housekeepingmobile.activity.ChargingStation.ChargingStation;
import ph.talsadex.housekeepingmobile.others.AddIP;
import ph.talsadex.housekeepingmobile.others.DBHelper;
import ph.talsadex.housekeepingmobile.others.LocationFinder;

public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    DBHelper dbHelper;
    FloatingActionButton fab, fab1,fab_history;
    TextView usertxt,connStat,txtNoData, TitleRem ,hiddenFrom,hiddenTo, hidden3, hidden4,hidden5,etRemarks,messageRemarks;
    Button btnooo, btnnci, btnNeg, btnPos, btnNeu,btntrc, btnoos,btnfd,btnvd,btnvct,btnfa, btnocc, btnocd,btnfi;
    /**
     * Name of the list now shown, set by refreshList; isToday reads it to decide whether to reload
     * the OOO or the OOS list. It does not always equal the key: the "SO" case stores "ih" and the
     * "vcd" case stores "vd".
     */
    public String ButtonPress = "none";
    String itemCheck,itemCheck2,itemCheck3,macAddress,fromDateCmpr,toDateCmpr;
    CountDownTimer timer;
    Handler handler = new Handler();
    /**
     * Computed once when the activity object is built; theme index 0 counts as light and picks the
     * SimpleDialogLight style for every dialog built here.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
    /**
     * Shared by DialogMessageV2, EnterSecurityCode and InputRemarks; each call overwrites it with
     * a new anonymous builder, so it always refers to the most recently opened dialog.
     */
    Dialog.Builder builder = null;
    /**
     * Holds only the InputRemarks dialog, because that dialog's custom buttons must hand the
     * fragment back to the builder's action callbacks.
     */
    DialogFragment fragment;
    LinearLayout lineCutoff,lv;
    SharedPreferences sharedPref;
    EditText etsecu_code;
    FrameLayout frameLayout;
    StringBuffer sb;
    /**
     * statusBLK and statusBLK_oos are set in onActivityResult when OOS or OOO is chosen, and later
     * sent by BlockRoomNum as "status" and "param". status holds "unblock" or "unblockOOS" and is
     * sent by unBlockRoom as its server param.
     */
    String  statusBLK, statusBLK_oos,status, acr;
    private RecyclerView recyclerview_directory;
    private ArrayList<RV_Directories> listDirectories;
    private RV_Adapter adapter;
    /**
     * Every request method assigns its new request here, so the field refers only to the most
     * recent one; onStop and onDestroy cancel that single request, and earlier queued requests are
     * left alone.
     */
    StringRequest stringRequest;
    AlarmManager alarmManager;
    String cprDate ;
    TimerTask task;
    /**
     * Value of the "disable" extra; "False" makes the vcd batch mark rooms vacant clean, anything
     * else marks them for inspection. A missing extra leaves it null, and equalsIgnoreCase on it
     * would throw.
     */
    String dis;
    /**
     * Chooses between two request shapes in get_occ and get_fd: true sends the specific status
     * code and reads the full remark, guest and connecting-room fields; false sends the older
     * getall_* codes and reads only the basic columns.
     */
    boolean occv2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: the layout must exist before UIElements looks up views, and
        // sharedPref must be assigned before setGenPar writes to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dis = getIntent().getStringExtra("disable");
        sharedPref = getSharedPreferences("iKeepRSSP", MODE_PRIVATE);
        // Resets db_version to "0" before get_genpar runs, so the outdated-database alert appears
        // unless the server's parameter list supplies a non-zero db_version.
        setGenPar("db_version", "0"); //initialize
        // Must run before anything that touches views or dbHelper, because every request builds
        // its URL and db param from the DBHelper created there.
        UIElements();
        fab.setVisibility(View.GONE);
        getSettings();
        // Starts the connection probe; each response schedules the next probe through countDown,
        // so polling continues for the activity's lifetime.
        reconnect();
        // The swipe handler is attached once here; replacing the adapter later keeps it working
        // because it is bound to the RecyclerView, not to the adapter.
        initSwipe();
        get_genpar();
        // SPINNER
        Date c = Calendar.getInstance().getTime();
        // Today's date in slash form; the range picker in SelectDate produces dash-separated dates
        // instead, so these initial values and later ones differ in format.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String formattedDate2 = dfs.format(c);
        fromDate = formattedDate2;
        cprDate = formattedDate2;
        toDate  = formattedDate2;
        // Floors are loaded only by getFloorNo for the RMS list. When it sets the spinner adapter,
        // Android reports the first item as selected, so the first floor's rooms load without a
        // tap. Each selection maps its position to a floor label through spinnerMap2.
        spinner_floor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               String hl = spinnerMap2.get(spinner_floor.getSelectedItemPosition());
               get_hRooms(hl);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    TextView hidden6;
    Spinner spinner_floor;
    List<String> lists;
    HashMap<Integer, String> spinnerMap2;
    int trc_count,nci_count,dep_count, fa_count, occ_count,occ_dirty,vd_count,ooo_count,forinsp_count,vct_count;
    /**
     * Copied by unBlockRoom into its request; onActivityResult sets it to "VCD" or "FIP" depending
     * on which button closed the unblock dialog.
     */
    String fi_vd;
    /**
     * Trace_val starts as "via_room" and is sent as the trace type on a left swipe; the RH_STAT
     * result switches it to "via_rno", and it keeps that value for later swipes until the activity
     * is recreated. checkDte is "today" or "all" and is sent with the OOO and OOS loaders.
     */
    String Trace_val,checkDte;

    /**
     * Binds every view, creates the DBHelper, prepares the list and the toolbar, then wires the
     * buttons. It is only called from onCreate, before any request is sent.
     */
    public void UIElements() {
        Trace_val = "via_room";
        fab_history         = findViewById(R.id.fab_history);
        spinner_floor       = findViewById(R.id.spinner_floor);
        spinnerMap2 = new HashMap<>();
        lineCutoff = findViewById(R.id.lineCutoff);
        item_switch = findViewById(R.id.item_switch);
        TitleRem            = findViewById(R.id.TitleRem);
        messageRemarks      = findViewById(R.id.messageRemarks);
        ConsParent          = findViewById(R.id.ConsParent);
        ConsProg            = findViewById(R.id.ConsProg);
        hiddenFrom          = findViewById(R.id.hiddenFrom);
        hiddenTo            = findViewById(R.id.hiddenTo);
        hidden3             = findViewById(R.id.hidden3);
        hidden4             = findViewById(R.id.hidden4);
        hidden5             = findViewById(R.id.hidden5);
        checkBox            = findViewById(R.id.checkBox);
        dbHelper            = new DBHelper(this);
        connStat            = findViewById(R.id.connectionStat);
        frameLayout         = findViewById(R.id.rvBg);
        toolbar             = findViewById(R.id.toolbar);
        btnocc              = findViewById(R.id.btnOcc);
        btnnci              = findViewById(R.id.btnNci);
        btnocd              = findViewById(R.id.btnocd);
        btnfd               = findViewById(R.id.btnfd);
        btnvd               = findViewById(R.id.btnvd);
        btnfi               = findViewById(R.id.btnfi);
        btnooo              = findViewById(R.id.btnooo);
        btnoos              = findViewById(R.id.btnoos);
        btnvct              = findViewById(R.id.btnvct);
        btnfa               = findViewById(R.id.btnfa);
        btntrc              = findViewById(R.id.btntrace);
        usertxt             = findViewById(R.id.textView3);
        txtNoData           = findViewById(R.id.txtNoData);
        fab                 = findViewById(R.id.fab);
        fab1                = findViewById(R.id.fab1);
        lv                  = findViewById(R.id.lv);
        sb                  = new StringBuffer();
        // The label shows the user name and the Role general parameter. Role comes from
        // preferences filled by an earlier get_genpar response, because the call in onCreate has
        // not answered yet; an empty Role falls back to the Users string followed by the name
        // alone.
        usertxt.setText("User: " + String.format("%s (%s)", dbHelper.USERS_NAME(), getGenPar("Role")));
        if (getGenPar("Role").trim().length() == 0) {
            usertxt.setText(String.format("%s%s",getString(R.string.Users),dbHelper.USERS_NAME()));
        }
        //recyclerview
        recyclerview_directory       = findViewById(R.id.rv);
        // Tells RecyclerView that content changes do not resize the list view itself, which lets
        // it skip a layout pass on updates.
        recyclerview_directory.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview_directory.setLayoutManager(layoutManager);
        listDirectories             = new ArrayList<>();
        // Starts with an empty adapter over the shared list. Every loader later builds a new
        // RV_Adapter over the same list, so code that reads adapter.rv_checked always sees the
        // instance of the latest load.
        adapter                     = new RV_Adapter(getApplicationContext(), listDirectories, this);
        recyclerview_directory.setAdapter(adapter);

        //toolbar
        setSupportActionBar(this.toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar() returns it
        // rather than null here.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fab.setVisibility(View.GONE);
        fab1.setVisibility(View.GONE);
        // Fixed device tag sent as the macAdd parameter by the update requests; MarkAsFI, MarkAsVD
        // and the OCD result path send their own literal instead.
        macAddress = "ANDROID";
        Listeners();

    }

    @Override
    protected void onResume() {
        // Runs after onCreate and whenever the user comes back from a child activity, so the list
        // and the settings are reloaded every time the screen returns.
        super.onResume();
        // Clears the stored "_id" key and, through dbHelper, the local charge list, so a new visit
        // starts with no selected item or pending charges.
        setSharedPref("_id","");
        Log.d("addItemqty2",getSharedPref("_id"));
        dbHelper.delChargelist();
        refresh();
    }

    /**
     * Reloads the list named by the launch extras. It never uses the last button pressed, so the
     * list shown always follows the original "acr" extra.
     */
    public void refresh() {

        // A null "acr" extra would make the switch in refreshList throw a NullPointerException, so
        // callers must always supply it.
        acr = getIntent().getStringExtra("acr");
        String n            = getIntent().getStringExtra("name");
        itemCheck           = getIntent(). getStringExtra("itemcheck");
        // Stores the list key in preferences before loading; the floating button and the swipe
        // filter read it back through getlastButton, so they act on the list now shown.
        lastButtonPressed(acr);
        // Settings are fetched again on each refresh; their values arrive later, so this load
        // still runs with the flags cached from the last response.
        getSettings();
        refreshList(acr);
        toolbar.setTitle(n);

    }

    /**
     * Dispatches a list key to its loader and sets the matching floating-button visibility and
     * indicator fields. The list is cleared here before most loaders run, because get_occ, get_fd,
     * get_fa, get_vd, get_fi and get_vct only append rows. An unknown key falls through and leaves
     * the screen unchanged.
     */
    public void refreshList(String key) {
        switch (key) {
            case "nci":
                listDirectories.clear();
                // cv_indicator is 1 for the guest-stay lists (NCI, OCC, SO, IH) and 2 for the
                // room-state lists; fab1_indicator is set to 1 or 2 only on some lists, so it
                // otherwise keeps its last value.
                cv_indicator = 1;
                fab.setVisibility(View.GONE);
                fab1.setVisibility(View.GONE);
                ButtonPress = "nci";
                get_occ("NCI");
                break;
            case "occ":
                listDirectories.clear();
                cv_indicator = 1;
                fab.setVisibility(View.GONE);
                fab1.setVisibility(View.GONE);
                ButtonPress = "occ";
                get_occ("OCC");
                break;
            case "fd":
                listDirectories.clear();
                cv_indicator = 2;
                fab.setVisibility(View.GONE);
                fab1.setVisibility(View.GONE);
                ButtonPress = "fd";
                get_fd();
                break;
            case "vcd":
                listDirectories.clear();
                cv_indicator = 2;
                fab1_indicator = 1;
                fab1.setVisibility(View.GONE);
                // The vacant-dirty list shows the main floating button, which runs the batch clean
                // update for the checked rows.
                fab.setVisibility(View.VISIBLE);
                ButtonPress = "vd";
                get_vd();
                break;
            case "vct":
                listDirectories.clear();
                cv_indicator = 2;
                fab1_indicator = 1;
                ButtonPress = "vct";
                fab.setVisibility(View.GONE);
                fab1.setVisibility(View.GONE);
                get_vct();
                break;
            case "fi":
                listDirectories.clear();
                cv_indicator = 2;
                fab1_indicator = 2;
                ButtonPress = "fi";
                // The "itemcheck" extra decides the fi button: "True" hides it, any other value
                // shows it. A missing extra would throw here.
                if (itemCheck.equalsIgnoreCase("True")) {
                    fab.setVisibility(View.GONE);
                }else{
                    fab.setVisibility(View.VISIBLE);

                }
                fab1.setVisibility(View.GONE);
                get_fi();
                break;
            case "fa":
                listDirectories.clear();
                cv_indicator    = 2;
                fab1_indicator = 1;
                ButtonPress = "fa";
                fab1.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                get_fa();
                break;
            case "SO":
                listDirectories.clear();
                cv_indicator = 1;
                fab.setVisibility(View.GONE);
                fab1.setVisibility(View.GONE);
                ButtonPress = "ih";
                get_occ("SO");
                break;
            case "IH":
                listDirectories.clear();
                cv_indicator = 1;
                fab.setVisibility(View.GONE);
                fab1.setVisibility(View.GONE);
                ButtonPress = "IH";
                get_occ("IH");

                break;
            case "ocd":
                listDirectories.clear();
                cv_indicator = 2;
                fab1_indicator = 1;
                ButtonPress = "ocd";
                fab1.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                get_occ("OCD");
                break;

            case "ooo":
                listDirectories.clear();
                cv_indicator = 2;
                fab1_indicator = 1;
                ButtonPress = "ooo";
                fab1.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);

                // Entering the OOO or OOS list always resets the filter to today, whatever the
                // checkbox shows; isToday changes it to "all" only when the checkbox is clicked.
                checkDte = "today";

                // Shows the row holding the today/all checkbox, which only matters for the
                // blocked-room lists.
                lineCutoff.setVisibility(View.VISIBLE);


                get_ooo();

                break;
            case "oos":
                listDirectories.clear();
                cv_indicator = 2;
                fab1_indicator = 1;
                ButtonPress = "oos";
                fab1.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);

                checkDte = "today";

                    lineCutoff.setVisibility(View.VISIBLE);


                get_oos();

                break;
            case "RMS":
                listDirectories.clear();
                cv_indicator = 2;
                fab1_indicator = 1;
                ButtonPress = "RMS";
                fab1.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                // The room list for RMS comes in two steps: floors load first, and the spinner
                // selection then loads that floor's rooms through get_hRooms.
                getFloorNo();
                break;
            case "trc":
                listDirectories.clear();
                ButtonPress = "trc";
                fab1.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                getTraces();
                break;

        }

    }

    /**
     * Each status button only records its key in preferences; none of them reloads the list, so
     * the rows shown still come from the "acr" extra until refresh runs with a new intent.
     */
    public void Listeners() {

        btnnci.setOnClickListener((click) -> lastButtonPressed("nci"));
        btnocc.setOnClickListener((click) -> lastButtonPressed("occ"));
        btnfd.setOnClickListener((click) -> lastButtonPressed("fd"));
        btnvd.setOnClickListener((click) -> lastButtonPressed("vcd"));
        btnfi.setOnClickListener((click) -> lastButtonPressed("fi"));
        btnocd.setOnClickListener((click) -> lastButtonPressed("ocd"));
        btnooo.setOnClickListener((click) -> lastButtonPressed("ooo"));
        btnoos.setOnClickListener((click) -> lastButtonPressed("oos"));
        btnvct.setOnClickListener((click) -> lastButtonPressed("vct"));
        btnfa.setOnClickListener((click) -> lastButtonPressed("fa"));
        btntrc.setOnClickListener((click) -> lastButtonPressed("trc"));
        // A view keeps only the last click listener set, so btntrc ends up storing "RMS", not
        // "trc".
        btntrc.setOnClickListener((click) -> lastButtonPressed("RMS"));

        // Runs a batch action for the current list over adapter.rv_checked. counter is reset first
        // because each batch response increments it and the success dialog appears only when it
        // reaches the number of checked rows.
        fab.setOnClickListener((view) -> {
            counter = 0;
            // Reads the key saved by lastButtonPressed, which refresh sets from the "acr" extra,
            // so the branch matches the visible list unless a status button was tapped since.
            switch (getlastButton()) {
                case "ocd":
                    for (RV_Directories rv : adapter.rv_checked) {
                        // Room numbers in these rows carry a prefix; Split keeps the text after
                        // the last double space.
                        String rno = Split(rv.get_rno());
                        hasCheck = true;
                        // UpdateToOCC shows its success dialog once per response, so a batch of
                        // several rows opens one dialog for each.
                        UpdateToOCC(rv.getFolio_no(),rno, dbHelper.USERS_NAME(), macAddress);
                    }
                    break;
                case "vcd":
                    // Both branches send one request per checked row. With "False" the rooms are
                    // marked vacant clean, otherwise they are marked for inspection; either way
                    // the shared counter yields one dialog when every response has arrived.
                    if (dis.equalsIgnoreCase("False")){
                        for (RV_Directories rv : adapter.rv_checked) {
                            hasCheck = true;
                            String rno = Split(rv.getRoom_type());
                            UpdateToVC(rv.getFolio_no(), rno, String.valueOf(dbHelper.USERS_NAME()), macAddress);
                        }
                    }else{
                        for (RV_Directories rv : adapter.rv_checked) {
                            hasCheck = true;
                            String rno = Split(rv.getRoom_type());
                            UpdateToFI(rv.getFolio_no(), rno, String.valueOf(dbHelper.USERS_NAME()), macAddress);
                        }
                    }
                    break;
                case "fi":
                        // The fi batch needs a supervisor code first; EnterSecurityCode with
                        // "vci/vcd" validates it, and the per-room requests run only from the
                        // CHOOSE_VI_FI_ID result.
                        hasCheck = true;
                        EnterSecurityCode("","","vci/vcd");
                    break;
                case "vct":

                    break;

            }

        });
        // The second floating button opens the create-trace screen on the trace list and the
        // block-room screen on any other list, passing the current "acr" as "mcode"; refreshList
        // shows it only for OOO and OOS.
        fab1.setOnClickListener((action) -> {
            if (getIntent().getStringExtra("acr").equals("trc")) {
                startActivity(new Intent(this, CreateTrace.class).putExtra("hasNoRoom", "false"));
            } else {
                Intent BlockRoom = new Intent(this, BlockRoomV2.class);
                BlockRoom.putExtra("mcode", getIntent().getStringExtra("acr"));
                startActivity(BlockRoom);
            }

        });

    }
    /**
     * Sets the trace-list indicators and loads traces; getTraces repeats the clearing that
     * refreshList already did, so it can also be called by itself.
     */
    public void getTraces() {
        listDirectories.clear();
        cv_indicator = 2;
        fab1_indicator = 1;
        ButtonPress = "trc";
        get_trc();
    }

    // GET FOR TRACES
    public void get_trc() {
        ConsProg.setVisibility(View.VISIBLE);
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    (String response) -> {
                        //JSON Request
                        Log.d("trace",response);
                        // Clears inside the callback, so the list is empty right before the new
                        // rows are added even if another loader appended in between.
                        listDirectories.clear();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            // The status code is read from the first array element only. That
                            // element is also parsed as the first data row, so the server puts
                            // ResponseMessage on a row that also carries the trace fields.
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    // A missing key in one row is caught here, so that row is
                                    // still added with whichever fields were set before the
                                    // missing key.
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setDate_usage(jsnobject.getString("date_usage"));
                                        rv.setRoom_type(jsnobject.getString("rno"));
                                        rv.setGname(jsnobject.getString("gname"));
                                        rv.set_traceID(jsnobject.getString("traceID"));
                                        rv.set_rno(jsnobject.getString("rno"));
                                        String Remarks_val = jsnobject.getString("h_remarks").trim();
                                        rv.set_remarks(Remarks_val);
                                        String ResolveDate = jsnobject.getString("timetoResolved").trim();
                                        rv.set_timetoResolved(ResolveDate);
                                        rv.setConnecting_room(jsnobject.getString("conn_room"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    listDirectories.add(rv);
                                    ConsProg.setVisibility(View.GONE);
                                }
                                // A new adapter is built on every load instead of notifying the
                                // old one, which also gives a fresh checked-row selection for each
                                // list.
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                txtNoData.setVisibility(View.GONE);
                                recyclerview_directory.setVisibility(View.VISIBLE);
                                ConsProg.setVisibility(View.GONE);
                            } else {

                                txtNoData.setVisibility(View.VISIBLE);
                                recyclerview_directory.setVisibility(View.GONE);
                                ConsProg.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ConsProg.setVisibility(View.GONE);
                        }
                    },
                    (VolleyError error) -> {
                        ConsProg.setVisibility(View.GONE);
                        // Network and HTTP failures go to the modal error dialog; the list keeps
                        // whatever the cleared list shows.
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("param", "trc");
                    params.put("db"   , dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {

                Log.d("search", "click");
                if (adapter != null) {
                    // The filter runs before the command check, so a reserved word also filters
                    // the list for a moment until setQuery clears it.
                    adapter.getFilter().filter(s);
                    // "xxresetxx" sends ResetFIRoom; setQuery with false clears the box without
                    // submitting, and the change listener then runs again with an empty query,
                    // which restores the full list.
                    if (s.equals("xxresetxx")) {
                        ResetFIRoom();
                        searchView.setQuery("", false);
                    } else if (s.equals("xxitemxx")) {
                        EnableItemCheckList();
                        searchView.setQuery("", false);

                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);

                        startActivity(intent);
                        finish();

                    } else {
                        Log.d("search5", "exit");
                    }

                }
                return false;
            }
        });
        // Removes focus so the soft keyboard does not open over the list when the menu is first
        // drawn.
        searchView.clearFocus();
        return true;
    }

    /**
     * Sends a command whose reply is ignored; only a network failure is reported, both as an
     * offline snackbar and as an error dialog.
     */
    private void EnableItemCheckList(){
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {},
                (VolleyError e) -> {
                    Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();
                    DialogMessageV2("Error",e.getMessage());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("db",dbHelper.GLOBAL_DB());
                params.put("param", "EnableItemCheckList");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Same command pattern as EnableItemCheckList, with param "ResetFIRoom"; the list is not
     * reloaded after it.
     */
    private void ResetFIRoom(){
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {},
                (VolleyError e) -> {
                    Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();
                    DialogMessageV2("Error",e.getMessage());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("db",dbHelper.GLOBAL_DB());
                params.put("param", "ResetFIRoom");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemItemSetting  = menu.findItem(R.id.action_ItemSetting);
        MenuItem itemColorCode  = menu.findItem(R.id.action_colorcode);
        MenuItem action_trc  = menu.findItem(R.id.traces);
        itemColorCode.setVisible(false);
        itemItemSetting.setVisible(false);
        action_trc.setVisible(false);
        if (getIntent().getStringExtra("acr").equals("trc"))
            action_trc.setVisible(true);

        if (getIntent().getStringExtra("acr").equals("fi"))
            itemItemSetting.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int _id = item.getItemId();
        if (_id == R.id.action_colorcode) {
            // A new LocationFinder gets the application context and the colour-picker class; the
            // item is never shown because onPrepareOptionsMenu hides it.
            new LocationFinder(getApplicationContext(), ColorPicker_Activity.class);
        }
        else if (_id == R.id.action_ItemSetting) {
            // itemChecklistEnable keeps its default "True" until getSettings overwrites it with
            // the server value, so the settings screen opens if the server has not answered yet.
            if (itemChecklistEnable.equals("True"))
                startActivity(new Intent(this, ItemSettings.class));
            else
                Toast.makeText(this, "This feature is not Available", Toast.LENGTH_LONG).show();


        }
        // Opening the trace viewer finishes this activity, so Back from there does not come back
        // here.
        if(_id==R.id.traces){
            Intent intent = new Intent(this, Show_Traces.class);
            startActivity(intent);
            this.finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads guest-stay lists. The inspect argument is the server code ("NCI", "OCC", "SO", "IH" or
     * "OCD") and is only sent on the occv2 path. Rows are appended, so the caller must clear
     * listDirectories first.
     */
    private void get_occ(String inspect) {

        ConsProg.setVisibility(View.VISIBLE);

        if (occv2) {

            String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
            try {
                stringRequest = new StringRequest(Request.Method.POST, url,
                        response -> {
                            //JSON Request
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONArray json = obj.getJSONArray("result");
                                int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                                if (ResponseMessage == 1) {
                                    for (int i = 0; i < json.length(); i++) {
                                        RV_Directories rv = new RV_Directories();
                                        try {
                                            JSONObject jsnobject = json.getJSONObject(i);
                                            rv.setDate_usage(jsnobject.getString("date_usage"));
                                            rv.setRoom_type(jsnobject.getString("roomtype"));
                                            rv.setGname(jsnobject.getString("gname"));
                                            rv.setFolio_no(jsnobject.getString("folio_no"));
                                            rv.set_rno(jsnobject.getString("rno"));
                                            // Remarks are trimmed before storing so that padding
                                            // from the server does not show in the list row.
                                            String Remarks_val = jsnobject.getString("h_remarks").trim();
                                            rv.set_remarks(Remarks_val);
                                            String b_remarks_val = jsnobject.getString("b_remarks").trim();
                                            rv.set_bremarks(b_remarks_val);
                                            String g_remarks_val = jsnobject.getString("g_remarks").trim();
                                            rv.set_gremarks(g_remarks_val);
                                            String guestID_remarks_val = jsnobject.getString("guestID").trim();
                                            rv.set_GuestID(guestID_remarks_val);
                                            // The connecting-room value comes from the server for
                                            // each row; this path reads all remark fields, unlike
                                            // the legacy path below.
                                            rv.setConnecting_room(jsnobject.getString("conn_room"));


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        listDirectories.add(rv);
                                        // Hides the progress view after each row; the final hide
                                        // below also covers the case where the loop does not run.
                                        ConsProg.setVisibility(View.GONE);
                                    }
                                    adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                    recyclerview_directory.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    txtNoData.setVisibility(View.GONE);
                                    recyclerview_directory.setVisibility(View.VISIBLE);
                                    ConsProg.setVisibility(View.GONE);
                                } else {
                                    txtNoData.setVisibility(View.VISIBLE);
                                    recyclerview_directory.setVisibility(View.GONE);
                                    ConsProg.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ConsProg.setVisibility(View.GONE);
                            }
                        },
                        (VolleyError error) -> {
                            ConsProg.setVisibility(View.GONE);
                            DialogMessageV2("Error", error.getMessage());



                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("param", inspect);
                        params.put("db", dbHelper.GLOBAL_DB());
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {



                ConsProg.setVisibility(View.VISIBLE);
                String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
                try {
                    stringRequest = new StringRequest(Request.Method.POST, url,
                            response -> {
                                //JSON Request
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    JSONArray json = obj.getJSONArray("result");
                                    int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                                    if (ResponseMessage == 1) {
                                        for (int i = 0; i < json.length(); i++) {
                                            RV_Directories rv = new RV_Directories();
                                            try {
                                                JSONObject jsnobject = json.getJSONObject(i);
                                                rv.setDate_usage(jsnobject.getString("date_usage"));
                                                rv.setRoom_type(jsnobject.getString("roomtype"));
                                                rv.setGname(jsnobject.getString("gname"));
                                                rv.setFolio_no(jsnobject.getString("folio_no"));
                                                rv.set_rno(jsnobject.getString("rno"));


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            listDirectories.add(rv);
                                            ConsProg.setVisibility(View.GONE);
                                        }
                                        adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                        recyclerview_directory.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        txtNoData.setVisibility(View.GONE);
                                        recyclerview_directory.setVisibility(View.VISIBLE);
                                        ConsProg.setVisibility(View.GONE);
                                    } else {
                                        txtNoData.setVisibility(View.VISIBLE);
                                        recyclerview_directory.setVisibility(View.GONE);
                                        ConsProg.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConsProg.setVisibility(View.GONE);
                                }
                            },
                            (VolleyError error) -> {
                                ConsProg.setVisibility(View.GONE);
                                DialogMessageV2("Error",error.getMessage());

                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("db", dbHelper.GLOBAL_DB());
                            params.put("param", "getall_occ");
                            return params;
                        }
                    };
                    App.getInstance().addToRequestQueue(stringRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Loads the departure list. The occv2 path sends "getallFD" and reads remarks, guest ID, the
     * isb2b flag and connecting room; the other path sends "getall_dep" with basic fields. Rows
     * are appended, so refreshList clears the list first.
     */
    private void get_fd(){
        ConsProg.setVisibility(View.VISIBLE);
        if (occv2) {
            String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
            try {
                stringRequest = new StringRequest(Request.Method.POST, url,
                        response -> {
                            //JSON Request
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONArray json = obj.getJSONArray("result");
                                int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                                if (ResponseMessage == 1) {
                                    for (int i = 0; i < json.length(); i++) {
                                        RV_Directories rv = new RV_Directories();
                                        try {
                                            JSONObject jsnobject = json.getJSONObject(i);
                                            rv.setDate_usage(jsnobject.getString("date_usage"));
                                            rv.setRoom_type(jsnobject.getString("roomtype"));
                                            rv.setGname(jsnobject.getString("gname"));
                                            rv.setFolio_no(jsnobject.getString("folio_no"));
                                            rv.set_bremarks(jsnobject.getString("b_remarks"));
                                            rv.set_remarks(jsnobject.getString("h_remarks"));
                                            rv.set_gremarks(jsnobject.getString("g_remarks"));
                                            rv.set_rno(jsnobject.getString("rno"));
                                            rv.set_GuestID(jsnobject.getString("guestID"));
                                            rv.setIsb2b(jsnobject.getString("isb2b"));
                                            rv.setConnecting_room(jsnobject.getString("conn_room"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        listDirectories.add(rv);
                                        ConsProg.setVisibility(View.GONE);
                                    }
                                    adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                    recyclerview_directory.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    txtNoData.setVisibility(View.GONE);
                                    recyclerview_directory.setVisibility(View.VISIBLE);
                                    ConsProg.setVisibility(View.GONE);
                                } else {
                                    txtNoData.setVisibility(View.VISIBLE);
                                    recyclerview_directory.setVisibility(View.GONE);
                                    ConsProg.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ConsProg.setVisibility(View.GONE);
                            }
                        },
                        (VolleyError error) -> {
                            ConsProg.setVisibility(View.GONE);
                            DialogMessageV2("Error",error.getMessage());

                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("db", dbHelper.GLOBAL_DB());
                        params.put("param", "getallFD");

                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ConsProg.setVisibility(View.VISIBLE);
            String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
            try {
                stringRequest = new StringRequest(Request.Method.POST, url,
                        response -> {
                            //JSON Request
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONArray json = obj.getJSONArray("result");
                                int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                                if (ResponseMessage == 1) {
                                    for (int i = 0; i < json.length(); i++) {
                                        RV_Directories rv = new RV_Directories();
                                        try {
                                            JSONObject jsnobject = json.getJSONObject(i);
                                            rv.setDate_usage(jsnobject.getString("date_usage"));
                                            rv.setRoom_type(jsnobject.getString("roomtype"));
                                            rv.setGname(jsnobject.getString("gname"));
                                            rv.setFolio_no(jsnobject.getString("folio_no"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        listDirectories.add(rv);
                                        ConsProg.setVisibility(View.GONE);
                                    }
                                    adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                    recyclerview_directory.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    txtNoData.setVisibility(View.GONE);
                                    recyclerview_directory.setVisibility(View.VISIBLE);
                                    ConsProg.setVisibility(View.GONE);
                                } else {
                                    txtNoData.setVisibility(View.VISIBLE);
                                    recyclerview_directory.setVisibility(View.GONE);
                                    ConsProg.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                ConsProg.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        },
                        (VolleyError error) -> {
                            ConsProg.setVisibility(View.GONE);
                            DialogMessageV2("Error",error.getMessage());

                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("db", dbHelper.GLOBAL_DB());
                        params.put("param", "getall_dep");

                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }}
    }

    /**
     * Loads the arrival list with param "getall_arr", reading the same full field set as the
     * departure loader; rows are appended to the list refreshList has already cleared.
     */
    private void get_fa(){
        ConsProg.setVisibility(View.VISIBLE);
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        Log.d("get_fa",response);
                        //JSON Request
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setDate_usage(jsnobject.getString("date_usage"));
                                        rv.setRoom_type(jsnobject.getString("roomtype"));
                                        rv.setGname(jsnobject.getString("gname"));
                                        rv.setFolio_no(jsnobject.getString("folio_no"));
                                        rv.set_rno(jsnobject.getString("rno"));
                                        rv.set_GuestID(jsnobject.getString("guestID"));
                                        rv.set_remarks(jsnobject.getString("h_remarks"));
                                        rv.set_bremarks(jsnobject.getString("b_remarks"));
                                        rv.set_gremarks(jsnobject.getString("g_remarks"));
                                        rv.setConnecting_room(jsnobject.getString("conn_room"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    listDirectories.add(rv);
                                    ConsProg.setVisibility(View.GONE);

                                }
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                txtNoData.setVisibility(View.GONE);
                                recyclerview_directory.setVisibility(View.VISIBLE);
                                ConsProg.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                                recyclerview_directory.setVisibility(View.GONE);
                                ConsProg.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ConsProg.setVisibility(View.GONE);

                        }
                    },
                    (VolleyError error) -> {
                        ConsProg.setVisibility(View.GONE);
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getall_arr");

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads vacant-dirty rooms with "getall_vc". The server's "id" becomes the folio number, which
     * UpdateToVC and UpdateToFI later send back as "id". The progress view is hidden here but
     * never shown by this method.
     */
    private void get_vd() {

        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        //JSON Request
                        Log.d("get_vd",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setDate_usage(jsnobject.getString("date_usage"));
                                        rv.setRoom_type(jsnobject.getString("roomtype"));
                                        rv.setGname(jsnobject.getString("gname"));
                                        rv.setFolio_no(jsnobject.getString("id"));
                                        rv.setFinish(jsnobject.getString("finish"));
                                        rv.setIsb2b(jsnobject.getString("isb2b"));
                                    } catch (JSONException e) {
                                        // A row that lacks a field opens a modal dialog, so a
                                        // response with several bad rows opens one dialog per row.
                                        DialogMessageV2("JSONError2", e.getMessage());
                                        e.printStackTrace();
                                    }
                                    listDirectories.add(rv);
                                    ConsProg.setVisibility(View.GONE);
                                }
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                txtNoData.setVisibility(View.GONE);
                                recyclerview_directory.setVisibility(View.VISIBLE);
                                ConsProg.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                                recyclerview_directory.setVisibility(View.GONE);
                                ConsProg.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogMessageV2("JSONError1", e.getMessage());
                            ConsProg.setVisibility(View.GONE);
                        }
                    },
                    (VolleyError error) -> {
                        ConsProg.setVisibility(View.GONE);
                        // When the server answered with an error status, its body is decoded as
                        // UTF-8 and shown both as a toast and in a dialog; without a network
                        // response only a toast appears.
                        if (error != null && error.networkResponse != null) {
                            String errorBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                            Toast.makeText(getApplicationContext(), "Error:" + errorBody, Toast.LENGTH_LONG).show();
                            DialogMessageV2("Error", error.getMessage());
                            DialogMessageV2("Error", "ErrorBody" + errorBody);
                        } else {
                            Toast.makeText(getApplicationContext(), "No error,no network response", Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getall_vc");

                    return params;
                }
            };
            // Custom policy: each attempt may take 50000 ms, and retry rethrows the error, so
            // Volley gives up after the first failure instead of retrying. The retry count value
            // is only reported to Volley.
            RetryPolicy policy = new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            };
            stringRequest.setRetryPolicy(policy);
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads rooms for inspection with "getall_fi". Each row also gets the itemCheck flag from the
     * intent, so the adapter knows per row whether the item checklist applies.
     */
    private void get_fi() {
        ConsProg.setVisibility(View.VISIBLE);
        //GET TO LIST
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        //JSON Request
                        Log.d("get_fi",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setDate_usage(jsnobject.getString("date_usage"));
                                        rv.setRoom_type(jsnobject.getString("roomtype"));
                                        rv.setGname(jsnobject.getString("gname"));
                                        rv.setFolio_no(jsnobject.getString("id"));
                                        rv.setItemChecks(itemCheck);
                                        rv.setIsb2b(jsnobject.getString("isb2b"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    listDirectories.add(rv);
                                    ConsProg.setVisibility(View.GONE);
                                }
                                txtNoData.setVisibility(View.GONE);
                                recyclerview_directory.setVisibility(View.VISIBLE);
                                ConsProg.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                                recyclerview_directory.setVisibility(View.GONE);
                                ConsProg.setVisibility(View.GONE);
                            }
                            // Unlike the other loaders, the adapter is rebuilt after both
                            // branches, so an empty result also binds a fresh, empty adapter.
                            adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                            recyclerview_directory.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            ConsProg.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ConsProg.setVisibility(View.GONE);
                        }
                    },
                    (VolleyError error) -> {
                        ConsProg.setVisibility(View.GONE);
                        DialogMessageV2("Error",error.getMessage());
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db",dbHelper.GLOBAL_DB());

                    params.put("param", "getall_fi");

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion counter shared by the batch updates UpdateToVC, UpdateToFI, UpdateToRFO and
     * UpdateToVCD2; only one batch should run at a time, or their responses add to the same count.
     */
    int counter = 0;

    /**
     * Feature flags compared against the text "True"; the defaults apply until getSettings
     * overwrites them, and they stay unchanged if that request fails.
     */
    public String itemChecklistEnable = "True";
    public String BlockRoomEnable = "False";
    public String ViewVacantEnable = "False";
    public String Minibar = "False";
    public String enable_CT = "False";
    public String MultiSelectVCI = "False";
    public String MultiSelectOOOOOS = "False";

    /**
     * Property identifier from the settings response, passed to CreateTrace on a left swipe; it
     * stays "none" until settings arrive.
     */
    private String PropertyId = "none";

    /**
     * Also mirrored to the "char_s" preference whenever settings arrive.
     */
    private String Charging_Station = "none";

    /**
     * Marks one room vacant clean with "mark_as_vc". Only successful responses increment counter;
     * when it equals the checked-row count the success dialog opens once. For example, three
     * checked rooms open JB35 on the third reply and reset counter to 0. A failed request opens an
     * error dialog and never adds to the count.
     */
    private void UpdateToVC(String folio_no, String rno, String user, String macAdd) {

        Log.d("UpdateToVC",rno);
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        counter++;
                        if (counter == adapter.rv_checked.size()) {
                            show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_CLEAN_R_ID,"JB35");
                            counter = 0;

                        }

                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio_no);
                    params.put("name", user);
                    params.put("macAdd", macAdd);
                    params.put("rno", rno);
                    params.put("db"   , dbHelper.GLOBAL_DB());
                    params.put("param","mark_as_vc");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same counting pattern as UpdateToVC, but sends "mark_as_fip" and shows the
     * mark-for-inspection success dialog JB11 when the last reply arrives.
     */
    private void UpdateToFI(String folio_no, String rno, String user, String macAdd) {

        Log.d("UpdateToFI",rno);
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        counter++;
                        if (counter == adapter.rv_checked.size()) {
                            show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_FI_ID,"JB11");
                            counter = 0;
                        }

                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio_no);
                    params.put("name", user);
                    params.put("macAdd", macAdd);
                    params.put("rno", rno);
                    params.put("db"   , dbHelper.GLOBAL_DB());
                    params.put("param","mark_as_fip");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases one room with a supervisor code using "Mark_as_rfo". Only the reply that brings
     * counter to the checked-row count is parsed: with two rooms, the first reply is counted and
     * ignored, and the second decides between success JB35 and denial UC02.
     */
    private void UpdateToRFO(String folio_no, String rno,String secu_code,String macAdd) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        counter++;
                        if (counter == adapter.rv_checked.size()) {
                            try{
                                JSONObject obj = new JSONObject(response);
                                JSONArray json = obj.getJSONArray("result");
                                int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                                if(ResponseMessage ==1){
                                    show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_CLEAN_R_ID,"JB35");
                                    counter = 0;

                                }
                                else {
                                    show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");

                                    counter = 0;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    (VolleyError error) -> {
                         DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio_no);
                    params.put("secu_code",secu_code);
                    params.put("macAdd", macAdd);
                    params.put("rno", rno);
                    params.put("param","Mark_as_rfo");
                    params.put("passPhrase","PASS_PHRASE_PLACEHOLDER");
                    params.put("db",dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a room occupied dirty with "mark_as_ocdv2". The reply is not parsed; any HTTP success
     * opens the JB29 dialog, and a failure shows a toast rather than a dialog.
     */
    private void UpdateToOCD(String rno, String user, String macAdd) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_OD_ID,"JB29");
                    },
                    (VolleyError error) -> {
                        Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", user);
                    params.put("macAdd", macAdd);
                    params.put("rno", rno);
                    params.put("db",dbHelper.GLOBAL_DB());
                    params.put("param","mark_as_ocdv2");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one room occupied with "mark_as_occ"; each reply opens the success dialog without
     * checking its content or counting.
     */
    private void UpdateToOCC(String folio_no,String rno, String user, String macAdd) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_OCC_ID,"JB34");
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio_no);
                    params.put("name", user);
                    params.put("macAdd", macAdd);
                    params.put("rno",rno);
                    params.put("db"   , dbHelper.GLOBAL_DB());
                    params.put("param","mark_as_occ");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last double space of the trimmed input, e.g. "DLX  101" gives
     * "101". Input without a double space is returned whole after trimming, and a null input
     * throws.
     */
    public String Split( String data){
        String[] item = data.trim().split("  ");
        return item[item.length - 1];
    }

    /**
     * Shows a modal, non-cancelable message dialog. Pressing OK on a dialog titled "Info" also
     * reloads the list; other titles just close.
     */
    public void DialogMessageV2(String title, String message){
        builder = new SimpleDialog.Builder(isLightTheme ?
                R.style.SimpleDialogLight :
                R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                if (title.equals("Info")) {
                    refresh();

                }
                super.onPositiveActionClicked(fragment);
            }
        };

        ((SimpleDialog.Builder) builder).message(message);

        builder.title(title);
        builder.positiveAction("OK");

        DialogFragment fragment1 = DialogFragment.newInstance(builder);
        fragment1.setCancelable(false);
        fragment1.show(getSupportFragmentManager(), null);
    }

    /**
     * Marks a room for inspection after a code check with "Mark_as_fi". The folio_no argument is
     * sent under the "rno" key. Reply 1 opens JB11 and any other code opens UC02; unparsable
     * replies are only logged.
     */
    public void MarkAsFI(String folio_no, String secu_code) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject obj = new JSONObject(response.trim());
                            JSONArray json = obj.getJSONArray("result");
                            JSONObject jsnobject = json.getJSONObject(0);
                            int ResponseMessage = jsnobject.getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_FI_ID,"JB11");
                            } else if (ResponseMessage == 2) {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");

                            }else {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("rno", folio_no);
                    params.put("macAdd", "Android");
                    params.put("secu_code", secu_code);
                    params.put("param", "Mark_as_fi");
                    params.put("db"   , dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a trace with "Mark_as_Resolved", sending the traceID (passed in as folio_no) as
     * "id". Reply 1 opens JB3; codes 2 and others both open UC02.
     */
    public void Mark_as_resolved(String folio_no, String secu_code) {

        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject obj = new JSONObject(response.trim());
                            JSONArray json = obj.getJSONArray("result");
                            JSONObject jsnobject = json.getJSONObject(0);
                            int ResponseMessage = jsnobject.getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_RSLV_TRC_ID,"JB3");

                            } else if (ResponseMessage == 2) {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");

                            }
                            else {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio_no);
                    params.put("macAdd", "Android");
                    params.put("secu_code", secu_code);
                    params.put("param", "Mark_as_Resolved");
                    params.put("db"   , dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a room vacant dirty with "Mark_as_VD2", sending the argument as "rno" together with
     * the signed-in user's name. Reply 1 opens JB10, anything else UC02.
     */
    public void MarkAsVD(String folio_no, String secu_code) {

        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject obj = new JSONObject(response.trim());
                            JSONArray json = obj.getJSONArray("result");
                            JSONObject jsnobject = json.getJSONObject(0);
                            int ResponseMessage = jsnobject.getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_VD_ID,"JB10");
                            } else if (ResponseMessage == 2) {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");

                            }else{
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("rno", folio_no);
                    params.put("secu_code", secu_code);
                    params.put("name", dbHelper.USERS_NAME());
                    params.put("macAdd", "Android");
                    params.put("param", "Mark_as_VD2");
                    params.put("db"   , dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        // Cancels the last queued request, removes any pending countDown start, and stops a
        // running timer, which ends the reconnect loop because only the timer's onFinish starts
        // the next probe.
        if (App.getInstance().getRequestQueue() != null) {
            App.getInstance().cancelPendingRequest(stringRequest);

        }
        handler.removeCallbacksAndMessages(null);
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stopping cancels only the latest request; the reconnect loop keeps running while the
        // activity is in the background and ends only in onDestroy.
        if (App.getInstance().getRequestQueue() != null) {
            App.getInstance().cancelPendingRequest(stringRequest);

        }
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches feature flags from the first element of the "getSettings" result. Any parse failure
     * is silently ignored, leaving the previous values. The OOO and vacant buttons are only ever
     * made visible here, never hidden again.
     */
    public void getSettings() {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            JSONObject jsnobject = json.getJSONObject(0);
                            itemChecklistEnable = jsnobject.getString("itemCheckList");
                            BlockRoomEnable = jsnobject.getString("BlockRoomEnable");
                            ViewVacantEnable = jsnobject.getString("ViewVacant");
                            Minibar = jsnobject.getString("MiniBar");
                            enable_CT = jsnobject.getString("enable_CT");
                            MultiSelectVCI = jsnobject.getString("MultiSelectVCI");
                            // The server key really contains a slash; it must match the response
                            // exactly or the exception skips the last three settings.
                            MultiSelectOOOOOS = jsnobject.getString("MultiSelectOOO/OOS");
                            PropertyId = jsnobject.getString("PropertyId");
                            Charging_Station = jsnobject.getString("Charging_Station");
                            setSharedPref("char_s",Charging_Station);

                        } catch (Exception e) {

                        }
                        if (BlockRoomEnable.equals("True")){
                            btnooo.setVisibility(View.VISIBLE);
                        }
                        if(ViewVacantEnable.equals("True")){
                            btnvct.setVisibility(View.VISIBLE);
                        }

                    },
                    (VolleyError error) -> {

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getSettings");

                    return params;
                }

            };
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes the server with a "getall_occ" request and only looks at whether it succeeds. Both
     * outcomes call countDown, so probing repeats whether the server is reachable or not; success
     * hides the status banner and failure shows it red.
     */
    public void reconnect() {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        countDown();
                        connStat.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                        connStat.setVisibility(View.INVISIBLE);
                    },
                    (VolleyError error) -> {
                        countDown();
                        connStat.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                        connStat.setVisibility(View.VISIBLE);
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getall_occ");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits 3000 ms, then runs a 6000 ms timer ticking each second before the next reconnect, so
     * probes repeat about every 9 seconds plus request time. The one-element array lets the lambda
     * change the count; the first tick shows 5.
     */
    public void countDown() {
        final int[] count = {6};
        handler.postDelayed(() -> timer = new CountDownTimer(6000, 1000) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                count[0] = count[0] - 1;
                String counter = "No Connection!\nConnecting in " + count[0];
                connStat.setText(counter);

            }
            public void onFinish() {
                // The banner text changes while the next probe runs; it is only visible when the
                // previous probe failed.
                connStat.setText("Connecting...");
                reconnect();
            }
        }.start(), 3000);
    }

    /**
     * Saves the list key under "last". apply writes to disk in the background, but the in-memory
     * value is visible to getlastButton at once.
     */
    public void lastButtonPressed(String s){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("last", s);
        editor.apply();
    }
    /**
     * setGenPar and setSharedPref write to the same preferences file, so general parameters and
     * other keys share one namespace.
     */
    public void setGenPar(String p,String s){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(p, s);
        editor.apply();
    }
    /**
     * setSelectedRoom and finishC each store a single value, under "roomNo" and "finishc"
     * respectively, for other screens to read back.
     */
    public void setSelectedRoom(String s){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("roomNo", s);
        editor.apply();
    }
    public void finishC(String s){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("finishc", s);
        editor.apply();
    }

    public void setSharedPref(String k,String s){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(k, s);
        editor.apply();
    }
    /**
     * getSharedPref and getGenPar return an empty string for a missing key, never null.
     */
    public String getSharedPref(String k){
       return sharedPref.getString(k, "");
    }
    public String getGenPar(String p){
        return sharedPref.getString(p, "");
    }

    /**
     * Defaults to "occ" when nothing has been saved yet, so the swipe and floating button behave
     * as on the occupied list.
     */
    public String getlastButton(){
        return sharedPref.getString("last","occ");
    }

    /**
     * Click handler bound from the layout; opens the screen for entering the server address.
     */
    public void AddIP(View view) {
        startActivity(new Intent(this, AddIP.class));
    }

    /**
     * Loads out-of-order rooms with "getall_ooo", sending checkDte so the server returns either
     * today's blocks or all of them. The list is cleared in the callback, so toggling the filter
     * replaces rows instead of appending.
     */
    private void get_ooo(){
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        listDirectories.clear();
                        //JSON Request
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setDate_usage(jsnobject.getString("date_usage"));
                                        rv.setRoom_type(jsnobject.getString("roomtype"));
                                        rv.setGname(jsnobject.getString("gname"));
                                        rv.setFolio_no(jsnobject.getString("folio_no"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    listDirectories.add(rv);
                                }
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                txtNoData.setVisibility(View.GONE);
                                recyclerview_directory.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                                recyclerview_directory.setVisibility(View.GONE);
                            }
                            // The adapter is bound again after the branch, so a "no data" reply
                            // also leaves an empty adapter attached.
                            adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                            recyclerview_directory.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getall_ooo");
                    params.put("checkDte",checkDte);

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads out-of-service rooms with "getall_oos" and the same checkDte filter. The list is
     * cleared when the request is sent rather than when the reply arrives.
     */
    private void get_oos(){
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        listDirectories.clear();
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        //JSON Request
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setDate_usage(jsnobject.getString("date_usage"));
                                        rv.setRoom_type(jsnobject.getString("roomtype"));
                                        rv.setGname(jsnobject.getString("gname"));
                                        rv.setFolio_no(jsnobject.getString("folio_no"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    listDirectories.add(rv);
                                }
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                txtNoData.setVisibility(View.GONE);
                                recyclerview_directory.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                                recyclerview_directory.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getall_oos");
                    params.put("checkDte",checkDte);

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches name/value pairs with "get_names" and stores each one as a general parameter. The
     * traces button is hidden only when enableTraces is exactly "False", and the outdated alert
     * shows when db_version parses to 0, including when the server did not send it.
     */
    public void get_genpar() {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        //JSON Request
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            // The value is discarded; the call only makes an empty result throw,
                            // which skips the loop and both checks below.
                            json.getJSONObject(0);

                            for (int i = 0; i < json.length(); i++) {
                                try {
                                    JSONObject jsnobject = json.getJSONObject(i);
                                    setGenPar(jsnobject.getString("param"), jsnobject.getString("content"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            if (getGenPar("enableTraces").equals("False")) {
                                btntrc.setVisibility(View.GONE);
                            } else {
                                btntrc.setVisibility(View.VISIBLE);
                            }

                            // A non-numeric db_version throws NumberFormatException, which the
                            // outer catch swallows, so no alert appears in that case.
                            if (Integer.parseInt(getGenPar("db_version")) == 0)
                                DialogMessageV2("Alert","OutDated Database and API, Please Contact Acme Software");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("param", "get_names");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads vacant clean rooms with "getall_vct". The server's "room_no" becomes the folio number.
     * Rows are appended, so refreshList clears the list first.
     */
    private void get_vct() {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        //JSON Request
                        Log.d("get_vct",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setRoom_type(jsnobject.getString("roomtype"));
                                        rv.setFolio_no(jsnobject.getString("room_no"));
                                        rv.setIsb2b(jsnobject.getString("isb2b"));
                                        rv.setGname(jsnobject.getString("gname"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    listDirectories.add(rv);
                                }
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                recyclerview_directory.setVisibility(View.VISIBLE);
                                txtNoData.setVisibility(View.GONE);
                            } else {
                                recyclerview_directory.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                                // On "no data" an empty adapter is still bound, so the old rows
                                // disappear even though the list view is hidden.
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getall_vct");

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the rooms of one floor with "get_hRooms" and the floor label from the spinner. It
     * clears in the callback, so quick floor changes end with the last reply's rows.
     */
    private void get_hRooms(String floor_num) {

        //GET TO LIST
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        //JSON Request
                        listDirectories.clear();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                for (int i = 0; i < json.length(); i++) {
                                    RV_Directories rv = new RV_Directories();
                                    try {
                                        JSONObject jsnobject = json.getJSONObject(i);
                                        rv.setRoom_type(jsnobject.getString("roomtype"));
                                        rv.setFolio_no(jsnobject.getString("room_no"));
                                        rv.setGname(jsnobject.getString("gname"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    listDirectories.add(rv);
                                }
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                recyclerview_directory.setVisibility(View.VISIBLE);
                                txtNoData.setVisibility(View.GONE);
                            } else {
                                recyclerview_directory.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                                adapter = new RV_Adapter(getApplicationContext(), listDirectories, MainActivity.this);
                                recyclerview_directory.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "get_hRooms");
                    params.put("floor_num", floor_num);

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unBlockRoom(String folio_no ,String secu_code ,String rno,String param) {
        // Copies the field at call time, because getParams runs later when Volley sends the
        // request and the field may have changed by then.
        String fi_vd_final = fi_vd;

        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {

            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject obj = new JSONObject(response.trim());
                            JSONArray json = obj.getJSONArray("result");
                            JSONObject jsnobject = json.getJSONObject(0);
                            int ResponseMessage = jsnobject.getInt("ResponseMessage");
                            // Codes 1 and 4 both count as a successful unblock (JB31); 2 and any
                            // other code open the denial dialog UC02.
                            if (ResponseMessage == 1) {
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_UNBLOCK_ROOM_ID, "JB31");
                            } else if (ResponseMessage == 2) {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                            } else if (ResponseMessage == 4) {
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_UNBLOCK_ROOM_ID, "JB31");
                            }else{
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID, "UC02");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("folioNo", folio_no);
                    params.put("secu_code", secu_code);
                    params.put("macAdd", macAddress);
                    params.put("rno", rno);
                    params.put("db"   , dbHelper.GLOBAL_DB());
                    params.put("param", param);
                    params.put("fi_vd", fi_vd_final);

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the code dialog and submits on its own once four characters are typed, so no button
     * press is needed. type selects the action: "vci/vcd" and "OOS"/"OOO" first check privileges,
     * while the others send the guarded update directly. The dialog closes after any
     * four-character entry, valid or not.
     */
    public void EnterSecurityCode(String folio_no, String rno,String type) {
        builder = new SimpleDialog.Builder(isLightTheme ?
                R.style.SimpleDialogLight :
                R.style.SimpleDialog) {

            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                etsecu_code             = dialog.findViewById(R.id.etSecuCode);

                // the code is submitted as soon as 4 characters are typed
                etsecu_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        int len = etsecu_code.getText().length();

                        if (len == 4) {
                            String secu_code = etsecu_code.getText().toString().trim();
                            // Four typed characters that include spaces trim to fewer than four
                            // and are refused. requireNonNull throws if no view has focus when the
                            // snackbar is made.
                            if (secu_code.length() != 4) {
                                Snackbar.make(Objects.requireNonNull(getCurrentFocus()), "Security code must be strictly 4 digit", Snackbar.LENGTH_LONG).show();
                            } else {
                                switch (type) {
                                    case "vci/vcd":
                                        // Checks the code against the "inspect rooms" privilege
                                        // and keeps it in hidden5, so the CHOOSE_VI_FI_ID result
                                        // can send the same code with every checked room. The code
                                        // is stored before the async reply can arrive.
                                        ValidateSecurityCode(secu_code,"inspect rooms");
                                        hidden5.setText(secu_code);
                                        break;
                                    case "FI":
                                        MarkAsFI(folio_no, secu_code);
                                        break;
                                    case "UB":
                                        // status was set in onActivityResult before this dialog
                                        // opened, and picks the unblock kind sent to the server.
                                        unBlockRoom(folio_no,secu_code,rno,status);
                                        break;
                                    case "VD":
                                        MarkAsVD(folio_no, secu_code);
                                        break;
                                    case "TRC":
                                        Mark_as_resolved(folio_no, secu_code);
                                        break;
                                    case "OOS":
                                    case "OOO":
                                        // Both block types check the "allow block" privilege; on
                                        // success ValidateSecurityCode opens the date picker for
                                        // the room in hidden3.
                                        ValidateSecurityCode(secu_code,"allow block");
                                        break;
                                }
                            }
                            dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The button path handles only FI, UB, VD and TRC; the privilege-check types are
                // handled only by the auto-submit above.
                String secu_code = etsecu_code.getText().toString().trim();
                if (secu_code.length() != 4) {
                    Snackbar.make(Objects.requireNonNull(getCurrentFocus()), "Security code must be strictly 4 digit", Snackbar.LENGTH_LONG).show();
                } else {
                    switch (type) {
                        case "FI":
                            MarkAsFI(folio_no , secu_code);
                            break;
                        case "UB":
                            unBlockRoom(folio_no,secu_code,rno,status);

                            break;
                        case "VD":
                            MarkAsVD(folio_no,  secu_code);
                            break;
                        case "TRC":
                            Mark_as_resolved(folio_no,  secu_code);
                            break;
                    }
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

        DialogFragment fragment1 = DialogFragment.newInstance(builder);
        fragment1.setCancelable(false);
        fragment1.show(getSupportFragmentManager(), null);

    }

    /**
     * One Paint is reused for every swipe frame to avoid allocating during drawing.
     */
    private final Paint p = new Paint();
    /**
     * Public indicators set per list by refreshList and getTraces.
     */
    public int cv_indicator = 1, fab1_indicator;

    //swipe actions
    public void initSwipe() {
        // The swipe directions given to the constructor are overridden by getMovementFlags, which
        // enables swiping only on the guest-stay lists (IH, nci, occ, ocd, fd, fa, SO, DO). A left
        // drag flag is also set, but onMove returns false, so rows never reorder.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // The check uses the key saved in preferences, so it follows lastButtonPressed,
                // not the ButtonPress field.
                if (getlastButton().equalsIgnoreCase("IH") || getlastButton().equalsIgnoreCase("nci") || getlastButton().equalsIgnoreCase("occ") || getlastButton().equalsIgnoreCase("ocd") || getlastButton().equalsIgnoreCase("fd") || getlastButton().equalsIgnoreCase("fa")|| getlastButton().equalsIgnoreCase("SO")|| getlastButton().equalsIgnoreCase("DO"))
                    return makeMovementFlags(ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
                else {
                    return 0;
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // A right swipe opens housekeeping remarks for the row's folio, and a left swipe
                // opens trace creation. The row is not restored here; returning runs onResume,
                // whose refresh rebuilds the list.
                int position = viewHolder.getAdapterPosition();
                RV_Directories item = listDirectories.get(position);
                if (direction == ItemTouchHelper.RIGHT) {
                    Intent intent = new Intent(MainActivity.this, HKRemarks.class);
                    intent.putExtra("folio", item.getFolio_no());
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(MainActivity.this, CreateTrace.class);
                    intent.putExtra("folio", item.getFolio_no());
                    intent.putExtra("guestID",item.get_GuestID());
                    // Passes the hidden date as a CharSequence extra; it is whatever SetHiddenDate
                    // last stored, or empty if it was never called.
                    intent.putExtra("DateTo", hiddenTo.getText());
                    intent.putExtra("Trace_type", Trace_val);
                    intent.putExtra("rno","");
                    intent.putExtra("PropertyId", PropertyId);
                    startActivity(intent);
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;
                    if (dX > 0) {
                        p.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        // The icon bitmap is decoded again on every frame of the swipe.
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mode_edit_white);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    } else {
                        p.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mode_edit_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // The base call moves the row by dX after the background is painted, so the
                // background shows in the gap behind it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);



            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerview_directory);
    }

    /**
     * Opens UnifiedDialog with a message code; the request code routes its result back to
     * onActivityResult. Success codes have no branch there, so those dialogs just close.
     */
    public void show_dialog(int code, String unified_code) {
        Intent show = new Intent(this, UnifiedDialog.class);
        show.putExtra("code", unified_code);
        startActivityForResult(show, code);
    }


    /**
     * Continues the flows begun through show_dialog. Most branches read the row data that
     * SetHidden placed in hidden3, hidden4 and hidden5 before the dialog opened, so those views
     * must be filled first. Unknown request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UnifiedDialog.requestcodes.MARK_RESOLVED_ID) {
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM){
                EnterSecurityCode(hidden3.getText().toString(),"","TRC");
            }

        } else if (requestCode == UnifiedDialog.requestcodes.MARK_VCD_ID) {
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM){
                EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(), "VD");
            }

        }
        else if (requestCode == UnifiedDialog.requestcodes.CHOOSE_OPTION_ID) {
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM){
                EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(), "VD");
            }else if (resultCode == UnifiedDialog.BTN_id.DECLINE){
                EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(), "FI");
            }else if (resultCode == UnifiedDialog.BTN_id.OOS){
                // Both block choices open the code dialog with type "OOS"; only statusBLK and
                // statusBLK_oos tell BlockRoomNum which block to request. They are set after the
                // call but long before the user can type a code.
                EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(), "OOS");
                statusBLK = "BlockedOOS";
                statusBLK_oos = "mark_as_block_oos";
            }else if (resultCode == UnifiedDialog.BTN_id.OOO) {
                EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(), "OOS");
                statusBLK = "Blocked";
                statusBLK_oos = "mark_as_block";
            }


        } else if (requestCode == UnifiedDialog.requestcodes.MARK_OD_ID) {
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM){
                UpdateToOCD(hidden3.getText().toString(),dbHelper.USERS_NAME(), "Android");
            }

        } else if (requestCode == UnifiedDialog.requestcodes.CLEAN_ROOM_ID){
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM){
                // Confirm starts cleaning for the room in hidden3, sending hidden5 as the name;
                // decline runs the batch in finish_time instead.
                StartCln(hidden3.getText().toString(),hidden5.getText().toString());
            }
            if (resultCode == UnifiedDialog.BTN_id.DECLINE){
                finish_time();
            }
        } else if (requestCode == UnifiedDialog.requestcodes.RH_STAT_ID){
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM){

                // The trace is created by room number, so folio and guest are empty; the new
                // Trace_val also stays for later left swipes.
                Trace_val = "via_rno";
                Intent intent = new Intent(this, CreateTrace.class);
                intent.putExtra("folio", "");
                intent.putExtra("guestID", "");
                intent.putExtra("DateTo", hiddenTo.getText());
                intent.putExtra("Trace_type", Trace_val);
                intent.putExtra("rno", hidden5.getText().toString());
                startActivity(intent);
            }

        }  else if (requestCode == UnifiedDialog.requestcodes.UNBLOCK_ROOM_ID) {
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM) {
                // Confirm unblocks the room as vacant clean ("VCD") and decline as ready for
                // inspection ("FIP"); the server param comes from status.
                fi_vd = "VCD";

                if (hidden5.getText().equals("ooo")){
                    status = "unblock";
                }else if (hidden5.getText().equals("oos")){
                    status = "unblockOOS";
                }

                EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(),"UB");
            }else if (resultCode == UnifiedDialog.BTN_id.DECLINE){
                fi_vd = "FIP";

                if (hidden5.getText().equals("ooo")){
                    status = "unblock";
                }else if (hidden5.getText().equals("oos")){
                    status = "unblockOOS";
                }

                EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(),"UB");
            }

            } else if (requestCode == UnifiedDialog.requestcodes.UNBLOCK_ROOM_ID_OOO) {
                if (resultCode == UnifiedDialog.BTN_id.CONFIRM) {
                    // This unblock variant has only a confirm path, and it always unblocks to
                    // "FIP".
                    fi_vd = "FIP";

                    if (hidden5.getText().equals("ooo")){
                        status = "unblock";
                    }else if (hidden5.getText().equals("oos")){
                        status = "unblockOOS";
                    }

                    EnterSecurityCode(hidden3.getText().toString(), hidden4.getText().toString(),"UB");
                }


        } else if (requestCode == UnifiedDialog.requestcodes.CHAR_S_ID) {
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM) {
                startActivity(new Intent(this, ChargingStation.class));
            }

        }else if (requestCode == UnifiedDialog.requestcodes.CHOOSE_VI_FI_ID){
            if (resultCode == UnifiedDialog.BTN_id.CONFIRM) {
                // Confirm releases each checked room and decline marks each one vacant dirty, both
                // sending the code kept in hidden5. counter should be 0 here, which the fab click
                // set before the code dialog.
                for (RV_Directories rv : adapter.rv_checked) {
                    UpdateToRFO(rv.getFolio_no(),Split(rv.getRoom_type()),hidden5.getText().toString(),macAddress);
                }
            }else if (resultCode == UnifiedDialog.BTN_id.DECLINE) {
                for (RV_Directories rv : adapter.rv_checked) {
                    UpdateToVCD2(rv.getFolio_no(),Split(rv.getRoom_type()),hidden5.getText().toString(),macAddress);
                }
            }

        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                String key = Objects.requireNonNull(data.getStringExtra("key"));
                switch (key) {
                    case "MarkOCD":
                        UpdateToOCD(data.getStringExtra("rno"), dbHelper.USERS_NAME(),macAddress);
                        break;
                    case "noUser":
                        Snackbar.make(findViewById(android.R.id.content), "Invalid Security Code", Snackbar.LENGTH_LONG).show();

                        break;
                    case "Minibar":
                        Intent intent = new Intent(this, FrmOrdering.class);
                        intent.putExtra("rno", data.getStringExtra("rno"));
                        intent.putExtra("folio_no", data.getStringExtra("folio_no"));
                        intent.putExtra("user", data.getStringExtra("user"));
                        startActivity(intent);
                        break;
                    case "NetLock":
                        Snackbar.make(findViewById(android.R.id.content), "Can't Proceed Folio is open by " + data.getStringExtra("user") + " at " + data.getStringExtra("loc"), Snackbar.LENGTH_LONG).show();
                        break;
                }

            }
        }

    }



    /**
     * Stores row values in invisible TextViews so that later dialog results can read them; each
     * caller decides what the three slots mean (for example, folio, room and a code or status).
     */
    public void SetHidden(String s, String s2, String s3) {
        hidden3.setText(s);
        hidden4.setText(s2);
        hidden5.setText(s3);

    }

    /**
     * Stores a date range used only as the "DateTo" extra for trace creation.
     */
    public void SetHiddenDate(String s,String s2){
        hiddenFrom.setText(s);
        hiddenTo.setText(s2);

    }

    /**
     * Shows the remarks overlay with the given title and text; CloseMe is the layout click handler
     * that hides it.
     */
    public void OpenRem(String remTitle,String remMessage){
        TitleRem.setText(remTitle);
        messageRemarks.setText(remMessage);
        ConsParent.setVisibility(View.VISIBLE);
    }

    public void CloseMe(View view) {
        ConsParent.setVisibility(View.GONE);
    }

    ConstraintLayout ConsParent,ConsProg;

    CheckBox item_switch;
    CheckBox checkBox;
    boolean hasCheck = false;

    /**
     * Click handler for the today/all checkbox. It reloads only when the OOO or OOS list is shown,
     * sending "all" when checked and "today" when not.
     */
    public void isToday(View view) {
        if (item_switch.isChecked()){
            checkDte = "all";
            if (ButtonPress.equals("oos")) {
                get_oos();
            } else if (ButtonPress.equals("ooo")) {
                get_ooo();
            }
        }else{
            checkDte = "today";
            if (ButtonPress.equals("oos")) {
                get_oos();
            } else if (ButtonPress.equals("ooo")) {
                get_ooo();
            }
        }


    }
    String fromDate;
    String toDate;
    SmoothDateRangePickerFragment smoothDateRangePickerFragment;

    /**
     * Opens a date-range picker for blocking the given room. Picker months are zero-based, so 1 is
     * added before padding: monthStart 2 and dayStart 5 become "03" and "05". The remarks dialog
     * opens at once; the date comparison below only logs.
     */
    public void SelectDate(String roomNo) {
         smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                (view, yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd) -> {
                    fromDate = yearStart+"-"+CheckFormat((monthStart+1))+"-"+CheckFormat(dayStart);
                    toDate = yearEnd+"-"+CheckFormat((monthEnd+1))+"-"+CheckFormat(dayEnd);
                    fromDateCmpr = yearStart+"-"+CheckFormat((monthStart+1))+"-"+CheckFormat(dayStart);
                    toDateCmpr = yearEnd+"-"+CheckFormat((monthEnd+1))+"-"+CheckFormat(dayEnd);
                    InputRemarks(roomNo,fromDate,toDate);
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(fromDateCmpr);
                        Date d2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(toDateCmpr);

                        if (d.compareTo(d2) <= 0) {
                            Log.d("SelectDate",d+"---"+d2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

        smoothDateRangePickerFragment.show(getFragmentManager(), "smoothDateRangePicker");



    }
    /**
     * Pads values up to 9 with a leading zero, so 7 gives "07" and 12 gives "12".
     */
    public String CheckFormat(int v) {
        if (v <= 9) {
            return "0" + v;
        }else{
            return String.valueOf(v);
        }

    }

    /**
     * Re-parses and formats with the same pattern, so valid input comes back unchanged; the input
     * must be in yyyy-MM-dd form.
     */
    private String modifyDateLayout(String inputDate) {
        Date date = null;
        // Parse into Date object from String
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * Builds a remarks dialog with its own OK, Cancel and Clear buttons. They call the builder's
     * action methods directly with the stored fragment, so that field must be set before they are
     * tapped. OK sends the block with the picked dates and the remarks.
     */
    public void InputRemarks(String roomNo,String fromDate,String toDate) {
        builder = new SimpleDialog.Builder(isLightTheme ?
                R.style.SimpleDialogLight :
                R.style.SimpleDialog) {

            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(1);

                etRemarks               = dialog.findViewById(R.id.txtRemarks);

                btnPos                  = dialog.findViewById(R.id.btnOK);
                btnNeg                  = dialog.findViewById(R.id.btnCancel);
                btnNeu                  = dialog.findViewById(R.id.btnClear);

                etRemarks.requestFocus();

                btnPos.setOnClickListener((view) -> onPositiveActionClicked(MainActivity.this.fragment));
                btnNeg.setOnClickListener((view) -> onNegativeActionClicked(MainActivity.this.fragment));
                btnNeu.setOnClickListener((view) -> etRemarks.setText(""));


            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Uses the activity's date fields, which SelectDate set just before opening this
                // dialog, so they match the parameters passed in.
                BlockRoomNum(roomNo, MainActivity.this.fromDate, MainActivity.this.toDate, etRemarks.getText().toString());
                Log.d("ResponseMessage",roomNo +" , "+MainActivity.this.fromDate +" , "+ MainActivity.this.toDate +" , "+ getIp() +" , "+ dbHelper.USERS_NAME() +" , "+ etRemarks +" , "+ statusBLK_oos +" , "+ dbHelper.GLOBAL_DB()+" , "+ statusBLK);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("Remarks:");

        builder.contentView(R.layout.remarks_activity);

        fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    @SuppressWarnings("deprecation")
    public String getIp() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * Sends the block with the chosen dates, device IP, user and remarks. The server param and
     * status come from the fields set in onActivityResult. Reply 1 means a booking already exists
     * (JB33), 2 means OOS was set (JB38), 3 means OOO (JB40); other codes and parse errors show
     * nothing.
     */
    private void BlockRoomNum(String roomNo, String fromDate, String toDate, String remarks) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        Log.d("ResponseMessage2",roomNo +" , "+fromDate +" , "+ toDate +" , "+ getIp() +" , "+ dbHelper.USERS_NAME() +" , "+ remarks +" , "+ statusBLK_oos +" , "+ dbHelper.GLOBAL_DB()+" , "+ statusBLK);
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {


                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            JSONObject jsnobject = json.getJSONObject(0);
                            int ResponseMessage = jsnobject.getInt("ResponseMessage");
                            if (ResponseMessage == 1) {
                                show_dialog(UnifiedDialog.requestcodes.BOOKING_EXIST_ID, "JB33");
                            }
                            else if (ResponseMessage == 2){
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_OOS_ID, "JB38");
                            }
                            else if (ResponseMessage == 3){

                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_OOO_ID, "JB40");
                            }
                        } catch (JSONException e) {
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("roomNo", roomNo);
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                    params.put("ip_add", getIp());
                    params.put("user", dbHelper.USERS_NAME());
                    params.put("remarks", remarks);
                    params.put("param", statusBLK_oos);
                    params.put("db"   , dbHelper.GLOBAL_DB());
                    params.put("status",statusBLK);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server with "checkPriv" whether the code holds the given privilege. ResponseMessage
     * is compared as text, so only "1" grants. For "inspect rooms" it opens the choice between
     * release and vacant dirty; any other privilege opens the date picker for the room in hidden3.
     */
    private void ValidateSecurityCode(String secu_code,String privACR) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            JSONObject jsnobject = json.getJSONObject(0);
                            String ResponseMessage = jsnobject.getString("ResponseMessage");
                            if (ResponseMessage.equals("1")) {
                                if (privACR.equalsIgnoreCase("inspect rooms")) {
                                    show_dialog(UnifiedDialog.requestcodes.CHOOSE_VI_FI_ID,"JB41");
                                }else{
                                    SelectDate(hidden3.getText().toString());
                                }
                            } else if (ResponseMessage.equals("2")){
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");
                            } else {
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_DENIED_ID,"UC02");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("secu_code",secu_code);
                    params.put("passPhrase","PASS_PHRASE_PLACEHOLDER");
                    params.put("param","checkPriv");
                    params.put("privACR",privACR);
                    params.put("db"   , dbHelper.GLOBAL_DB());


                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one checked room vacant dirty with "Mark_as_VD2", using the shared counter like
     * UpdateToRFO: only the reply completing the batch is parsed, opening JB46 on code 1 and JB32
     * otherwise.
     */
    private void UpdateToVCD2(String folio_no, String rno,String secu_code,String macAdd) {
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {

                        counter++;
                        if (counter == adapter.rv_checked.size()) {
                            try{
                                JSONObject obj = new JSONObject(response);
                                JSONArray json = obj.getJSONArray("result");
                                int ResponseMessage = json.getJSONObject(0).getInt("ResponseMessage");
                                if(ResponseMessage ==1){
                                    show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_VCD_ID, "JB46");
                                    counter = 0;

                                }
                                else if (ResponseMessage == 2) {
                                    show_dialog(UnifiedDialog.requestcodes.INVALID_CREDENTIALS_ID,"JB32");

                                    counter = 0;

                                }
                                else {
                                    show_dialog(UnifiedDialog.requestcodes.INVALID_CREDENTIALS_ID,"JB32");

                                    counter = 0;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());

                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", folio_no);
                    params.put("secu_code",secu_code);
                    params.put("macAdd", macAdd);
                    params.put("rno", rno);
                    params.put("param","Mark_as_VD2");
                    params.put("passPhrase","PASS_PHRASE_PLACEHOLDER");
                    params.put("db"   , dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads floor labels with "floor_no" and fills the spinner; spinnerMap2 maps each position to
     * its label for the selection listener. A row that fails to parse leaves a null entry. The
     * spinner becomes visible even when parsing fails.
     */
    public void getFloorNo(){
        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {

                        //JSON Request
                        lists = new ArrayList<String>();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray json = obj.getJSONArray("result");
                            json.getJSONObject(0);
                            String[] floor_No = new String[json.length()];

                            for (int i = 0; i < json.length(); i++) {

                                try {
                                    JSONObject jsnobject = json.getJSONObject(i);
                                    // Keys are positions, so a later load overwrites earlier
                                    // entries at the same index.
                                    spinnerMap2.put(i, jsnobject.getString("loc"));
                                    floor_No[i] = jsnobject.getString("loc");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // This local adapter hides the list adapter field, so the room list's
                            // adapter stays untouched.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, floor_No);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_floor.setAdapter(adapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        spinner_floor.setVisibility(View.VISIBLE);

                    },
                    (VolleyError error) -> {
                        DialogMessageV2("Error",error.getMessage());
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "floor_no");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts cleaning for a room with "start_clean", sending the given name and device IP; the
     * reply is ignored and only a network failure is shown.
     */
    private void StartCln(String roomID,String name){
        Log.d("StartCln",name+" "+roomID);

        String url =  "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {},
                    (VolleyError e) -> {
                        DialogMessageV2("Error",e.getMessage());
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", name);
                    params.put("ip_add",getIp());
                    params.put("roomID",roomID);
                    params.put("db"   , dbHelper.GLOBAL_DB());
                    params.put("param", "start_clean");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the vacant-dirty batch from the declined cleaning dialog, but only when the saved key
     * is "vcd". Like the fab branch, "False" in dis marks rooms vacant clean and any other value
     * marks them for inspection.
     */
    public void finish_time() {
        if (getlastButton().equals("vcd")){
            if (dis.equalsIgnoreCase("False")) {
                for (RV_Directories rv : adapter.rv_checked) {
                    hasCheck = true;

                    String rno = Split(rv.getRoom_type());

                    UpdateToVC(rv.getFolio_no(), rno, String.valueOf(dbHelper.USERS_NAME()), macAddress);
                }
            }else {
                for (RV_Directories rv : adapter.rv_checked) {
                    hasCheck = true;
                    String rno = Split(rv.getRoom_type());
                    UpdateToFI(rv.getFolio_no(), rno, String.valueOf(dbHelper.USERS_NAME()), macAddress);
                }
            }

        }



    }
    /**
     * Shows the history button; the argument is not used.
     */
    public void fabSetter(String button) {
        fab_history.setVisibility(View.VISIBLE);
    }

    public void Remarks(View view) {}
}
