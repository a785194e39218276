/*
 * Lets a user pick a room type and room number, shows a month calendar of that room's booked and
 * blocked dates, and sends a date-range block request with remarks. onCreate wires the views, then
 * initialize and getRoomType start a chain of POST calls: room types fill the first spinner,
 * choosing a type loads its room numbers into the second, and choosing a room number fetches five
 * kinds of dates whose responses repaint the grid. The five date lists and the currentDate month
 * are shared state that the grid adapter reads on every cell render. Blocking runs from the
 * date-range picker to the remarks dialog to BlockRoomNum, whose result code opens UnifiedDialog.
 * The "mcode" extra decides which block status every request carries.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class BlockRoomV2 extends AppCompatActivity  {

    DBHelper dbHelper;
    TextView btnPrev;
    TextView btnNext;
    TextView txtDate;
    GridView grid;
    Date selectedDate;
    Spinner SpinRoomType;
    Spinner SpinRoomNo;
    /**
     * Shared by the getRoomType and getRoomNo responses; each overwrites it with its latest
     * "result" array before passing it on.
     */
    private JSONArray result;
    private ArrayList<String> roomType;
    private ArrayList<String> roomNo;
    /**
     * One list per date status, filled by GetDates from "date_usage" values and cleared together
     * when a room number is chosen; the adapter colours every cell whose day matches an entry.
     */
    ArrayList<Date> CheckIn;
    ArrayList<Date> Reserve;
    ArrayList<Date> ReserveC;
    ArrayList<Date> Block;
    ArrayList<Date> BlockOOS;
    /**
     * Scratch fields that the adapter reuses while comparing list entries with a cell's day, month
     * and year; they carry nothing between renders.
     */
    int tempDayC;
    int tempMonthC;
    int tempYearC;
    int tempDayR;
    int tempMonthR;
    int tempYearR;
    int tempDay;
    int tempMonth;
    int tempYear;
    int tempDayRC;
    int tempMonthRC;
    int tempYearRC;
    int blockColor;
    int CreserveColor;
    int CheckinColor;
    int ReserveColor;
    private static final String DATE_FORMAT = "MMM yyyy";
    /**
     * sdf formats the calendar title as month name and year; dateformat parses server dates
     * written as yyyy-MM-dd.
     */
    SimpleDateFormat sdf;
    SimpleDateFormat dateformat;
    /**
     * Holds only the most recently built request; every network method overwrites it just before
     * queueing.
     */
    StringRequest stringRequest;
    /**
     * Six rows of seven days, which fits any month wherever its first day falls.
     */
    private static final int DAYS_COUNT = 42;
    ProgressDialog pDialog;
    private static final String LOGTAG = "Calendar View";
    private EventHandler eventHandler = null;
    int[] monthSeason = new int[] {2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};
    /**
     * The month being shown; the arrow buttons move it, and updateCalendar works on a clone so
     * this value keeps its day of month.
     */
    private final Calendar currentDate = Calendar.getInstance();
    TextView etRemarks;
    String user = "";
    String ip = "";
    Button btnPos;
    Button btnNeg;
    Button btnNeu;
    /**
     * True when ThemeManager's current theme is 1; it picks the light or dark SimpleDialog style
     * for the remarks dialog and is read once, when the activity is built.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 1;
    Dialog.Builder builder = null;
    DialogFragment fragment;
    /**
     * Sent by BlockRoomNum as "status" and "param"; set in onCreate from the "mcode" extra.
     */
    String statusBLK;
    String statusBLK_oos;
    SmoothDateRangePickerFragment smoothDateRangePickerFragment;
    /**
     * Receives the room and date range of the last block request under the keys "roomNo" and
     * "date".
     */
    SharedPreferences sharedPref;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_room_v2);

        // Portrait is locked on every API level except 26, where the requested orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        sharedPref = getSharedPreferences("iKeepRSSP", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        String mainCode = intent.getStringExtra("mcode");

        // Only "ooo" and "oos" set the status pair; a missing or different code leaves both fields
        // null.
        if(mainCode != null)
        if (mainCode.equals("ooo")){
            statusBLK = "Blocked";
            statusBLK_oos = "mark_as_block";
        } else if (mainCode.equals("oos")) {
            statusBLK = "BlockedOOS";
            statusBLK_oos = "mark_as_block_oos";
        }

        // Non-cancelable progress shown for three seconds at most; the delayed dismiss runs
        // whether or not room types have arrived, and a failed room-type request dismisses it
        // sooner.
        pDialog = ProgressDialog.show(BlockRoomV2.this, "Please wait...", "Fetching...", false, false);
        new Handler().postDelayed(() -> pDialog.dismiss(), 3000);

        dbHelper = new DBHelper(this);
        user = dbHelper.USERS_NAME();
        roomType = new ArrayList<>();
        roomNo = new ArrayList<>();
        CheckIn = new ArrayList<>();
        Reserve = new ArrayList<>();
        ReserveC = new ArrayList<>();
        Block = new ArrayList<>();
        BlockOOS = new ArrayList<>();

        sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        btnPrev = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        btnPrev.setText(Html.fromHtml("<<"));
        btnNext.setText(Html.fromHtml(">>"));
        txtDate = findViewById(R.id.calendar_date_display);
        grid = findViewById(R.id.calendar_grid);

        // assignClickHandlers needs grid and the arrow views found above. The grid stays empty
        // until the first date response or an arrow click calls updateCalendar.
        assignClickHandlers();
        initialize();
        getRoomType();
    }

    /**
     * Posts getAllRoomTypeV2 to the API on the host from GLOBAL_IP, with the database name from
     * GLOBAL_DB, and hands the "result" array to getRoomType2. A malformed response is only
     * logged; a network error dismisses the progress dialog and shows an offline snackbar.
     */
    public void getRoomType() {
        String URLstring = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST,URLstring,
                    response -> {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            result = j.getJSONArray("result");
                            getRoomType2(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, e -> {
                pDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG)
                        .show();
            }) {
                // Volley calls getParams when it builds the POST body, so the values are read at
                // send time rather than when the request object is created.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param","getAllRoomTypeV2");

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each "room" string and binds the list to SpinRoomType; rows that fail to parse are
     * skipped. The list is not cleared first, so this expects to run once per activity, from
     * onCreate.
     */
    private void getRoomType2(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                roomType.add(json.getString("room"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(BlockRoomV2.this, R.layout.spinner_item, roomType);
        SpinRoomType.setAdapter(adapter);
    }

    /**
     * Finds the spinners and registers their listeners and the range picker; it has to run before
     * any room-type response reaches getRoomType2, which sets SpinRoomType's adapter.
     */
    public void initialize(){
        //Reference the spinners and set their listeners
        SpinRoomType = findViewById(R.id.SpinRoomType);
        SpinRoomNo = findViewById(R.id.SpinRoomNo);

        // Each room-type choice requests that type's room numbers and reveals the room-number
        // spinner.
        SpinRoomType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    getRoomNo(SpinRoomType.getSelectedItem().toString());
                    SpinRoomNo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A room-number choice empties all five date lists before requesting them again, so dates
        // of a previously chosen room are dropped. The five requests are independent; each
        // response fills only its own list and repaints, so the grid fills in as they arrive, in
        // any order.
        SpinRoomNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BlockOOS.clear();
                CheckIn.clear();
                Block.clear();
                Reserve.clear();
                ReserveC.clear();
                GetDates(SpinRoomNo.getSelectedItem().toString(), "Reservation");
                GetDates(SpinRoomNo.getSelectedItem().toString(), "ReservationC");
                GetDates(SpinRoomNo.getSelectedItem().toString(), "Blocked");
                GetDates(SpinRoomNo.getSelectedItem().toString(), "BlockedOOS");
                GetDates(SpinRoomNo.getSelectedItem().toString(), "Checked In");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                (view, yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd) -> {

                    // The picker gives zero-based months, hence the +1; CheckFormat pads month and
                    // day so both ends read yyyy-MM-dd.
                    String fromDate = yearStart + "-" + CheckFormat(monthStart + 1) + "-" + CheckFormat(dayStart);
                    String toDate = yearEnd + "-" + CheckFormat(monthEnd + 1) + "-" + CheckFormat(dayEnd);
                    // With no room number selected yet, the picked range is dropped and no remarks
                    // dialog opens.
                    if (SpinRoomNo.getSelectedItem() != null)
                        InputRemarks(SpinRoomNo.getSelectedItem().toString(), modifyDateLayout(fromDate), modifyDateLayout(toDate));
                });
    }

    /**
     * Parses the string and formats it back with the same yyyy-MM-dd pattern, so a well-formed
     * value such as the picker's output comes back unchanged.
     */
    private String modifyDateLayout(String inputDate){
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * Builds a non-cancelable remarks dialog for one room and range; only its OK and Cancel
     * buttons close it, and only OK sends the block request.
     */
    public void InputRemarks(String roomNum, String from, String to) {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(1);

                // The buttons come from the remarks_activity content view rather than the
                // builder's own action buttons, so their listeners call the builder's handlers
                // directly.
                etRemarks = dialog.findViewById(R.id.txtRemarks);
                btnPos = dialog.findViewById(R.id.btnOK);
                btnNeg = dialog.findViewById(R.id.btnCancel);
                btnNeu = dialog.findViewById(R.id.btnClear);

                etRemarks.requestFocus();

                // fragment is assigned after this builder is created but before the dialog is
                // shown, so it is set by the time a button can be clicked.
                btnPos.setOnClickListener(v -> onPositiveActionClicked(fragment));
                btnNeg.setOnClickListener(v -> onNegativeActionClicked(fragment));
                // Clear only empties the remarks field and leaves the dialog open.
                btnNeu.setOnClickListener(v -> etRemarks.setText(""));

            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The request is queued before super closes the dialog, with whatever remarks text
                // is present, empty included.
                BlockRoomNum(roomNum, from, to, etRemarks.getText().toString());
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

    /**
     * apply writes in the background, so the value is visible at once to readers of this
     * SharedPreferences instance even before it reaches disk.
     */
    public void setSelectedDate(String date) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("date", date);
        editor.apply();
    }

    public void setSelectedRoom(String roomNo) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("roomNo", roomNo);
        editor.apply();
    }

    /**
     * Saves the room and range for later navigation, then posts the block with the remarks and
     * user name. The server's first result row picks the dialog: ResponseMessage 1, 2 and 3 open
     * UnifiedDialog with the invalid-transaction, OOS-success and OOO-success request codes; any
     * other value, or a response that fails to parse, shows nothing.
     */
    private void BlockRoomNum(String selectedRoomNo, String fromDate, String toDate, String Remarks) {

        // set sharedPref for navigation
        setSelectedRoom(selectedRoomNo);
        // A one-day range is stored as the bare date; otherwise the stored text becomes "from
        // <start> to <end>".
        if (!fromDate.equals(toDate)) {
            setSelectedDate("from " + fromDate + " to " + toDate);
        } else {
            setSelectedDate(fromDate);
        }

        String URLstring = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, URLstring,
                    response -> {
                        Log.d("BlockRoomNum", response);
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            JSONArray result = j.getJSONArray("result");
                            JSONObject json = result.getJSONObject(0);
                            if(json.getInt("ResponseMessage") == 1){
                                show_dialog(UnifiedDialog.requestcodes.TRANSACTION_INVALID_ID, "JB37");
                            }else if(json.getInt("ResponseMessage") == 2){
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_OOS_ID, "JB38");
                            }else if(json.getInt("ResponseMessage") == 3){
                                show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_MARK_OOO_ID, "JB40");
                            }
                        } catch (JSONException ignored) {

                        }
                    }, e -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG)
                    .show()) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("roomNo", selectedRoomNo);
                    params.put("fromDate", fromDate);
                    params.put("toDate", toDate);
                    params.put("ip_add", ip);
                    params.put("user", user);
                    params.put("remarks", Remarks);
                    // statusBLK_oos selects the server action and statusBLK the status, both fixed
                    // in onCreate by the "mcode" extra.
                    params.put("param", statusBLK_oos);
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("status", statusBLK);

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads to two digits for date strings: 3 gives "03", 9 gives "09", and 10 or more passes
     * through unchanged.
     */
    public String CheckFormat(int num){
        if(num <= 9){
            return "0" + num;
        }else{
            return String.valueOf(num);
        }
    }

    /**
     * Posts getRoomNoV2 for the given type name and passes the "result" array to getRoomNo2; parse
     * errors are logged and network errors show the offline snackbar.
     */
    public void getRoomNo(String RoomType) {
        String URLstring = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST,URLstring,
                    response -> {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            result = j.getJSONArray("result");
                            getRoomNo2(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, e -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG)
                    .show()) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("room_type", RoomType);
                    params.put("param","getRoomNoV2");
                    params.put("db", dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the list first because it runs on every room-type change, then binds a new adapter so
     * SpinRoomNo lists only rooms of the current type.
     */
    private void getRoomNo2(JSONArray jsonArray) {
        roomNo.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                roomNo.add(json.getString("roomNo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpinRoomNo.setAdapter(new ArrayAdapter<>(BlockRoomV2.this, R.layout.spinner_item, roomNo));
    }

    /**
     * Builds the 42 day cells for currentDate's month, starting at the Sunday on or before the
     * 1st. If the 1st falls on a Wednesday, DAY_OF_WEEK is 4, so three days of the previous month
     * come first and the grid spans six whole weeks.
     */
    public void updateCalendar(HashSet<Date> events) {
        ArrayList<Date> cells = new ArrayList<>();
        Calendar calendar = (Calendar)currentDate.clone();
        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday as 1, so subtracting 1 gives the column index in a Sunday-first
        // week.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // move calendar to beginning calendar in the calendar grid
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);
        // fill cells
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // update grid
        grid.setAdapter(new CalendarAdapter(getApplicationContext(), cells, events));
        // update title
        txtDate.setText(sdf.format(currentDate.getTime()));
        // getView compares each cell's month and year with selectedDate to grey out days outside
        // the shown month, so this must be set before the cells draw.
        selectedDate = currentDate.getTime();
    }

    /**
     * Used by the arrows and every network response; no event days are passed, so the adapter's
     * eventDays is null.
     */
    public void updateCalendar() {
        updateCalendar(null);
    }

    /**
     * Takes a View so it can serve as a layout click handler; the range picker is a framework
     * fragment, so it is shown with getFragmentManager rather than the support manager.
     */
    public void BlockRoom(View v){
        smoothDateRangePickerFragment.show(getFragmentManager(), "smoothDateRangePicker");
    }

    /**
     * Closes the activity without sending anything.
     */
    public void Cancel(View v){
        finish();
    }

    /**
     * Renders each Date cell as a TextView and colours it from the activity's five date lists.
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        private final LayoutInflater inflater;
        private final HashSet<Date> eventDays;
        public CalendarAdapter(final Context context, final ArrayList<Date> days, final HashSet<Date> eventDays) {
            super(context, R.layout.control_calendar_day, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            final Date date = getItem(position);
            // The Date getters give the day of month, a zero-based month and years since 1900;
            // every comparison below uses the same getters on both sides, so matches stay
            // consistent.
            int day = date.getDate();
            int month = date.getMonth();
            int year = date.getYear();
            final Date today = new Date();

            // inflate item if it does not exist yet
            if (view == null)
                view = inflater.inflate(R.layout.control_calendar_day, parent, false);
            // Cell views are recycled, so the background is reset before any colour is applied;
            // otherwise a reused cell would keep the previous date's colour.
            view.setBackgroundResource(0);
            // look for a matching event day; no marking is applied
            if (eventDays != null) {
                for (Date startDate : eventDays) {
                    if (startDate.getDate() == day && startDate.getMonth() == month && startDate.getYear() == year) {
                        break;
                    }
                }
            }

            final TextView textView = (TextView) view;
            // Typeface and text colour are reset for the same reason; then days outside the shown
            // month turn grey, and today, when inside it, turns bold green.
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(Color.BLACK);
            if (month != selectedDate.getMonth() || year != selectedDate.getYear()) {
                textView.setTextColor(Color.GRAY);
            } else if (day == today.getDate() && month == today.getMonth() && year == today.getYear()) {
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(Color.GREEN);
            }

            textView.setText(String.valueOf(date.getDate()));

            // The loops run in a fixed order and later matches overwrite earlier ones, so a day in
            // several lists shows the last: BlockOOS over Block over ReserveC over Reserve over
            // CheckIn. Block and Reserve share a background; Block also turns the text blue.
            for(int i = 0; i < CheckIn.size(); i++){
                tempDayC = CheckIn.get(i).getDate();
                tempMonthC = CheckIn.get(i).getMonth();
                tempYearC = CheckIn.get(i).getYear();
                if (tempDayC == day && tempMonthC == month && tempYearC == year){
                    view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }
            for(int i = 0; i < Reserve.size(); i++){
                tempDayR = Reserve.get(i).getDate();
                tempMonthR = Reserve.get(i).getMonth();
                tempYearR = Reserve.get(i).getYear();
                if (tempDayR == day && tempMonthR == month && tempYearR == year){
                    view.setBackgroundColor(getResources().getColor(R.color.subdeudyellow));
                }
            }
            for(int i = 0; i < ReserveC.size(); i++){
                tempDayRC = ReserveC.get(i).getDate();
                tempMonthRC = ReserveC.get(i).getMonth();
                tempYearRC = ReserveC.get(i).getYear();
                if (tempDayRC == day && tempMonthRC == month && tempYearRC == year){
                    view.setBackgroundColor(getResources().getColor(R.color.green));
                }
            }

            for(int i = 0; i < Block.size(); i++){
                tempDay = Block.get(i).getDate();
                tempMonth = Block.get(i).getMonth();
                tempYear = Block.get(i).getYear();
                if (tempDay == day && tempMonth == month && tempYear == year){
                    view.setBackgroundColor(getResources().getColor(R.color.subdeudyellow));
                    textView.setTextColor(getResources().getColor(R.color.bluer));
                }
            }

            for(int i = 0; i < BlockOOS.size(); i++){
                tempDay = BlockOOS.get(i).getDate();
                tempMonth = BlockOOS.get(i).getMonth();
                tempYear = BlockOOS.get(i).getYear();
                if (tempDay == day && tempMonth == month && tempYear == year){
                    // Out-of-service blocks end as dark grey with white text, overriding every
                    // earlier colour for that day.
                    view.setBackgroundColor(getResources().getColor(R.color.darkgray));
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
            }
            return view;
        }
    }

    /**
     * The arrows move currentDate by a whole month and rebuild the grid; Calendar.add clamps the
     * day to the new month's length.
     */
    private void assignClickHandlers(){
        btnNext.setOnClickListener(v -> {
            currentDate.add(Calendar.MONTH, 1);
            updateCalendar();
        });

        btnPrev.setOnClickListener(v -> {
            currentDate.add(Calendar.MONTH, -1);
            updateCalendar();
        });

        // With no handler set the long press returns false and stays unconsumed; otherwise the
        // pressed cell's Date goes to the handler.
        grid.setOnItemLongClickListener((view, cell, position, id) -> {
            if (eventHandler == null)
                return false;
            eventHandler.onDayLongPress((Date)view.getItemAtPosition(position));
            return true;
        });
    }

    /**
     * Callback for long-pressed calendar days, registered through setEventHandler.
     */
    public interface EventHandler {
        void onDayLongPress(Date date);
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Posts getDatesNotAvailableV2 with the room and a status label, parses each "date_usage" as
     * yyyy-MM-dd and appends it to the list matching that label. Any failure while reading the
     * response is logged, and the calendar still repaints with whatever was added.
     */
    private void GetDates(String roomNo, String stats){
        String URLstring = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, URLstring,
                    response -> {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            JSONArray result = j.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                try {
                                    JSONObject json = result.getJSONObject(i);
                                    // A ParseException is not caught by the inner block; it
                                    // reaches the outer catch, which skips the remaining rows of
                                    // this response.
                                    Date bookingDate = dateformat.parse(json.getString("date_usage"));
                                    // The label is compared with each list's name in turn; a label
                                    // matching none adds nothing.
                                    if(stats.equals("Checked In")){
                                        CheckIn.add(bookingDate);
                                    }

                                    if(stats.equals("Reservation")){
                                        Reserve.add(bookingDate);
                                    }

                                    if(stats.equals("ReservationC")){
                                        ReserveC.add(bookingDate);
                                    }

                                    if(stats.equals("Blocked")){
                                        Block.add(bookingDate);
                                    }

                                    if(stats.equals("BlockedOOS")){
                                        BlockOOS.add(bookingDate);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateCalendar();
                    }, e -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG)
                    .show()) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("roomNo", roomNo);
                    params.put("remark", stats);
                    params.put("param", "getDatesNotAvailableV2");
                    params.put("db", dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts get_color and stores the integer "content" of rows named Blocked, Confirmed
     * Reservation, Occupied and Reservation Background into the matching colour fields, then
     * repaints. Rows with other names are ignored.
     */
    private void GetColor(){
        String URLstring = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, URLstring,
                    response -> {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            JSONArray result = j.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                try {
                                    JSONObject json = result.getJSONObject(i);
                                    if(json.getString("param").equals("Blocked")){
                                        blockColor = json.getInt("content");
                                    }

                                    if(json.getString("param").equals("Confirmed Reservation")){
                                        CreserveColor = json.getInt("content");
                                    }

                                    if(json.getString("param").equals("Occupied")){
                                        CheckinColor = json.getInt("content");
                                    }

                                    if(json.getString("param").equals("Reservation Background")){
                                        ReserveColor = json.getInt("content");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateCalendar();
                    }, e -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG)
                    .show()) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "get_color");

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts UnifiedDialog with the code string as its "code" extra; the type doubles as the
     * request code, and onActivityResult only calls the superclass on return.
     */
    public void show_dialog(int type, String s){
        Intent intent = new Intent(BlockRoomV2.this, UnifiedDialog.class);
        intent.putExtra("code", s);
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
