/*
 * Lets staff file a trace: a remark tied to a department, a date range, a time and a room or
 * common area, posted to the HTTP API, with optional photos from the camera or gallery that are
 * saved to internal storage and uploaded to Amplify S3 storage. On start, Volley requests fill the
 * department and location spinners, and in via_rno mode the room-type spinner; each room-type
 * selection then fetches its room numbers. Every saved picture adds a storage key to fileKeys, and
 * after the trace POST returns its id, an engineering trace posts one insertAWS request per key.
 * Images can be paged, rotated, previewed and drawn on in a PaintView, and a saved drawing
 * overwrites the stored file and is uploaded again. Amplify is configured in onResume, so it is
 * set up before any user-started upload.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.photoEdit.PaintView;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class CreateTrace extends AppCompatActivity {

    /**
     * Today's date as yyyy/MM/dd, set once in onCreate; SelectDate rejects any range whose start
     * is before it.
     */
    String cprDate;
    EditText txtMessage, StrURL;
    LinearLayout LineCommonArea, Line_attach, LineTime, LineLocChoice, LineProgressBar, LineNext, Linenofolio, LineScribBtn, LinePreviewImage, Lineroomnum, Lineroomtype, LineScribble, LinePreview;
    Button Savebtn;
    /**
     * fromDate and toDate hold yyyy/MM/dd strings sent as dateFrom and dateTo, and both start as
     * today; rno comes from the launching intent or, when that has no rno extra, is chosen from
     * the spinners in SaveTrace.
     */
    String fromDate, toDate, rno;
    Spinner spinner, spinnerRN, spinnerRT, spinnerCA;
    RadioGroup radiogroup_ct;
    RadioButton radio_room, radio_commonareas;
    TimePicker timePicker;
    int hour;
    /**
     * URIs of the gallery picks in the order they were chosen; position indexes into this list for
     * next, previous and the image switcher.
     */
    ArrayList<Uri> mArrayUri;
    /**
     * Net zoom level of ll: zoom-in subtracts one and zoom-out adds one, so it never rises above
     * zero and zoom-out works only after a zoom-in.
     */
    int counter = 0;

    ByteArrayOutputStream byteArrayOutputStream;
    StringRequest stringRequest;

    DBHelper dbHelper;

    TextView timerId, Tv_notes, hidden_propid, hidden_url;
    ImageView selectedImage;
    SharedPreferences sharedPref;

    /**
     * Each map goes from a spinner position to a server value: department id, room type and room
     * id. They are filled in the same loop that builds the spinner labels, so a position picks the
     * matching row.
     */
    HashMap<Integer, String> spinnerMap, spinnerMapRT, spinnerMapRN;
    List<String> list, listRT, listRN, listCA, listCAacr;

    TextView mDisplayDate;
    SmoothDateRangePickerFragment smoothDateRangePickerFragment;
    SimpleDialog.Builder builder;

    ImageSwitcher imageView;

    /**
     * Storage keys of every upload started in this screen, in upload order; setTrace links each
     * one to the new trace id.
     */
    ArrayList<String> fileKeys;

    /**
     * Absolute path of the file created for the last camera capture, read back when the camera
     * result arrives.
     */
    String currentPhotoPath;
    File f;

    Button btnNext, btnDraw;

    Boolean isLightTheme = true;
    /**
     * True while the department spinner shows "Engineering"; it decides whether SaveTrace may use
     * a common-area acronym and whether setTrace links uploaded files.
     */
    Boolean isEngr = false;
    String Prop_id = "propid", keyimg;

    /**
     * Request code for the gallery chooser, and the index of the image currently shown in the
     * switcher and used for drawing.
     */
    int PICK_IMAGE_MULTIPLE = 134, position = 0;

    public static final int CAMERA_PERM_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 102;
    public static final int GALLERY_REQUEST_CODE = 105;

    /**
     * isCommonArea is true when the common-areas radio button is checked. viaRoom holds the
     * intent's Trace_type and is compared to "via_rno" to decide whether room-number and location
     * controls are shown.
     */
    boolean imagepreview = false, isCommonArea = false;
    String viaRoom = "";

    FrameLayout fl;
    float dx, dy;
    PaintView paintView;
    /**
     * Static fields are shared by all instances of this activity; tempBitMap holds the last bitmap
     * scaled to screen width by setImage.
     */
    public static Bitmap tempBitMap, tempBitMap2;
    public static Boolean EnableDraw1 = false;
    public static float sx, sy, mx, my;
    float rotate = 0f;
    float rotateScrib = 0f;
    DisplayMetrics metrics;
    public static AbsoluteLayout ll;
    View.DragShadowBuilder shadowBuilder;
    public static boolean move = true;
    ZoomControls zoomControls;

    /**
     * Decoded bitmaps of the pictures taken or picked, appended in the same order as each capture
     * or pick; openDraw reads the entry at position.
     */
    ArrayList<Bitmap> bitmapsArrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initDrawing and initialize, because both look up views
        // with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_trace);

        dbHelper = new DBHelper(this);
        // initDrawing runs first so the zoom controls and paint view exist before initialize fires
        // its network requests.
        initDrawing();
        initialize();

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        String strDate = dateFormat.format(date);
        mDisplayDate.setText(strDate);

        // fromDate, toDate and cprDate all use the yyyy/MM/dd form that SelectDate parses and the
        // API receives.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        fromDate = formatter.format(date);
        cprDate = formatter.format(date);
        toDate = formatter.format(date);

        int hour = date.getHours();
        int minute = date.getMinutes();

        // Converts the current 24-hour time to a 12-hour label. For 13:05, hour becomes 1 and
        // minutes become "05", giving "1:05 PM"; for 12:30, hour drops to 0 and is raised back to
        // 12, giving "12:30 PM"; 9:07 stays "9:07 AM".
        String formattedMins = (minute < 10) ? "0" + minute : "" + minute;
        String amPm = "";

        if (hour >= 12) {
            amPm = "PM";
            hour -= 12;
            if (hour == 0) {
                hour += 12;
            }
            String formattedTime = Integer.toString(hour) + ":" + formattedMins + " " + amPm;
            timerId.setText(formattedTime);
        } else {
            amPm = "AM";
            String formattedTime = Integer.toString(hour) + ":" + formattedMins + " " + amPm;
            timerId.setText(formattedTime);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Engineering shows the attachment row, and in via_rno mode also the folio and
                // location-choice rows. Any other department hides attachments and the common-area
                // picker, restores the room rows and clears isEngr.
                if (spinner.getSelectedItem().toString().equals("Engineering")) {
                    if (viaRoom.equals("via_rno")) {
                        Linenofolio.setVisibility(View.VISIBLE);
                        LineLocChoice.setVisibility(View.VISIBLE);
                        Line_attach.setVisibility(View.VISIBLE);
                        isEngr = true;
                    }else{
                        Line_attach.setVisibility(View.VISIBLE);
                        isEngr = true;
                    }
                } else {
                    Line_attach.setVisibility(View.GONE);
                    LineLocChoice.setVisibility(View.GONE);
                    LineCommonArea.setVisibility(View.GONE);
                    Lineroomnum.setVisibility(View.VISIBLE);
                    Lineroomtype.setVisibility(View.VISIBLE);
                    isEngr = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerRT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the chosen room type's label to the server, so the room-number spinner
                // always lists rooms of the type currently selected. This also fires when
                // getroomType first sets the adapter and the spinner selects position 0.
                getroomNum(spinnerRT.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        metrics = new DisplayMetrics();

        // The ImageSwitcher needs a factory for the ImageViews it swaps between; without it,
        // setImageURI has no view to draw into.
        imageView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new ImageView(getApplicationContext());
            }
        });

        // The room choice shows the folio, room-type and room-number rows, while common areas
        // shows the location spinner and hides the room rows. The isCommonArea flag set here
        // decides, with isEngr, where SaveTrace takes rno from.
        radiogroup_ct.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == radio_room.getId()) {
                Log.e("radio", "room");
                Linenofolio.setVisibility(View.VISIBLE);
                LineCommonArea.setVisibility(View.INVISIBLE);
                Lineroomnum.setVisibility(View.VISIBLE);
                Lineroomtype.setVisibility(View.VISIBLE);
                isCommonArea = false;

            } else {
                Log.e("radio", "commonareas");
                LineCommonArea.setVisibility(View.VISIBLE);
                Lineroomnum.setVisibility(View.GONE);
                Lineroomtype.setVisibility(View.GONE);
                isCommonArea = true;
            }
        });
    }

    private void initialize() {
        Intent intent = getIntent();
        // Trace_type is read without a null check and compared with equals further down, so the
        // activity expects callers to always pass it.
        viaRoom = intent.getStringExtra("Trace_type");

        // Shared preferences read by getGenPar; an unknown key returns an empty string.
        sharedPref = getSharedPreferences("iKeepRSSP", Context.MODE_PRIVATE);

        Tv_notes = findViewById(R.id.Tv_notes);
        Line_attach = findViewById(R.id.Line_attach);

        txtMessage = findViewById(R.id.ETMessage);
        spinner = findViewById(R.id.spinner);
        spinnerRT = findViewById(R.id.spinner_roomtype);
        spinnerRN = findViewById(R.id.spinner_roomnum);
        spinnerCA = findViewById(R.id.spinnerCA);
        timePicker = findViewById(R.id.timePicker);
        LineTime = findViewById(R.id.LineTime);
        mDisplayDate = findViewById(R.id.tv_ctdate);

        rno = getIntent().getStringExtra("rno");

        spinnerMap = new HashMap<>();
        spinnerMapRT = new HashMap<>();
        spinnerMapRN = new HashMap<>();
        timerId = findViewById(R.id.tv_timer);
        selectedImage = findViewById(R.id.selectedImage);
        hidden_propid = findViewById(R.id.hidden_propid);
        hidden_url = findViewById(R.id.hidden_url);
        LinePreview = findViewById(R.id.LinePreview);
        LinePreviewImage = findViewById(R.id.LinePreviewImage);

        LineProgressBar = findViewById(R.id.LineProgressBar);

        Lineroomnum = findViewById(R.id.Lineroomnum);
        Linenofolio = findViewById(R.id.Linenofolio);
        LineLocChoice = findViewById(R.id.LineLocChoice);
        LineCommonArea = findViewById(R.id.LineCommonArea);

        Lineroomtype = findViewById(R.id.Lineroomtype);
        LineScribble = findViewById(R.id.LineScribble);
        LineScribBtn = findViewById(R.id.LineScribBtn);
        imageView = findViewById(R.id.imageswitch);

        mArrayUri = new ArrayList<Uri>();
        fileKeys = new ArrayList<String>();
        radiogroup_ct = findViewById(R.id.radiogroup_ct);
        radio_room = findViewById(R.id.radio_room);
        radio_commonareas = findViewById(R.id.radio_commonareas);
        btnDraw = findViewById(R.id.btnDraw);

        bitmapsArrList = new ArrayList<Bitmap>();

        // Creates the private folder that createDirectoryAndSaveFile and uploadFile read and write
        // images in.
        boolean hasFile = new File(getFilesDir() + "/XeniaMobFiles").exists();
        if (!hasFile) {
            File dir = new File(getFilesDir() + "/XeniaMobFiles/");
            dir.mkdirs();
        }

        // Both requests run asynchronously; their spinners stay empty until the responses arrive.
        getDepartment();
        getLocation();

        // Only via_rno mode loads room types, and that in turn loads room numbers through the
        // spinnerRT listener.
        if (viaRoom.equals("via_rno")) {
            Log.e("hasNoRoom", viaRoom);
            Linenofolio.setVisibility(View.VISIBLE);
            getroomType();
        }
    }

    /**
     * Returns the saved preference for strKey, or an empty string when none is stored.
     */
    public String getGenPar(String strKey) {
        return sharedPref.getString(strKey, "");
    }

    /**
     * Click handler for the save button. It refuses an empty remark, otherwise gathers the
     * department id, the picker time, the optional folio and guestID extras, and the room or area
     * code, then hands them to setTrace.
     */
    public void SaveTrace(View view) {
        Intent intent = getIntent();
        String strMessage = txtMessage.getText().toString().trim();

        if (strMessage.isEmpty()) {
            Toast.makeText(this, "Remarks is required", Toast.LENGTH_SHORT).show();
        } else {
            LineProgressBar.setVisibility(View.VISIBLE);
            // Looks up the server id by spinner position, so the department list must have loaded;
            // before that the map has no entry and the result is null.
            String DeptID = spinnerMap.get(spinner.getSelectedItemPosition());
            // The time is sent unpadded in 24-hour form, for example 9 and 5 give "9:5:00".
            String time = timePicker.getHour() + ":" + timePicker.getMinute() + ":00";
            String folio = "";
            if (intent.hasExtra("folio")) {
                folio = intent.getStringExtra("folio");
            }
            String guestID = "";
            if (intent.hasExtra("guestID")) {
                guestID = getIntent().getStringExtra("guestID");
            }
            String trace_type = getIntent().getStringExtra("Trace_type");
            // An rno extra from the intent always wins. Otherwise an engineering trace on a common
            // area sends the area acronym at the chosen location position, and every other case
            // sends the visible room number text.
            if (!intent.hasExtra("rno")) rno = isEngr && isCommonArea ? listCAacr.get(spinnerCA.getSelectedItemPosition()) : spinnerRN.getSelectedItem().toString();
            if (trace_type != null) {
                // Only via_room and via_rno trace types are posted; any other type leaves the
                // progress bar shown with no request made.
                if (trace_type.equals("via_room") || trace_type.equals("via_rno")) {
                    setTrace(strMessage, DeptID, time, folio, guestID, trace_type);
                }
            }


        }

    }

    /**
     * Posts the trace with param setTrace. On success, the trimmed response body is used as the
     * new trace id; for engineering traces, every key in fileKeys is linked to it through
     * insertAWS before the success dialog opens. A network error hides the progress bar and shows
     * an offline snackbar.
     */
    private void setTrace(final String strMessage, final String DeptID, final String time, final String folio, final String guestID, final String trace_type) {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                if (isEngr) {
                    if (fileKeys != null) {
                        LineProgressBar.setVisibility(View.VISIBLE);
                        // The insertAWS calls only queue requests, so the progress bar is hidden
                        // and the dialog shown without waiting for them to finish.
                        for (int i = 0; i < fileKeys.size(); i++) {
                            insertAWS(fileKeys.get(i), response.trim());
                        }
                        LineProgressBar.setVisibility(View.GONE);
                        show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_CREATED_TRC_ID, "JB5");
                    }else{
                        show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_CREATED_TRC_ID, "JB5");
                        LineProgressBar.setVisibility(View.GONE);
                    }
                }else{
                    show_dialog(UnifiedDialog.requestcodes.SUCCESSFUL_CREATED_TRC_ID, "JB5");
                    LineProgressBar.setVisibility(View.GONE);
                }
            },
                    error -> {
                        Log.e("onErrorResponse", String.valueOf(error.getMessage()));
                        LineProgressBar.setVisibility(View.GONE);
                        Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_SHORT).show();
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("deptID", DeptID);
                    params.put("message", strMessage);
                    params.put("dateFrom", fromDate);
                    params.put("dateTo", toDate);
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "setTrace");
                    params.put("user", dbHelper.USERS_NAME());
                    params.put("taskTime", time);
                    params.put("folio", folio);
                    params.put("guestID", guestID);
                    params.put("trace_type", trace_type);
                    params.put("rno", rno);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            DialogMessageV2("error", e.getMessage());
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK button finishes the activity, so any error reported
     * here ends the screen.
     */
    public void DialogMessageV2(String title, String message) {
        builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                finish();
                super.onPositiveActionClicked(fragment);
            }
        }.message(message);

        builder.title(title);
        builder.positiveAction("OK");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Zero-pads one-digit values: 7 gives "07", 10 gives "10".
     */
    public String CheckFormat(int value) {
        return value <= 9 ? "0" + value : String.valueOf(value);
    }

    /**
     * Turns a yyyy/MM/dd string into the display form dd MMM, yyyy used by mDisplayDate.
     */
    private String modifyDateLayout(String inputDate) {
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Opens a range picker. The chosen start must not be before cprDate; if it is, a toast is
     * shown and the old range is kept. A one-day range shows one date, and a longer one shows
     * "start - end".
     */
    public void SelectDate(View view) {
        smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                (view1, yearStart, monthStart,
                 dayStart, yearEnd, monthEnd,
                 dayEnd) -> {

                    // The picker's month is zero-based, so one is added before padding; month
                    // index 0 with day 7 yields ".../01/07".
                    String pickedFrom = yearStart + "/" + (CheckFormat((monthStart + 1)) + "/" + CheckFormat(dayStart));
                    String pickedTo = yearEnd + "/" + (CheckFormat((monthEnd + 1)) + "/" + CheckFormat(dayEnd));

                    try {
                        Date dateFrom = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(pickedFrom);
                        Date dateTo = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(pickedTo);
                        Date cpr = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(cprDate);
                        if (dateFrom.compareTo(cpr) >= 0) {
                            fromDate = pickedFrom;
                            toDate = pickedTo;
                            String dateStart = modifyDateLayout(fromDate);
                            String dateEnd = modifyDateLayout(toDate);
                            if (dateStart.equals(dateEnd)) {
                                mDisplayDate.setText(dateStart);
                            } else {
                                mDisplayDate.setText(dateStart + " - " + dateEnd);
                            }
                        } else {
                            Toast.makeText(this, "Invalid Date", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        smoothDateRangePickerFragment.show(getFragmentManager(), "smoothDateRangePicker");
    }

    /**
     * Fetches the department list with param getDepartment2. Each row's id goes into spinnerMap by
     * position and its name into the spinner label at the same index.
     */
    public void getDepartment() {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                list = new ArrayList<String>();
                try {
                    //Parsing the fetched Json String to JSON Object
                    JSONObject cred = new JSONObject(response);
                    JSONArray result = cred.getJSONArray("result");
                    // An empty result array makes this throw, so the outer catch leaves the
                    // spinner without a new adapter.
                    JSONObject c2 = result.getJSONObject(0);
                    String[] items = new String[result.length()];
                    for (int i = 0; i < result.length(); i++) {

                        //Getting json object
                        JSONObject json = null;
                        try {
                            json = result.getJSONObject(i);
                            spinnerMap.put(i, json.getString("id"));
                            items[i] = json.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this.getApplicationContext(), R.layout.spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter selects the first department, which fires the spinner
                    // listener and sets the engineering rows.
                    spinner.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_SHORT).show()) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getDepartment2");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches room types with param getRoomType. Labels show room_acr, and spinnerMapRT keeps
     * room_type by position.
     */
    public void getroomType() {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                listRT = new ArrayList<String>();
                try {
                    //Parsing the fetched Json String to JSON Object
                    JSONObject cred = new JSONObject(response);
                    JSONArray result = cred.getJSONArray("result");
                    JSONObject c2 = result.getJSONObject(0);
                    String[] items = new String[result.length()];
                    for (int i = 0; i < result.length(); i++) {

                        JSONObject json = null;
                        try {
                            json = result.getJSONObject(i);
                            spinnerMapRT.put(i, json.getString("room_type"));
                            items[i] = json.getString("room_acr");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this.getApplicationContext(), R.layout.spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // This triggers the spinnerRT listener and so the first getroomNum request.
                    spinnerRT.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_SHORT).show()) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getRoomType");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the rooms for the given room-type label with param getroomNum. Labels show room_no,
     * and spinnerMapRN keeps each room's id by position; SaveTrace sends the label text, not the
     * id.
     */
    public void getroomNum(final String RoomNum) {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                listRN = new ArrayList<String>();
                try {
                    //Parsing the fetched Json String to JSON Object
                    JSONObject cred = new JSONObject(response);

                    JSONArray result = cred.getJSONArray("result");
                    JSONObject c2 = result.getJSONObject(0);
                    String[] items = new String[result.length()];
                    for (int i = 0; i < result.length(); i++) {
                        //Getting json object
                        JSONObject json = null;
                        try {
                            json = result.getJSONObject(i);
                            spinnerMapRN.put(i, json.getString("id"));
                            items[i] = json.getString("room_no");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this.getApplicationContext(), R.layout.spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerRN.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_SHORT).show()) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getroomNum");
                    params.put("RoomNum", RoomNum);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches common areas with param getLocation. Labels show area_name, and listCAacr holds each
     * acr at the same index, which SaveTrace sends as rno for an engineering common-area trace.
     */
    public void getLocation() {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        // Both lists are replaced on every response, so a repeated request never
                        // appends duplicates.
                        listCA = new ArrayList<String>();
                        listCAacr = new ArrayList<String>();
                        try {
                            //Parsing the fetched Json String to JSON Object
                            JSONObject cred = new JSONObject(response);

                            JSONArray result = cred.getJSONArray("result");
                            JSONObject c2 = result.getJSONObject(0);
                            String[] items = new String[result.length()];
                            for (int i = 0; i < result.length(); i++) {

                                //Getting json object
                                JSONObject json = null;
                                try {
                                    json = result.getJSONObject(i);
                                    listCAacr.add(i, json.getString("acr"));
                                    items[i] = json.getString("area_name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                    (this.getApplicationContext(), R.layout.spinner_item, items);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCA.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_SHORT).show()) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getLocation");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the time picker in place of the notes label and remark box; timeCnl and SetTime
     * restore them.
     */
    public void OpenTimer(View view) {
        LineTime.setVisibility(View.VISIBLE);
        Tv_notes.setVisibility(View.GONE);
        txtMessage.setVisibility(View.GONE);
    }

    public void timeCnl(View view) {
        LineTime.setVisibility(View.GONE);
        Tv_notes.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the picker's time into the 12-hour label using the same conversion as onCreate, for
     * example 14:03 gives "2:03 PM". SaveTrace reads the picker itself, so the label is only for
     * display.
     */
    public void SetTime(View view) {
        Tv_notes.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        String formattedMins = (minute < 10) ? "0" + minute : "" + minute;
        String amPm = "";

        if (hour >= 12) {
            amPm = "PM";
            hour -= 12;
            if (hour == 0) {
                hour += 12;
            }
            String formattedTime = Integer.toString(hour) + ":" + formattedMins + " " + amPm;
            timerId.setText(formattedTime);
        } else {
            amPm = "AM";
            String formattedTime = Integer.toString(hour) + ":" + formattedMins + " " + amPm;
            timerId.setText(formattedTime);
        }
        LineTime.setVisibility(View.GONE);
    }

    /**
     * Opens UnifiedDialog with a code for its content; RequestID returns to onActivityResult,
     * where the success id can close this screen.
     */
    public void show_dialog(int RequestID, String strCode) {
        Intent intent = new Intent(this, UnifiedDialog.class);
        intent.putExtra("code", strCode);
        startActivityForResult(intent, RequestID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The success dialog returns RESULT_FIRST_USER to end this screen once the trace is
        // created.
        if (requestCode == UnifiedDialog.requestcodes.SUCCESSFUL_CREATED_TRC_ID) {
            if (resultCode == RESULT_FIRST_USER) {
                finish();
            }
        }
        // A finished capture has written to currentPhotoPath. That file is shown, saved and
        // uploaded as image0.jpeg, its bitmap is kept for drawing, and the media scanner is told
        // about it.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            f = new File(currentPhotoPath);
            imageView.setImageURI(Uri.fromFile(f));
            selectedImage.setImageURI(Uri.fromFile(f));

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            useImage(contentUri, 0);
            LinePreview.setVisibility(View.VISIBLE);
            bitmapsArrList.add(getBitmap(contentUri));
            this.sendBroadcast(mediaScanIntent);
        }

        if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && data != null) {
            // Several picks arrive as ClipData, one pick as getData. More than five is refused
            // with a dialog and nothing is stored.
            if (data.getClipData() != null) {

                int count = data.getClipData().getItemCount();
                if (count <= 5) {

                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        // Each pick is saved as image<i>.jpeg and uploaded under a new key, so a
                        // later batch overwrites files with the same index but still adds new
                        // keys.
                        useImage(imageUri, i);

                        mArrayUri.add(imageUri);
                        bitmapsArrList.add(getBitmap(imageUri));
                    }

                    // The switcher always returns to the first URI of the list, not the first of
                    // the new batch, and position is reset to match it.
                    imageView.setImageURI(mArrayUri.get(0));
                    selectedImage.setImageURI(mArrayUri.get(0));

                    position = 0;

                    LinePreview.setVisibility(View.VISIBLE);
                } else {
                    show_dialog(UnifiedDialog.requestcodes.MAX_IMG_5_ID, "MI5");
                }

            } else {
                Uri imageUri = data.getData();
                useImage(imageUri, 0);

                mArrayUri.add(imageUri);
                bitmapsArrList.add(getBitmap(imageUri));

                imageView.setImageURI(mArrayUri.get(0));
                selectedImage.setImageURI(mArrayUri.get(0));

                position = 0;

                LinePreview.setVisibility(View.VISIBLE);
            }
        }
    }

    public void CloseCT(View view) {
        finish();
    }

    /**
     * Asks for one or more images. EXTRA_ALLOW_MULTIPLE lets a chooser return ClipData, which
     * onActivityResult handles.
     */
    public void OpenGallery(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
    }

    public void OpenCamera(View view) {
        askCameraPermissions();
    }

    /**
     * Adds the Cognito auth and S3 storage plugins, then configures Amplify from the app's
     * resources. Any AmplifyException, including one from a repeated call on a later onResume, is
     * only logged.
     */
    public void configureAmplify() {
        try {
            Amplify.addPlugin(new AWSCognitoAuthPlugin());
            Amplify.addPlugin(new AWSS3StoragePlugin());
            Amplify.configure(getApplicationContext());
            Log.i("MyAmplifyApp", "Initialized Amplify");
        } catch (AmplifyException e) {
            Log.e("ConfigAmpli", "Could not initialize Amplify  " + e.getMessage());
        }
    }

    /**
     * If camera permission is missing, it is requested and onRequestPermissionsResult starts the
     * capture once granted; otherwise the capture starts now.
     */
    private void askCameraPermissions() {
        Toast.makeText(this, "1", Toast.LENGTH_SHORT).show();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERM_CODE);
        } else {
            Toast.makeText(this, "2", Toast.LENGTH_SHORT).show();
            dispatchTakePictureIntent();
        }
    }

    /**
     * Launches the camera only if some app can handle the capture, passing a FileProvider URI so
     * the photo is written to the file from createImageFile.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.e("dispatch", String.valueOf(takePictureIntent.resolveActivity(getPackageManager())));
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this, "ph.talsadex.housekeepingmobilesharing.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                useImage(photoURI, 0);
            }
        }
    }

    /**
     * Creates a uniquely named JPEG in the public pictures folder; File.createTempFile adds a
     * random part after the timestamp prefix, so two captures in the same second still get
     * different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the image at photoUri and stores it as image<pos>.jpeg, which also starts its
     * upload. A decode failure shows the error and uploads nothing.
     */
    void useImage(Uri photoUri, int pos) {
        try {
            Bitmap bitmaprec = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
            if (bitmaprec != null) {
                createDirectoryAndSaveFile(bitmaprec, "image" + pos + ".jpeg", pos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * method to create file and store bitmap
     *
     * @param imageToSave
     * @param fileName
     */
    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName, int pos) {

        // The scaled height is computed from metrics, but only the original bitmap is written
        // below.
        int metricheight = this.metrics.heightPixels;
        int bmpheight = imageToSave.getHeight();
        int bmpwidth = imageToSave.getWidth();

        if (bmpwidth > bmpheight) {
            bmpheight = (metricheight * bmpheight) / bmpwidth;
        } else {
            bmpheight = (bmpwidth * metricheight) / bmpheight;
        }
        File direct = new File(new File(getFilesDir() + "/XeniaMobFiles/"), fileName);

        // An existing file with this name is deleted first, so the new JPEG replaces the old one.
        if (direct.exists()) {
            direct.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(direct);
            // Quality 100 keeps the most detail and the largest file size.
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("createDirectory", "createDirectoryAndSaveFile: " + e.getMessage());
        } finally {
            Log.e("finally", "natapos");
            LineProgressBar.setVisibility(View.VISIBLE);
            uploadFile(pos);
        }
    }

    /**
     * Maps the content URI's MIME type to a file extension, for example image/jpeg to jpg; an
     * unknown type gives null.
     */
    private String getFileExt(Uri contentUri) {
        ContentResolver c = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(c.getType(contentUri));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The capture starts only when the first result is a grant; a denial or an empty result
        // array just shows a toast.
        if (requestCode == CAMERA_PERM_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, "Camera Permission is Required to Use camera.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads image<pos>.jpeg under a key made of the PropertyId extra and a timestamp down to the
     * millisecond, and records that key in fileKeys for setTrace. Amplify callbacks may run off
     * the main thread, so view updates go through runOnUiThread.
     */
    private void uploadFile(int pos) {
        Prop_id = getIntent().getStringExtra("PropertyId");
        Date currentDate = new Date();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String imgName = timeStampFormat.format(currentDate);
        keyimg = Prop_id + imgName;
        String images = "image" + pos + ".jpeg";
        // The key is recorded before the upload finishes, so a key whose upload fails is still
        // linked to the trace later.
        fileKeys.add(keyimg);
        File mFile = new File(new File(getFilesDir() + "/XeniaMobFiles/"), images);
        Log.e("awskeys", fileKeys.get(pos));
        Log.e("awskeys", keyimg);
        Amplify.Storage.uploadFile(
                keyimg,
                mFile,
                StorageUploadFileOptions.defaultInstance(),
                progress -> {
                    Log.i("MyAmplifyApp2", "Fraction completed: " + progress.getFractionCompleted());
                }, result -> {
                    runOnUiThread(() -> LineProgressBar.setVisibility(View.GONE));
                }, error -> {
                    runOnUiThread(() -> Toast.makeText(this, "Check your internet conenction: " + error.getMessage(), Toast.LENGTH_SHORT).show());
                }
        );

    }

    /**
     * Asks Amplify for a URL to the stored object and writes it into hidden_url on the main
     * thread; a failure is only logged.
     */
    public void viewPhoto(String keyimg) {
        Amplify.Storage.getUrl(keyimg,
                result -> runOnUiThread(() -> geturl2(result)),
                error2 -> Log.e("AmpliError", Objects.requireNonNull(error2.getMessage())));
    }

    private void geturl2(StorageGetUrlResult storageGetUrlResult) {
        Log.e("viewPhtourl", storageGetUrlResult.getUrl().toString());
        hidden_url.setText(storageGetUrlResult.getUrl().toString());
    }

    public void preview(View view) {
        LinePreviewImage.setVisibility(View.VISIBLE);
    }

    public void closePreview(View view) {
        LinePreviewImage.setVisibility(View.GONE);
    }

    /**
     * Posts param insertAWS to link one storage key to a trace id; the response is only logged,
     * and an error shows the offline snackbar.
     */
    private void insertAWS(final String file_key, final String trace_id) {
        Log.e("insertAWS", "respone");
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                Log.e("insertAWS", response);
            }, error -> Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_SHORT).show()) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("param", "insertAWS");
                    params.put("trace_id", trace_id);
                    params.put("file_key", file_key);
                    params.put("db", dbHelper.GLOBAL_DB());

                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("insertAWS", Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Moves forward one image in mArrayUri, stopping at the last one with a toast.
     */
    public void next(View view) {
        if (position < mArrayUri.size() - 1) {
            position++;
            imageView.setImageURI(mArrayUri.get(position));
        } else {
            Toast.makeText(getApplicationContext(), "Last Image Already Shown", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves back one image, stopping silently at the first.
     */
    public void previous(View view) {
        if (position > 0) {
            position--;
            imageView.setImageURI(mArrayUri.get(position));
        }
    }

    /**
     * Back first closes an open drawing overlay; only when it is closed does back end the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (LineScribble.getVisibility() == View.VISIBLE) {
            LineScribble.setVisibility(View.GONE);
            LineScribBtn.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Opens the drawing overlay with the bitmap at the current position; bitmapsArrList must
     * already hold an entry there.
     */
    public void openDraw(View view) {
        LineScribble.setVisibility(View.VISIBLE);
        LineScribBtn.setVisibility(View.VISIBLE);
        setImage(bitmapsArrList.get(position));
        Log.e("openDraw", "openDraw");
    }

    /**
     * Toggles the static drawing flag and swaps the button background to show the mode.
     */
    public void Draw(View view) {
        Log.d("Sign", "Onclick");
        if (!EnableDraw1) {
            btnDraw.setBackground(ContextCompat.getDrawable(this.getApplicationContext(),
                    R.drawable.bgscribdraw));
            EnableDraw1 = true;
        } else {
            btnDraw.setBackground(ContextCompat.getDrawable(this.getApplicationContext(),
                    R.drawable.bgscrib));
            EnableDraw1 = false;
        }
    }

    /**
     * Saves the drawing over image<position>.jpeg and uploads it again, which adds one more key to
     * fileKeys.
     */
    public void SaveDraw(View view) {
        LineProgressBar.setVisibility(View.VISIBLE);
        createDirectoryAndSaveFile(paintView.getImage(), "image"+position+".jpeg", position);
        LineScribBtn.setVisibility(View.GONE);
        LineScribble.setVisibility(View.GONE);
    }

    /**
     * Finds the drawing views and wires the zoom buttons to scale ll in steps of 1.
     */
    public void initDrawing() {

        shadowBuilder = new View.DragShadowBuilder(ll);
        fl = findViewById(R.id.fl);
        zoomControls = findViewById(R.id.ZoomCtr);
        btnDraw = findViewById(R.id.btnDraw);
        btnNext = findViewById(R.id.btnNext);

        metrics = new DisplayMetrics();
        ll = findViewById(R.id.ll);
        byteArrayOutputStream = new ByteArrayOutputStream();

        zoomControls.setOnZoomInClickListener(v -> {
            counter--;
            float x = ll.getScaleX();
            float y = ll.getScaleY();
            ll.setScaleX(x + 1);
            ll.setScaleY(y + 1);
            Toast.makeText(CreateTrace.this, "Zoom in", Toast.LENGTH_SHORT).show();
        });

        // Zoom-out works only after at least one zoom-in: from scale 1, one zoom-in gives 2 and
        // counter -1, one zoom-out gives 1 and counter 0, and a further zoom-out does nothing.
        zoomControls.setOnZoomOutClickListener(v -> {
            if (counter <= -1) {
                counter++;
                float x = ll.getScaleX();
                float y = ll.getScaleY();
                ll.setScaleX(x - 1);
                ll.setScaleY(y - 1);

                Toast.makeText(CreateTrace.this, "Zoom Out", Toast.LENGTH_SHORT).show();
            }
        });

        paintView = findViewById(R.id.paintView);
        // The paint view starts at full screen size and disabled; setImage resizes it to the
        // chosen bitmap.
        paintView.init(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        paintView.setEnabled(false);
        dx = paintView.getScaleX();
        dy = paintView.getScaleY();
    }

    /**
     * Decodes the image at the URI, or returns null after a toast if it cannot be read.
     */
    public Bitmap getBitmap(Uri imagePath) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            bitmap = null;
        }
        return bitmap;

    }

    /**
     * Scales the bitmap to the screen width and pads ll to center it vertically. For a 2000x1500
     * bitmap on a 1000x2000 screen, ratio is 2, the new height is 750, and the top padding is
     * (2000 - 750) / 2 = 625.
     */
    public void setImage(Bitmap bm) {
        paintView.clear();
        float ratio = ((float) bm.getWidth() / Resources.getSystem().getDisplayMetrics().widthPixels);
        Log.d("Bitmap width", String.valueOf(bm.getWidth()));
        Log.d("Bitmap ratio", String.valueOf(ratio));
        Log.d("Bitmap metrics width", String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels));
        Log.d("Bitmap new height", String.valueOf((int) (bm.getHeight() / ratio)));
        Log.d("Bitmap old height", String.valueOf(bm.getHeight()));
        float topPadding = (Resources.getSystem().getDisplayMetrics().heightPixels - bm.getHeight() / ratio) / 2L;
        ll.setPadding(0, (int) topPadding, 0, 0);
        tempBitMap = Bitmap.createScaledBitmap(bm, Resources.getSystem().getDisplayMetrics().widthPixels, (int) (bm.getHeight() / ratio), true);
        paintView.init(tempBitMap.getWidth(), tempBitMap.getHeight());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so Amplify is configured before any upload the user can start from
        // this screen.
        configureAmplify();
    }

    public void clearDraw(View view) {
        paintView.clear();
    }

    public void rotLeft(View view) {
        rotImage(-90);
    }

    public void rotRight(View view) {
        rotImage(90);
    }

    /**
     * The angle accumulates, so two left turns give -180 and a right turn after that gives -90.
     * Only the switcher view is turned; stored files keep their orientation.
     */
    private void rotImage(int i) {

        rotate = rotate + i;

        imageView.setRotation(rotate);

    }

    public void progress(View view) {
    }

    public void onRadioButtonClicked(View view) {

    }
}
