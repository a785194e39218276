/*
 * Shows a two-column grid of menu entries loaded from the server's API.php and keeps it refreshed
 * through a polling loop. The "newcode" extra chosen by the caller decides, in choose_menu,
 * whether getMainMenus or getMenus is posted. Both responses refill the shared menu_directories
 * list, rebind a new adapter, stop the swipe spinner and restart the 31-second countdown, whose
 * onFinish calls choose_menu again. The checks field is an edit-mode flag that pauses this loop.
 * Renaming runs from ChangeName through SubmitTxt's security-code dialog to validate_accnt2 and
 * then UpdateName, which reloads the grid. checkTraces also schedules a repeating AlarmReceiver
 * broadcast.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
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
import ph.talsadex.housekeepingmobile.Menus.Menu_Adapter;
import ph.talsadex.housekeepingmobile.Menus.Menu_Directories;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.AlarmReceiver;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class MenuActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    RecyclerView.LayoutManager layoutManager;
    TextView toolbar, hidden, hidden2;
    CountDownTimer timer;
    ImageView id_stat, exitBtn, bgLayout, btnEdit, btnClose;
    LinearLayout linearLayout, linearLayout2;
    /**
     * checks is empty in normal mode and "1" while editing; choose holds the "newcode" extra, and
     * only the exact value "MainMenu" is treated specially.
     */
    String checks,choose;
    DBHelper dbHelper;
    WifiManager wifiManager;
    EditText etsecu_code, etNameAcr, editText;
    AlarmManager alarmManager;
    Button btnRefresh;
    Handler handler;
    Runnable runnable;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One list instance is shared with every adapter; both fetch methods clear and refill it in
     * place instead of replacing it.
     */
    private ArrayList<Menu_Directories> menu_directories;
    Menu_Adapter adapter;
    RecyclerView recyclerView;
    /**
     * Holds whichever request was built last by any method; it is only used to enqueue that
     * request right after creation.
     */
    StringRequest stringRequest;

    /**
     * Evaluated once when the activity object is built; it picks the light or dark style for the
     * security-code dialog.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;


    Dialog.Builder builder = null;

    int counter = 0;

    @Override
    public void onRefresh(){

        choose_menu();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        id_stat = findViewById(R.id.id_stat);
        toolbar = findViewById(R.id.id_tool);
        hidden = findViewById(R.id.hidden);
        hidden2 = findViewById(R.id.hidden2);
        etNameAcr = findViewById(R.id.etNameAcr);
        editText = findViewById(R.id.etName);
        exitBtn = findViewById(R.id.exitBtn);
        bgLayout = findViewById(R.id.bgLayout);
        linearLayout2 = findViewById(R.id.chngLyt);
        btnEdit = findViewById(R.id.btnEdit);
        btnClose = findViewById(R.id.btnClose);
        linearLayout = findViewById(R.id.bgMenu);
        dbHelper = new DBHelper(this);
        btnRefresh = findViewById(R.id.btnRefresh);
        handler = new Handler();

        recyclerView = findViewById(R.id.rv);
        // Two columns; the adapter starts with an empty list and is replaced each time a menu
        // response arrives.
        layoutManager = new GridLayoutManager(getApplicationContext(),2);
        recyclerView.setLayoutManager(layoutManager);
        menu_directories = new ArrayList<>();
        adapter = new Menu_Adapter(getApplicationContext(), menu_directories, this);
        recyclerView.setAdapter(adapter);

         // This must be read before choose_menu runs, because choose_menu calls equals on it, so
         // every launch needs a "newcode" extra.
         choose = getIntent().getStringExtra("newcode");

        get_genpar2();
        choose_menu();

        checks = "";
        // The countdown is only created here, so countDown, UpdateMenu and onDestroy depend on
        // this branch having run.
        if(AdaptLink() == "" ){
            Timer();
        }


        checkTraces();

        mSwipeRefreshLayout = findViewById(R.id.swipe_container2);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        // Posted so the spinner is shown once the layout is attached; this load comes in addition
        // to the ones above and the one from onResume.
        mSwipeRefreshLayout.post(() -> {

            mSwipeRefreshLayout.setRefreshing(true);

            choose_menu();
        });
    }

    public void checkTraces(){

        // Request code 1001 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
        // same action, so repeated calls keep a single schedule. The alarm first fires at the
        // current time, then roughly every 20000 ms, waking the device.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(MenuActivity.this, AlarmReceiver.class);
        intent.setAction("sample1");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,1001,intent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                20000, pendingIntent);

    }

    /**
     * Cancel followed by start resets the countdown to the full 31 seconds, instead of letting an
     * earlier run reach onFinish.
     */
    public void countDown(){
        timer.cancel();
        timer.start();
    }

    /**
     * Posts param=getMainMenus with the database name to the host stored in DBHelper, then
     * rebuilds the grid from the "result" array of the JSON reply.
     */
    public void getMainMenu(){


        // The URL is rebuilt on every call, so a changed IP in DBHelper takes effect on the next
        // load.
        String backup_URL = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {

            stringRequest = new StringRequest(Request.Method.POST, backup_URL, response -> {
            // The list is cleared before parsing, so a reply without a "result" array leaves it
            // empty.
            menu_directories.clear();

                try{
                    JSONObject obj = new JSONObject(response);

                    JSONArray jsonArray = obj.getJSONArray("result");
                    JSONObject id;
                    Menu_Directories menu_directories1;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        menu_directories1 = new Menu_Directories();

                        // If a key is missing, the entry is still added with only the fields set
                        // before the failing key. For example, a missing "name" keeps acr and
                        // mcode but no name or qty.
                        try {
                            id = jsonArray.getJSONObject(i);
                            menu_directories1.set_acr(id.getString("acr"));
                            menu_directories1.set_id(id.getString("mcode"));
                            menu_directories1.set_name(id.getString("name"));
                            menu_directories1.set_qty(id.getString("qty"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        menu_directories.add(menu_directories1);
                    }

                    // A fresh adapter is bound over the same list each time, which also resets the
                    // grid's scroll position.
                    adapter = new Menu_Adapter(getApplicationContext(), menu_directories, this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);

                    // The countdown restarts only outside edit mode, so editing stops the periodic
                    // reloads.
                    if(checks.equals("")) {
                        countDown();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }catch (Exception e){
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, error -> {

                // On a network error the countdown restarts whatever the mode, so the next attempt
                // happens after another 31 seconds.
                mSwipeRefreshLayout.setRefreshing(false);
                countDown();
                Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();

            }){@Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String> params = new HashMap<>();
                        params.put("db", dbHelper.GLOBAL_DB());

                        params.put("param", "getMainMenus");
                        return params;
                    }
                };
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same request and rebuild flow as getMainMenu, but with param=getMenus; choose_menu uses it
     * for the Room Status view.
     */
    public void getMenu(){


        String backup_URL = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {

            stringRequest = new StringRequest(Request.Method.POST, backup_URL, response -> {
                menu_directories.clear();

                try{
                    JSONObject obj = new JSONObject(response);

                    JSONArray jsonArray = obj.getJSONArray("result");
                    JSONObject id;
                    Menu_Directories menu_directories1;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        menu_directories1 = new Menu_Directories();

                        try {
                            id = jsonArray.getJSONObject(i);
                            menu_directories1.set_acr(id.getString("acr"));
                            menu_directories1.set_id(id.getString("mcode"));
                            menu_directories1.set_name(id.getString("name"));
                            menu_directories1.set_qty(id.getString("qty"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        menu_directories.add(menu_directories1);
                    }

                    adapter = new Menu_Adapter(getApplicationContext(), menu_directories, this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);

                    if(checks.equals("")) {
                        countDown();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }catch (Exception e){
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, error -> {

                mSwipeRefreshLayout.setRefreshing(false);
                countDown();
                Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();

            }){@Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String> params = new HashMap<>();
                        params.put("db", dbHelper.GLOBAL_DB());

                        params.put("param", "getMenus");

                        return params;
                    }
                };
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts param=UpdateNme with the new name, menu code and acronym. Any successful reply reloads
     * the current menu, and errors produce no feedback.
     */
    public void UpdateName(String name, String mCode, String mAcrs){

        String backup_URL = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {

            stringRequest = new StringRequest(Request.Method.POST, backup_URL, response -> {

                choose_menu();
                }, error -> {

                }){@Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "UpdateNme");
                    params.put("name", name);
                    params.put("mCode", mCode);
                    params.put("acr", mAcrs);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onFinish cannot start a reload after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads whenever the screen returns to the foreground, including right after onCreate.
        choose_menu();

        super.onResume();
    }

    public void refreshData(View view) {

        choose_menu();
    }

    /**
     * Returns the edit-mode flag: empty in normal mode, "1" after UpdateMenu.
     */
    public String AdaptLink(){
        return checks;
    }

    /**
     * Enters edit mode. The timer is cancelled and checks is set before reloading, so the success
     * handler does not restart the countdown. The edit button is then swapped for the close
     * button.
     */
    public void UpdateMenu(View view) {
        timer.cancel();
         checks = "1";
        choose_menu();
        btnEdit.setVisibility(View.GONE);
        btnClose.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode; the reload's success handler sees the empty flag and restarts the
     * countdown.
     */
    public void UpdateMenu2(View view) {
        checks = "";
        choose_menu();
        btnEdit.setVisibility(View.VISIBLE);
        btnClose.setVisibility(View.GONE);
    }

    public void Picclick(View view) {

    }

    /**
     * Runs 31000 ms with 1000 ms ticks and shows the whole seconds left on btnRefresh. Integer
     * division truncates, so 12500 ms left shows "12". onFinish reloads, and the response restarts
     * the timer, which closes the polling loop.
     */
    public void Timer(){
         timer = new CountDownTimer(31000, 1000){

            @Override
            public void onTick(long millisUntilFinished){
                int progress = (int) (millisUntilFinished / 1000);
                btnRefresh.setText(String.valueOf(progress));
            }

            @Override
            public void onFinish(){
                choose_menu();
            }
        };
        timer.start();
    }

    /**
     * Opens the rename panel prefilled with the entry's values. The hidden TextView keeps the menu
     * code that validate_accnt2 later sends as mCode.
     */
    public void ChangeName(String titleName, String title, String titleAcr){
        linearLayout2.setVisibility(View.VISIBLE);
        bgLayout.setVisibility(View.VISIBLE);
        editText.setText(titleName);
        etNameAcr.setText(titleAcr);
        hidden.setText(title);
    }

    /**
     * Closes the rename panel and its dimmed background without sending anything.
     */
    public void exitLayout(View view) {
        linearLayout2.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
    }

    /**
     * Opens a non-cancellable security-code dialog. The panel's name, code and acronym are read
     * from the views only when the code is validated, so edits made before the fourth digit is
     * typed are used.
     */
    public void SubmitTxt(View view) {
                 builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
                    @Override
                    protected void onBuildDone(Dialog dialog) {

                        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        etsecu_code = dialog.findViewById(R.id.etSecuCode);
                        etsecu_code.requestFocus();

                        // Submits automatically once a 4-digit code has been entered
                        etsecu_code.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Typing exactly four characters hides the panel, starts
                                // validation and closes the dialog. The length is checked here
                                // untrimmed.
                                if(etsecu_code.getText().length() == 4){
                                    linearLayout2.setVisibility(View.GONE);
                                    bgLayout.setVisibility(View.GONE);
                                    validate_accnt2(etsecu_code.getText().toString());
                                    dialog.dismiss();
                                }

                            }
                        });
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {

                        String code = etsecu_code.getText().toString().trim();

                        // This handler only reports whether the trimmed code has exactly four
                        // characters; submission itself happens in the text watcher.
                        if(code.length() < 4 || code.length() > 4){
                            Snackbar.make(MenuActivity.this.getCurrentFocus(), "Security code must be strictly 4 digit", Snackbar.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(MenuActivity.this, "success", Toast.LENGTH_SHORT).show();
                        }

                        super.onPositiveActionClicked(fragment);
                    }
                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {

                        // Cancelling also hides the rename panel, so the pending edit is dropped.
                        linearLayout2.setVisibility(View.GONE);
                        bgLayout.setVisibility(View.GONE);


                        super.onNegativeActionClicked(fragment);
                    }

                };

                builder.title("Security Code");

                builder.negativeAction("CANCEL");
                builder.contentView(R.layout.secu_code);

                DialogFragment fragment = DialogFragment.newInstance(builder);
                // Back and outside touches are ignored, so the dialog closes only through CANCEL
                // or the four-character auto-submit.
                fragment.setCancelable(false);
                fragment.show(getSupportFragmentManager(), null);

    }

    /**
     * Asks the server (param=checkPrivUser) whether secu_code belongs to a user with the privilege
     * "log_inhk". ResponseMessage 1 continues to UpdateName with the panel's current values; 2 and
     * any other value only show a toast.
     */
    public void validate_accnt2(String secu_code){

        String backup_URL = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {

            stringRequest = new StringRequest(Request.Method.POST, backup_URL, s -> {

                try {
                    JSONObject obj = new JSONObject(s.trim());
                    JSONArray jsonArray = obj.getJSONArray("result");
                    // Only the first element of "result" is read; an empty array throws, and the
                    // exception is only logged.
                    obj = jsonArray.getJSONObject(0);
                    if(obj.getInt("ResponseMessage") == 1){
                        UpdateName(editText.getText().toString(),hidden.getText().toString(),etNameAcr.getText().toString());
                    }else if(obj.getInt("ResponseMessage") == 2){
                        Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(this, "failed2", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }, e -> Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("secu_code", secu_code);
                    params.put("privACR", "log_inhk");
                    params.put("param", "checkPrivUser");
                    params.put("db", dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the exact code "MainMenu" selects Guest Status. Any other code, such as "MainMenu2",
     * takes the Room Status branch, which also swaps the header icon. Both branches post
     * get_genpar2 after the menu request.
     */
    public void choose_menu() {

        if(choose.equals("MainMenu")){
            toolbar.setText("Guest Status");
            getMainMenu();
            get_genpar2();
        }else{
            toolbar.setText("Room Status");
            id_stat.setImageDrawable(getDrawable(R.drawable.door));
            getMenu();
            get_genpar2();
        }
    }

    /**
     * Posts param=enable_vc and shows the raw reply in a toast. A ResponseMessage of 1 only
     * triggers another toast; nothing is stored or changed.
     */
    public void get_genpar2(){

        String backup_URL = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        Toast.makeText(getApplicationContext(), "hello", Toast.LENGTH_SHORT).show();
        try {
            stringRequest = new StringRequest(Request.Method.POST, backup_URL, s -> {
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                try{
                    JSONObject obj = new JSONObject(s.trim());
                    JSONArray jsonArray = obj.getJSONArray("result");
                    obj = jsonArray.getJSONObject(0);
                    if(obj.getInt("ResponseMessage") == 1){
                        Toast.makeText(getApplicationContext(), "hello", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show()){
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("param", "enable_vc");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
