/*
 * Runs an external sign-in inside a WebView and waits for it to finish by polling. The session id
 * arrives as the "unix" intent extra and goes into both the page URL and the check URL. A
 * repeating three-second timer posts a check. The first response whose state is Success stops the
 * timer, loads the provider's logout page and shows the spinner and image. Five seconds later it
 * saves the id under "unix" in the iKeepRSSP preferences, opens NewLoginActivity and finishes. The
 * authed flag keeps that handoff from running more than once.
 */
package ph.talsadex.housekeepingmobile.activity.newLayout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;

public class MSAuthActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    CountDownTimer timer;
    CountDownTimer timer2;
    /**
     * Session id from the launching intent. If the extra is absent it is null, and string
     * concatenation puts "null" into both URLs.
     */
    String ts;
    SharedPreferences sharedPref;
    ImageView imageView;
    SharedPreferences  sharedPreferences;
    /**
     * Set on the first Success, so overlapping poll responses cannot start a second handoff.
     */
    boolean authed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_s_auth);
        Intent intent = getIntent();
        sharedPref =getSharedPreferences("iKeepRSSP", MODE_PRIVATE);
        ts = intent.getStringExtra("unix");
        initialize();
        webView.loadUrl("https://oauth.provider.example/oauth/?id="+ts+"&request=auth");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        Timer();
    }

    private void initialize(){
        webView = findViewById(R.id.web);
        progressBar = findViewById(R.id.pb_auth);
        imageView = findViewById(R.id.img_auth);
    }

    // Polls the auth state every 3 seconds until it succeeds
    public void Timer(){
        timer = new CountDownTimer(3*1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                checkunix2(ts);
                // Restarting from onFinish turns the one-shot countdown into a loop. Each check is
                // queued without waiting for the previous one, so responses can overlap.
                timer.start();
            }
        }.start();
    }

    public void checkunix2(String ts){
        String url = "https://oauth.provider.example/oauth/?id="+ts+"&request=checkAuth";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.trim());
                            String state = jsonObject.getString("state");
                            // data is itself a JSON string and is parsed a second time. message is
                            // read before the state test, so a response without it throws, is
                            // skipped, and polling carries on.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            String m = data.getString("message");
                            if (state.equals("Success") && !authed){
                                authed = true;
                                // Stops further polls. The timer is cancelled again in the delayed
                                // task and in onDestroy, which has no effect on a stopped timer.
                                timer.cancel();
                                webView.loadUrl("https://login.windows.net/YOUR_TENANT_ID/oauth2/logout?post_logout_redirect_uri=https://oauth.provider.example/oauth/logout/logout ");

                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.setWebViewClient(new WebViewClient());
                                progressBar.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.VISIBLE);
                                // Waits five seconds, giving the logout page time to load before
                                // this screen is left.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stores the session id for the next screen. apply()
                                        // writes it asynchronously.
                                        setSharedPref("unix", MSAuthActivity.this.ts);
                                        startActivity(new Intent(getApplicationContext(), NewLoginActivity.class));
                                        finish();
                                        timer.cancel();
                                        Log.d("checkunix2","call");
                                    }
                                }, 5000);}
                        }catch (Exception e){e.printStackTrace();}
                    }
                }, new Response.ErrorListener(){ @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The timer keeps running, so the next tick
                // retries.
                Log.d("checkCloudKey",String.valueOf(error.getMessage()));
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Sends an empty form body, so the session id travels only in the URL.
                return new HashMap<>();
            }
        };

        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // Stops polling when the screen goes away. Timer() runs in onCreate, so timer is non-null
        // here.
        timer.cancel();
        super.onDestroy();
    }

    public void setSharedPref(String key , String val){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, val);
        editor.apply();
    }
    /**
     * Returns def when the key has never been stored.
     */
    public String getSharedPref(String key , String def){
        return sharedPref.getString(key, def);

    }
}
