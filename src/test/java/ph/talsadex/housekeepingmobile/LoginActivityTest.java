/*
 * Drives the code-entry login screen against the test server under Robolectric. Company details
 * from the server fill the header. A wrong four-digit code opens the UC02 dialog, and confirming
 * that dialog clears the field. A right code starts the new layout screen and stores the user and
 * role. With the server stopped, a failure dialog offers "Insert new IP", which saves the edited
 * address and restarts login; back press only finishes the screen through the EXIT button of its
 * dialog.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rey.material.app.DialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ph.talsadex.housekeepingmobile.activity.LoginActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.newmenu.NewLayoutActivity;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class LoginActivityTest extends ApiTestBase {

    /**
     * Casts the view to TextView, so an id that belongs to another widget type throws
     * ClassCastException.
     */
    private String text(LoginActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCompanyAndLogsInWithFourDigits() {
        LoginActivity a = launch(LoginActivity.class, new Intent());
        // The header is filled by a server request, so the asserts below would race it without
        // this wait.
        waitFor(() -> text(a, R.id.tvBusName).length() > 0);
        assertEquals("Casa Verde Hotel", text(a, R.id.tvBusName));
        assertEquals("12 Mabini Street, Tagaytay City", text(a, R.id.tvAdd));
        assertEquals("(046) 555 0123", text(a, R.id.tvPhone));
        // The logo bitmap must be decoded and set with a width of 48 pixels.
        assertEquals(48, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.igLogo)).getDrawable()).getBitmap().getWidth());
        EditText code = a.findViewById(R.id.etsecu_code);
        // Typing the fourth digit is enough to start the login attempt; no button is pressed.
        code.setText("1111");
        Intent denied = nextStarted(a);
        assertEquals("UC02", denied.getStringExtra("code"));
        // Feeding CONFIRM back as the UC02 dialog's result is what empties the code field.
        shadowOf(a).receiveResult(denied, UnifiedDialog.BTN_id.CONFIRM, new Intent());
        assertEquals("", code.getText().toString());
        code.setText("5678");
        assertEquals(NewLayoutActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The login is proven persisted through the stored user name and the "Role" value in the
        // "iKeepRSSP" preferences.
        assertEquals("jcruz", new DBHelper(context).USERS_NAME());
        assertEquals("Room Attendant", context.getSharedPreferences("iKeepRSSP", 0).getString("Role", null));
    }

    /**
     * Dialogs appear asynchronously as fragments, so this polls every DialogFragment with a shown
     * dialog for a view carrying the text. The one-element array lets the lambda hand the match
     * out. The root view is returned so callers can reach sibling fields by id.
     */
    private View dialogWith(LoginActivity a, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && (found[0] = ServerConfigTest.find(((DialogFragment) f).getDialog().getWindow().getDecorView(), text)) != null) return true;
            return false;
        });
        return found[0].getRootView();
    }

    @Test
    public void serverDownOffersInsertNewIp() {
        // Stopping the server before launch makes the first request fail, which is what brings up
        // the failure dialog.
        server.stop();
        LoginActivity a = launch(LoginActivity.class, new Intent());
        View failed = dialogWith(a, "Insert new IP");
        assertTrue(ServerConfigTest.texts(failed).contains("Failed to connect to server."));
        ServerConfigTest.find(failed, "Insert new IP").performClick();
        View ip = dialogWith(a, "PROCEED");
        assertEquals("127.0.0.1", ((EditText) ip.findViewById(R.id.etIP)).getText().toString());
        ((EditText) ip.findViewById(R.id.etPORT)).setText("4321");
        ServerConfigTest.find(ip, "PROCEED").performClick();
        assertEquals("127.0.0.1:4321", new DBHelper(context).GLOBAL_IP());
        // The restart of LoginActivity is read from the application's shadow rather than the
        // activity's.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksExitBeforeFinishing() {
        LoginActivity a = launch(LoginActivity.class, new Intent());
        a.onBackPressed();
        View exit = dialogWith(a, "EXIT");
        // Showing the exit dialog alone must not finish the activity.
        assertFalse(a.isFinishing());
        ServerConfigTest.find(exit, "EXIT").performClick();
        assertTrue(a.isFinishing());
    }
}
