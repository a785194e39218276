/*
 * Checks the server-address screens AddIP and UpdateIP. UpdateIP fills its fields from the saved
 * address. Saving stores the new ip:port and database in DBHelper and restarts at SplashActivity.
 * Bad input starts a dialog by code, and Cancel leaves the saved address as it was. find and texts
 * walk a view tree, so tests can press buttons and read dialogs by what they show;
 * SplashActivityTest reuses texts.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import ph.talsadex.housekeepingmobile.others.AddIP;
import ph.talsadex.housekeepingmobile.others.DBHelper;
import ph.talsadex.housekeepingmobile.others.UpdateIP;

public class ServerConfigTest extends ApiTestBase {

    /** The view under root showing exactly this text. */
    static View find(View root, String text) {
        // Matches exact text only, not a substring. The search is depth-first in child order,
        // returning the first hit or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The texts shown under root, in order. */
    static String texts(View root) {
        // Hidden views and everything under them add nothing. Non-empty texts are joined by " | "
        // depth-first, e.g. "Alert" above a message gives "Alert | message".
        if (root.getVisibility() != View.VISIBLE) return "";
        String t = root instanceof TextView ? ((TextView) root).getText().toString() : "";
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String c = texts(((ViewGroup) root).getChildAt(i));
            t += t.isEmpty() || c.isEmpty() ? c : " | " + c;
        }
        return t;
    }

    static void type(Activity a, String ip, String port, String db) {
        ((EditText) a.findViewById(R.id.etIPAdd)).setText(ip);
        ((EditText) a.findViewById(R.id.etPort)).setText(port);
        // A null db leaves the database field untouched. Save is then found by its label.
        if (db != null) ((EditText) a.findViewById(R.id.etDB)).setText(db);
        find(a.getWindow().getDecorView(), "Save").performClick();
    }

    @Test
    public void updateIPShowsSavedServerAndSavesNewOne() {
        UpdateIP u = launch(UpdateIP.class, new Intent());
        assertEquals("127.0.0.1", ((EditText) u.findViewById(R.id.etIPAdd)).getText().toString());
        assertEquals(String.valueOf(server.port()), ((EditText) u.findViewById(R.id.etPort)).getText().toString());
        assertEquals("Default", ((EditText) u.findViewById(R.id.etDB)).getText().toString());
        type(u, "127.0.0.1", "4000", "hotel2");
        DBHelper db = new DBHelper(context);
        assertEquals("127.0.0.1:4000", db.GLOBAL_IP());
        assertEquals("hotel2", db.GLOBAL_DB());
        assertEquals(SplashActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
        assertTrue(u.isFinishing());
    }

    @Test
    public void invalidIpOrPortOpensItsDialogAndCancelKeepsSaved() {
        String saved = new DBHelper(context).GLOBAL_IP();
        for (Class<? extends Activity> screen : List.of(AddIP.class, UpdateIP.class)) {
            Activity a = launch(screen, new Intent());
            // Each case is ip, port and expected dialog code. A bad address gives jb43. Port 5001,
            // an empty port or a non-numeric port gives jb44.
            for (String[] c : new String[][]{{"300.1.1.1", "80", "jb43"}, {"abc", "80", "jb43"}, {"127.0.0.1", "5001", "jb44"},
                    {"127.0.0.1", "", "jb44"}, {"127.0.0.1", "80a", "jb44"}}) {
                type(a, c[0], c[1], null);
                assertEquals(c[2], shadowOf(a).getNextStartedActivity().getStringExtra("code"));
            }
            find(a.getWindow().getDecorView(), "Cancel").performClick();
            assertTrue(a.isFinishing());
            assertEquals(saved, new DBHelper(context).GLOBAL_IP());
        }
    }
}
