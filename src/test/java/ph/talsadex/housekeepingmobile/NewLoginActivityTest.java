/*
 * Tests the keypad login screen, where each digit tapped through NUM checks one of the four RAD
 * indicators and the fourth digit submits the code. A valid code stores the user, role, level and
 * UserId. A wrong code opens UC02, and confirming it clears the pad. After a further wrong code, a
 * RefCode starting with REF is stored and shown in the dialog. Back press opens an exit dialog
 * that is settled by its result, and when is_auth is on, code 2270 first passes through
 * MSAuthActivity, which waits for the sign-in service to report its unix id.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.time.Duration;

import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.activity.newLayout.MSAuthActivity;
import ph.talsadex.housekeepingmobile.activity.newLayout.NewLoginActivity;
import ph.talsadex.housekeepingmobile.newmenu.NewLayoutActivity;
import ph.talsadex.housekeepingmobile.others.DBHelper;
import signin.SignInService;

public class NewLoginActivityTest extends ApiTestBase {
    /**
     * Indexed by digit, so NUM[c - '0'] is the button for character c; RAD holds one indicator per
     * entered digit.
     */
    static final int[] NUM = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
    static final int[] RAD = {R.id.rad1, R.id.rad2, R.id.rad3, R.id.rad4};

    private NewLoginActivity login() {
        NewLoginActivity a = launch(NewLoginActivity.class, new Intent());
        // hid2 is filled from the server and reads "False" while is_auth is off; login() waits for
        // it so taps don't race the load.
        waitFor(() -> ((TextView) a.findViewById(R.id.hid2)).getText().length() > 0);
        return a;
    }

    private void tap(NewLoginActivity a, String code) {
        // Only digit characters are valid here; any other character indexes outside NUM.
        for (char c : code.toCharArray()) a.findViewById(NUM[c - '0']).performClick();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("iKeepRSSP", 0);
    }

    @Test
    public void validCodeLogsIn() {
        NewLoginActivity a = login();
        assertEquals("False", ((TextView) a.findViewById(R.id.hid2)).getText().toString());
        tap(a, "1234");
        // All four indicators are checked once the fourth digit is tapped.
        for (int r : RAD) assertTrue(((RadioButton) a.findViewById(r)).isChecked());
        assertEquals(NewLayoutActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("mreyes", new DBHelper(context).USERS_NAME());
        assertEquals("Supervisor", prefs().getString("Role", null));
        assertEquals("2", prefs().getString("level", null));
        assertEquals("2", prefs().getString("UserId", null));
    }

    @Test
    public void wrongCodeOpensUC02AndClearsPadRefCodeShown() {
        NewLoginActivity a = login();
        tap(a, "1111");
        Intent dialog = nextStarted(a);
        assertEquals("UC02", dialog.getStringExtra("code"));
        shadowOf(a).receiveResult(dialog, UnifiedDialog.BTN_id.CONFIRM, new Intent());
        // Confirming UC02 empties the typed digits held in hid1 and unchecks every indicator.
        assertEquals("", ((TextView) a.findViewById(R.id.hid1)).getText().toString());
        for (int r : RAD) assertFalse(((RadioButton) a.findViewById(r)).isChecked());
        tap(a, "9999");
        dialog = nextStarted(a);
        assertEquals("UC02", dialog.getStringExtra("code"));
        String ref = prefs().getString("RefCode", "");
        // The stored reference code starts with REF, and the dialog shows it after the
        // Reference_code string.
        assertTrue(ref.startsWith("REF"));
        UnifiedDialog d = launch(UnifiedDialog.class, dialog);
        assertEquals(context.getString(R.string.Reference_code) + ref, ((TextView) d.findViewById(R.id.Message3)).getText().toString());
    }

    @Test
    public void backAsksExit() {
        NewLoginActivity a = login();
        a.onBackPressed();
        Intent dialog = nextStarted(a);
        assertEquals("exit", dialog.getStringExtra("code"));
        // CANCEL keeps the screen open, while DECLINE is the answer that finishes it.
        shadowOf(a).receiveResult(dialog, UnifiedDialog.BTN_id.CANCEL, new Intent());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        shadowOf(a).receiveResult(nextStarted(a), UnifiedDialog.BTN_id.DECLINE, new Intent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void code2270SignsInFirstWhenAuthIsOn() throws Exception {
        server.db().createStatement().executeUpdate("UPDATE settings SET content='True' WHERE param='is_auth'");
        // The service is stopped in finally so it does not outlive the test.
        SignInService signIn = SignInService.start();
        try {
            NewLoginActivity a = login();
            tap(a, "2270");
            Intent auth = nextStarted(a);
            assertEquals(MSAuthActivity.class.getName(), auth.getComponent().getClassName());
            // The unix extra identifies this sign-in request; opening the provider address with
            // that id completes it.
            String ts = auth.getStringExtra("unix");
            MSAuthActivity m = launch(MSAuthActivity.class, auth);
            new URL("https://oauth.provider.example/oauth/?id=" + ts + "&request=auth").openStream().close();
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Idles one second per poll until MSAuthActivity starts its next screen.
            waitFor(() -> {
                main.idleFor(Duration.ofSeconds(1));
                return shadowOf(m).peekNextStartedActivity() != null;
            });
            assertEquals(NewLoginActivity.class.getName(), nextStarted(m).getComponent().getClassName());
            // The id is kept in preferences, and with it stored, the next 2270 goes straight to
            // the new layout.
            assertEquals(ts, prefs().getString("unix", null));
            a = login();
            tap(a, "2270");
            assertEquals(NewLayoutActivity.class.getName(), nextStarted(a).getComponent().getClassName());
            assertEquals("atan", new DBHelper(context).USERS_NAME());
        } finally {
            signIn.stop();
        }
    }

    @Test
    public void signInOpensLoginOnceAndALeftScreenStopsAsking() throws Exception {
        SignInService signIn = SignInService.start();
        try {
            // The screen for id 100 is fully destroyed before either id completes, and only the
            // live screen for id 200 must react.
            Robolectric.buildActivity(MSAuthActivity.class, new Intent(context, MSAuthActivity.class).putExtra("unix", "100"))
                    .setup().pause().stop().destroy();
            MSAuthActivity m = launch(MSAuthActivity.class, new Intent().putExtra("unix", "200"));
            for (String id : new String[]{"100", "200"})
                new URL("https://oauth.provider.example/oauth/?id=" + id + "&request=auth").openStream().close();
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            waitFor(() -> {
                main.idleFor(Duration.ofSeconds(1));
                return shadowOf(m).peekNextStartedActivity() != null;
            });
            assertEquals(NewLoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
            // The deadline uses the Robolectric clock, which idleFor moves forward, so 15
            // simulated seconds pass with no second start.
            long end = SystemClock.uptimeMillis() + 15_000;
            waitFor(() -> {
                main.idleFor(Duration.ofSeconds(1));
                return SystemClock.uptimeMillis() > end;
            });
            assertNull(shadowOf(m).getNextStartedActivity());
        } finally {
            signIn.stop();
        }
    }
}
