/*
 * Lets the user enter the server address, port and database name, prefilled from the single
 * settings row DBHelper keeps, and then validates and stores them. onCreate fills the fields from
 * GLOBAL_IP, GLOBAL_PORT and GLOBAL_DB. Saved runs from a button or from the keyboard's Done
 * action on the database field. It checks the address with validIP and the port against 5000,
 * writes through add_IP and restarts the app at SplashActivity. Bad input opens UnifiedDialog with
 * a code instead.
 */
package ph.talsadex.housekeepingmobile.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.SplashActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;

public class AddIP extends AppCompatActivity {

    CardView cv;
    EditText etIP, etPORT, etDB;
    DBHelper dbHelper = new DBHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ip);

        etIP = findViewById(R.id.etIPAdd);
        etPORT = findViewById(R.id.etPort);
        etDB = findViewById(R.id.etDB);
        String ip = "";
        String port = "";
        String db = "";
        if (dbHelper.GLOBAL_IP() != null) {
            ip = dbHelper.GLOBAL_IP().replace(":" + dbHelper.GLOBAL_PORT(), "");
        }
        if (dbHelper.GLOBAL_PORT() != null) {
            port = dbHelper.GLOBAL_PORT();
        }

        if (dbHelper.GLOBAL_DB() != null) {
            db = dbHelper.GLOBAL_DB();
        }
        etIP.setText(ip);
        etPORT.setText(port);
        // The built-in database name is shown as "Default", and Saved turns "Default" back into
        // "Lohas" when storing.
        if (db.equalsIgnoreCase("lohas")) {
            etDB.setText("Default");
        } else {
            etDB.setText(db);
        }

        // Returning false leaves the keyboard's own Done handling in place after Saved has run.
        etDB.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Saved();
            }

            return false;
        });


    }

    public void CallSaved(View view) {
        Saved();
    }

    public void Cancel(View view) {
        finish();
    }

    public void Saved() {
        int port;
        try {
            port = Integer.parseInt(etPORT.getText().toString());
        } catch (NumberFormatException nfe) {
            port = Integer.MAX_VALUE; // empty or not a number: refused like a port over 5000 (jb44)
        }

        // The address is checked before the port, so an entry wrong in both shows only the jb43
        // dialog.
        if (validIP(etIP.getText().toString())) {
            if (port <= 5000) {
                // The toast appears before the row is written.
                Toast.makeText(this, "True", Toast.LENGTH_SHORT).show();
                if (etDB.getText().toString().equalsIgnoreCase("Default")) {
                    // add_IP replaces any stored row, so afterwards this is the only server
                    // configuration.
                    dbHelper.add_IP(etIP.getText().toString(), etPORT.getText().toString(), "Lohas");
                    // SplashActivity is started and this screen finished, so the app starts over
                    // against the new server settings.
                    startActivity(new Intent(AddIP.this, SplashActivity.class));
                    finish();
                } else {
                    dbHelper.add_IP(etIP.getText().toString(), etPORT.getText().toString(), etDB.getText().toString());
                    startActivity(new Intent(AddIP.this, SplashActivity.class));
                    finish();
                }

            } else {
                show_dialog(UnifiedDialog.requestcodes.VALID_IP_PORT_ID, "jb44");
            }
        } else {
            show_dialog(UnifiedDialog.requestcodes.VALID_IP_ID, "jb43");
        }
    }


    /**
     * Accepts exactly four dot-separated integers from 0 to 255. String.split drops trailing empty
     * strings, so "10.0.0.1." still yields four parts and passes the range loop, and only the
     * endsWith check rejects it. An empty middle part, as in "10..0.1", reaches parseInt("") and
     * ends in the NumberFormatException branch.
     */
    public static boolean validIP(String ip) {
        try {
            if (ip == null || ip.isEmpty()) {
                return false;
            }

            String[] parts = ip.split("\\.");
            if (parts.length != 4) {
                return false;
            }

            for (String s : parts) {
                int i = Integer.parseInt(s);
                if ((i < 0) || (i > 255)) {
                    return false;
                }
            }
            if (ip.endsWith(".")) {
                return false;
            }

            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    //---------------------------To Get Response from Dialog Screen---------------------------------
    public void show_dialog(int requestCode, String code) {
        Intent intent = new Intent(AddIP.this, UnifiedDialog.class);
        intent.putExtra("code", code);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Dialog results are not acted on here; only the superclass sees them.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
