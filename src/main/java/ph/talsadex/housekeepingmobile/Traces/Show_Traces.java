/*
 * Lists trace records for a date range, filtered by department and by an All, Resolved or
 * Unresolved radio choice. On creation it posts a getDepartment request, and the reply fills the
 * spinner and spinnerMap and then calls refresh. After that, spinner picks, CheckBtn, the range
 * picker and the one-day steps all lead to refreshData. refreshData reads the checked radio label
 * and calls getData, which posts the range, status and department id, rebuilds listDirectories
 * from the reply and hands it to a fresh Traces_Adapter. fromDate and toDate are the shared range,
 * kept as year-month-day text joined by hyphens.
 */
package ph.talsadex.housekeepingmobile.Traces;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class Show_Traces extends AppCompatActivity{
    String ip ;
    RadioButton radioButton;
    StringRequest stringRequest;
    private ArrayList<Traces_Direct> listDirectories;
    RecyclerView recycle_id;
    RadioGroup radioGroup;
    String param;
    String URL_SPCL;
    private Button mDisplayDate;
    TextView txtNoData;
    /**
     * Ends of the queried range in yyyy-MM-dd form, sent as strDte and endDte; both start as
     * today.
     */
    String fromDate, toDate;
    private DatePickerDialog.OnDateSetListener mDateSetListener,mDateSetListener2;
    SmoothDateRangePickerFragment smoothDateRangePickerFragment;

    Spinner spinner;
    /**
     * Maps a spinner position to the department id from getDepartment; getData looks the id up by
     * the current selection.
     */
    HashMap<Integer, String> spinnerMap;
    DBHelper dbHelper;
    Dialog.Builder builder = null;
    /**
     * Read once, when the activity object is constructed, so dialogs built later use the theme
     * that was current at that moment.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__traces);

        txtNoData = findViewById(R.id.txtNoData1);
        radioGroup = findViewById(R.id.rd_group);
        mDisplayDate= findViewById(R.id.tv_from);
        spinner= findViewById(R.id.spinner);
        spinnerMap=new HashMap<>();
        dbHelper=new DBHelper(this);
        // The department request is asynchronous and Volley delivers its reply on the main thread
        // after onCreate returns, so the fields assigned below are already set when that reply
        // calls refresh.
        getDepartment();
        recycle_id = findViewById(R.id.rv_traces);
        listDirectories = new ArrayList<>();
        // Endpoint for getData, built once from the host stored by DBHelper, so a later host
        // change is not picked up by this activity instance.
        URL_SPCL  = "http://"+ dbHelper.GLOBAL_IP(); URL_SPCL += "/hk_mobile/api/API.php";

        // Both ends default to today, giving a one-day range until the user changes it.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        fromDate = sdf.format(date);
        toDate = sdf.format(date);

        param ="getAlltraces";


        // Each department selection reloads the list for the current range and status.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }
    /**
     * Click handler taking a View, in the form used by layout onClick attributes; it resends the
     * query with the current dates, status and department and leaves the date label alone.
     */
    public void CheckBtn(View view){

        refreshData();
    }
    /**
     * Posts param getDepartment with the database name, fills spinnerMap and the spinner from the
     * result array, and then calls refresh, so the first list query is sent with a department
     * selected.
     */
    public void getDepartment(){

        String url = "http://"+ dbHelper.GLOBAL_IP(); url += "/hk_mobile/api/API.php";

        try {
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject tblText = new JSONObject(response);
                        JSONArray heroArray = tblText.getJSONArray("result");
                        JSONObject hero = heroArray.getJSONObject(0);
                        String spinString[];
                        spinString = new String[heroArray.length()];
                        // Index i is used both as the spinnerMap key and as the spinner position,
                        // so getData's lookup by selected position matches the name the user sees.
                        for (int i = 0; i < heroArray.length();  i++) {
                            // A failing element is logged and the loop moves on to the next one.
                            try {
                                JSONObject hero2 = heroArray.getJSONObject(i);

                                spinnerMap.put(i, hero2.getString("id"));
                                spinString[i] = hero2.getString("name");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter adapter3 = new ArrayAdapter(getApplicationContext(),R.layout.spinner_item2, spinString);
                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter3);




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // refresh sits outside the try, so the date label is set and a trace query is
                    // sent even when parsing the departments failed.
                    refresh();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or server error only shows a snackbar, and no trace query is
                    // sent from here.
                    Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params2 = new HashMap<>();

                    // db tells the API which database to use; the value comes from DBHelper.
                    params2.put("db", dbHelper.GLOBAL_DB());
                    params2.put("param","getDepartment");
                    return params2;
                }

            };
            // Queued on the app-wide Volley queue held by App.
            App.getInstance().addToRequestQueue(stringRequest);

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the checked radio button's label into the status sent as param1: All, Resolved and
     * Unresolved become all, resolved and unresolved, and any other label sends no request.
     */
    public void refreshData(){
        // The branch is chosen from the button's text, not its id, so the labels in the layout
        // must match these strings exactly.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        radioButton = findViewById(selectedId);
        String buttonString = radioButton.getText().toString();

        if (buttonString.equals("All")){
        param ="all";
            getData(fromDate, toDate, "all");
        }
       else if (buttonString.equals("Resolved")) {
            // The no-data notice is hidden before the request, and getData's reply sets it again
            // from the response.
            txtNoData.setVisibility(View.GONE);
            param ="resolved";
            getData(fromDate, toDate, "resolved");

        }
       else if (buttonString.equals("Unresolved")) {
            txtNoData.setVisibility(View.GONE);
            param ="unresolved";
            getData(fromDate, toDate, "unresolved");

        }
    }


    /**
     * Turns yyyy-MM-dd text into the dd MMM, yyyy display form: the day and year keep their
     * digits, and the month becomes its short name in the default locale.
     */
    private String modifyDateLayout(String inputDate){
        Log.d("inputDate",inputDate);
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("dd MMM, yyyy",Locale.getDefault()).format(date);
    }
    /**
     * Opens the range picker; on a choice, both ends are rebuilt as yyyy-MM-dd, the label shows
     * the new range and the list reloads.
     */
    public void SelectDate(View view){

        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                (view1, yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd) -> {
                    // One is added to each reported month before CheckFormat pads it, so 0 becomes
                    // 01 and 11 becomes 12.
                    fromDate = yearStart +"-"+  CheckFormat((monthStart+1))+"-"+CheckFormat(dayStart);
                    toDate = yearEnd+"-"+CheckFormat((monthEnd+1))+"-"+CheckFormat(dayEnd);
                    try {

                        String formattedDate2 = modifyDateLayout(fromDate) + " - " +modifyDateLayout(toDate);
                        mDisplayDate.setText(formattedDate2);
                        // Calls refreshData directly because the label has just been set here;
                        // refresh would set it again.
                        refreshData();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        smoothDateRangePickerFragment.show(getFragmentManager(), "smoothDateRangePicker");



    }




    /**
     * Posts the trace query and rebuilds the list from the reply. start and end are yyyy-MM-dd
     * bounds and param is the status word; inside getParams, param means this argument, not the
     * activity field of the same name.
     */
    public void getData(String start, String end, String param) {

        // The department id is read when the request is built, so changing the spinner while the
        // request is in flight does not change what it sends.
        String DeptID = spinnerMap.get(spinner.getSelectedItemPosition());
        StringRequest request = new StringRequest(Request.Method.POST, URL_SPCL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("qry", response);
                // The list is emptied before parsing, so after any reply it never keeps rows from
                // an earlier query.
                listDirectories.clear();
                try {
                    JSONObject tblText = new JSONObject(response);
                    JSONArray heroArray = tblText.getJSONArray("result");


                    // The first element's ResponseMessage is the status flag: 1 means the array
                    // holds trace rows, and any other value shows the no-data notice and leaves
                    // the list empty.
                    JSONObject hero = heroArray.getJSONObject(0);
                    int res = hero.getInt("ResponseMessage");
                    txtNoData.setVisibility(res == 1 ? View.GONE : View.VISIBLE);
                    if (res == 1) {

                        // Every element is read as a trace row, the first one included, so the
                        // first element carries both the flag and row fields.
                        for (int i = 0; i < heroArray.length(); i++) {
                            Traces_Direct directories = new Traces_Direct();
                            // If a field is missing, filling stops at that field, but the row is
                            // still added and its remaining fields stay null.
                            try {


                                JSONObject hero2 = heroArray.getJSONObject(i);


                                directories.setTraces_fname(hero2.getString("f_name"));
                                directories.setTraces_lname(hero2.getString("l_name"));

                                directories.setTraces_Date(hero2.getString("date_usage"));

                                directories.setTraces_Message(hero2.getString("message"));

                                directories.setTraces_rno(hero2.getString("rno"));

                                directories.setTraces_resolvedby(hero2.getString("resolvedBy"));
                                directories.setTraces_timeresolved(hero2.getString("timeresolved"));
                                directories.setTraces_timetoresolved(hero2.getString("timetoresolved"));
                                directories.setTrc_conn_rooms(hero2.getString("conn_room"));




                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listDirectories.add(directories);
                        }
                    }
                    // A new adapter is created for each reply instead of notifying the existing
                    // one.
                    initRecyclerView();
                }catch (JSONException e){
                    // A reply that cannot be parsed, or that has no result array, shows the
                    // no-data notice over an empty list.
                    txtNoData.setVisibility(View.VISIBLE);
                    initRecyclerView();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors leave the current list and notice unchanged and only show a snackbar.
                Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters

                Map<String, String> params = new HashMap<String, String>();
                // param picks the API action, and param1 carries the status filter.
                params.put("param","getAllTraces");
                params.put("param1", param);
                params.put("strDte", start);
                params.put("endDte", end);
                params.put("deptID",DeptID);
                params.put("db", dbHelper.GLOBAL_DB());


                return params;
            }

        };

        RequestQueue requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(request);

    }


    /**
     * Attaches a new adapter and layout manager over listDirectories; the adapter also gets this
     * activity so that rows can open DialogMessageV2.
     */
    private void initRecyclerView(){

        Traces_Adapter adapter2 = new Traces_Adapter( this,listDirectories,Show_Traces.this);
        recycle_id.setAdapter(adapter2);
        recycle_id.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * Shows a message dialog with the given title and text, styled for light or dark from
     * isLightTheme. It is full width and wraps its height, and it is marked not cancelable, which
     * leaves OK as the way to close it.
     */
    public void DialogMessageV2(String tit, String ms) {

        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }
        };
        ((SimpleDialog.Builder) builder).message(ms);
        ((SimpleDialog.Builder) builder).title(tit);
        ((SimpleDialog.Builder) builder).positiveAction("OK");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);

        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Pads a number to two digits for date text: 3 gives 03 and 12 gives 12. Any value of 9 or
     * less gets one leading zero, so 0 gives 00.
     */
    public String CheckFormat(int num){
        if (num <=9){
            return "0"+num;
        }
        else
            return String.valueOf(num);
    }

    /**
     * Widens the range by moving only its end one day later, then reloads; the start stays where
     * it was.
     */
    public void nextDate(View view){
        toDate = modDate(toDate,1);
        refresh();
    }

    /**
     * Writes the current range onto the date button and reloads the list; this is used after
     * fromDate or toDate change outside the picker.
     */
    public void refresh(){
        String  formattedDate2 = modifyDateLayout(fromDate) + " - " +modifyDateLayout(toDate);
        mDisplayDate.setText(formattedDate2);
        refreshData();
    }
    /**
     * Widens the range by moving only its start one day earlier, so a range with both ends on the
     * same day grows to two days.
     */
    public void prevDate(View view){
        fromDate = modDate(fromDate,-1);
        refresh();
    }

    /**
     * Returns dateString shifted by a days, in the same yyyy-MM-dd form. Calendar carries over
     * month and year ends, so the last day of a month plus 1 gives the first of the next, and a
     * negative a steps backwards.
     */
    public String modDate(String dateString, int a){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(Objects.requireNonNull(format.parse(dateString)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // add a days
        cal.add(Calendar.DATE, a);

        return (format.format(cal.getTime()));
    }

}
