/*
 * Shows the activity_date_picker layout and adds no behavior of its own.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ph.talsadex.housekeepingmobile.R;

public class DatePicker extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
    }
}
