package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.function.BooleanSupplier;

import hotelapi.HotelApiServer;
import ph.talsadex.housekeepingmobile.others.DBHelper;

/**
 * Runs each test against a fresh hotel API replacement (stubs/server) whose address is saved as the user would in
 * AddIP.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

    protected HotelApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick any free port, read back with server.port().
        server = HotelApiServer.start(0);
        context = RuntimeEnvironment.getApplication();
        new DBHelper(context).add_IP("127.0.0.1", String.valueOf(server.port()), "lohas");
    }

    /** Answers that come after the test would run in the next one's set-up, so the app's pending requests are cancelled. */
    @After
    public void stopServer() {
        // The filter accepts every request, so the whole queue is cancelled.
        App.getInstance().getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds (30 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30_000;
        // Running due tasks first lets a condition that already holds return without polling.
        looper.idle();
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            // Waits up to 50 ms for messages posted from Volley's threads, then runs them.
            looper.poll(50);
            looper.idle();
        }
        assertTrue("timed out waiting", done);
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(activity, intent.setClass(context, activity)).setup().get();
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected Intent nextStarted(Activity activity) {
        // The array lets the lambda keep the intent it found; getNextStartedActivity removes it,
        // so each call returns the next one started.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
