/*
 * Shows the room history for one day. onCreate builds the API address, sends one POST with no date
 * and prepares a date picker. Picking a date stores it as year-month-day in dateDate, shows a
 * short label such as MAR 5 followed by the year, and sends the same request again. Each response
 * clears the shared list, refills it from the result array and binds it through a newly built
 * adapter. Requests go through the app-wide Volley queue, so their callbacks run on the main
 * thread and touch the views directly.
 */
package ph.talsadex.housekeepingmobile.activity.RoomHistory;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class Room_History extends AppCompatActivity {

    DBHelper dbHelper;
    RequestQueue requestQueue;
    RecyclerView rh_recyclerview;
    private Toolbar toolbar_rh;
    /**
     * Built once in onCreate from the stored server address, and every history request posts here.
     */
    String URL_SPCL;
    private DatePickerDialog datePickerDialog;
    private ArrayList<RoomHistory_Direct> listDirectories;
    TextView tv_rh;
    /**
     * Null until the user picks a date, and while it is null the request carries no date
     * parameter.
     */
    String dateDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room__history);

        tv_rh = findViewById(R.id.tv_rh);
        rh_recyclerview = findViewById(R.id.rh_recyclerview);

        dbHelper = new DBHelper(Room_History.this);
        listDirectories = new ArrayList<>();
        URL_SPCL = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        // The first load runs before the picker exists, because the request needs only URL_SPCL
        // and dbHelper, which are both set above.
        getRoomHistory();


        initDatePicker();
    }



    private void initDatePicker(){

        DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, month, day) -> {
            // DatePicker months are zero-based
            month = month + 1;

            String date = makeDateString(day, month, year);

            // With month 3 and day 5, the request date becomes the year followed by -03-05, while
            // the label shows MAR 5 and the year with the day left unpadded.
            String mdnt = CheckFormat(month);
            String dnt = CheckFormat(day);

            dateDate = year+"-"+mdnt+"-"+dnt;

            tv_rh.setText(date);
            // Reloads at once, and getParams reads the new dateDate when Volley builds the request
            // body.
            getRoomHistory();

        };

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int style = AlertDialog.THEME_HOLO_DARK;

        // The dialog opens on today's date. Calendar.MONTH is zero-based, which is what the dialog
        // expects, so no +1 is added here.
        datePickerDialog = new DatePickerDialog(this,style, dateSetListener,year,month,day);

    }


    /**
     * Pads single-digit values to two characters, so 3 gives "03" and 10 gives "10".
     */
    public String CheckFormat (int x){
        String str=null;
        if(x <= 9 ){
            str = "0"+x;
        }else{
            str = String.valueOf(x);
        }
        return str;
    }



    private String makeDateString(int day, int month, int year){

        return getMonthFormat(month) + " " + day + " " + year;
    }



    /**
     * Takes a View so that a layout can bind it as an onClick handler. The dialog is created in
     * onCreate, so this must not run before that.
     */
    public void openDatePicker(View view){

        datePickerDialog.show();
    }






    public void getRoomHistory() {
        StringRequest req = new StringRequest(Request.Method.POST, URL_SPCL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("getRoomHistory",response);

                // Cleared before parsing, so a failed or empty response leaves no rows from the
                // previous date.
                listDirectories.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    // The first object's ResponseMessage decides whether any rows are read. An
                    // empty array makes getJSONObject(0) throw, which lands in the outer catch and
                    // shows an empty list. The loop starts at index 0, so the same first object is
                    // also read as a row.
                    if(jsonArray.getJSONObject(0).getInt("ResponseMessage")==1){
                        for (int i = 0; i < jsonArray.length(); i++) {

                            RoomHistory_Direct directory = new RoomHistory_Direct();

                            // A missing field stops filling this record, but the record is still
                            // added with its remaining fields null.
                            try {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                directory.setRh_room(jsonObject1.getString("room_no"));
                                directory.setRh_uname(jsonObject1.getString("start_by"));
                                directory.setRh_date_start(jsonObject1.getString("start_dnt"));
                                directory.setRh_date_end(jsonObject1.getString("end_dnt"));
                                directory.setRh_duration(jsonObject1.getString("duration"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            listDirectories.add(directory);

                        }


                    }

                    // Runs whether or not ResponseMessage was 1, so the list on screen always
                    // matches this response.
                    initRecyclerView();

                } catch (JSONException e) {
                    initRecyclerView();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list and adapter are left untouched, so the previous
                // rows stay visible.
                Snackbar.make(findViewById(android.R.id.content), "You are offline", Snackbar.LENGTH_LONG).show();
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("param", "showRHistory");
                // Evaluated when the request is sent, so it carries the latest picked date.
                if (dateDate != null) params.put("date", dateDate);
                params.put("db", dbHelper.GLOBAL_DB());
                return params;
            }

        };
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(req);
    }


    private void initRecyclerView() {

        // Each load builds a new adapter bound to the same listDirectories object.
        RoomHistory_Adapter adapter = new RoomHistory_Adapter(getApplicationContext(), listDirectories, Room_History.this);

        rh_recyclerview.setAdapter(adapter);
        rh_recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }





    /**
     * Maps 1 to 12 to a three-letter month name, and any other value falls back to JAN.
     */
    private String getMonthFormat(int month){
        if(month==1){
            return "JAN";
        }
        if(month==2){
            return "FEB";
        }
        if(month==3){
            return "MAR";
        }
        if(month==4){
            return "APR";
        }
        if(month==5){
            return "MAY";
        }
        if(month==6){
            return "JUN";
        }
        if(month==7){
            return "JUL";
        }
        if(month==8){
            return "AUG";
        }
        if(month==9){
            return "SEP";
        }
        if(month==10){
            return "OCT";
        }
        if(month==11){
            return "NOV";
        }
        if(month==12){
            return "DEC";
        }

        return "JAN";
    }



}
