/*
 * Keeps a static reference to the running Application and builds one Volley request queue on first
 * use, so every addToRequestQueue call shares it; onCreate also initialises ThemeManager.
 */
package ph.talsadex.housekeepingmobile;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rey.material.app.ThemeManager;

/**
 * The application: holds the one Volley queue every screen sends its API requests through.
 */
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ThemeManager.init(this, 2, 0, null);
    }

    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Created on the first call with the application context, not an activity's.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * A null request is ignored; cancelling only marks the request, so its listeners are not
     * called.
     */
    public void cancelPendingRequest(Request<?> request) {
        if (request != null) {
            request.cancel();
        }
    }
}
