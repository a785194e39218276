/*
 * Reads the saved server from DBHelper. With none saved, it opens AddIP and closes. Otherwise it
 * posts get_forms to the server's API and only checks that the request succeeds: any answer opens
 * NewLoginActivity, and an error opens UnifiedDialog with the CANT_CONNECT code and waits for its
 * result.
 */
package ph.talsadex.housekeepingmobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.activity.newLayout.NewLoginActivity;
import ph.talsadex.housekeepingmobile.others.AddIP;
import ph.talsadex.housekeepingmobile.others.DBHelper;
import ph.talsadex.housekeepingmobile.others.UpdateIP;

/**
 * The launcher: asks for a server when none is saved, else checks that the saved one answers and goes on to the
 * login, or offers to change the configuration.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Request code that matches the dialog's result in onActivityResult.
     */
    static final int CANT_CONNECT = 27;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBHelper dbHelper = new DBHelper(this);
        if (dbHelper.GLOBAL_IP() == null) {
            startActivity(new Intent(this, AddIP.class));
            finish();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php", response -> {
            startActivity(new Intent(this, NewLoginActivity.class));
            finish();
        }, error -> startActivityForResult(new Intent(this, UnifiedDialog.class)
                .putExtra("code", UnifiedDialog.codes.CANT_CONNECT), CANT_CONNECT)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("db", dbHelper.GLOBAL_DB());
                params.put("param", "get_forms");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the dialog's CONFIRM button leads on to UpdateIP; any other result just ends the
        // splash.
        if (requestCode == CANT_CONNECT && resultCode == UnifiedDialog.BTN_id.CONFIRM) {
            startActivity(new Intent(this, UpdateIP.class));
        }
        // Runs in every case, so this activity always closes once the dialog returns.
        finish();
    }
}
