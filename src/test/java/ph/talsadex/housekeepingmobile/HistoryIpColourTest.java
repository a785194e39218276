/*
 * Robolectric tests for the room history, licensed IP and colour picker screens, driven against
 * the shared test server and database from ApiTestBase. Each test launches a screen, acts on its
 * views or dialogs and then waits for the result, because loads and reloads finish after the
 * click. The history and IP tests detect a finished reload by the RecyclerView getting a new
 * adapter instance. The view helpers byText, row and text come from ItemChecklistTest.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ph.talsadex.housekeepingmobile.ItemChecklistTest.byText;
import static ph.talsadex.housekeepingmobile.ItemChecklistTest.row;
import static ph.talsadex.housekeepingmobile.ItemChecklistTest.text;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ph.talsadex.housekeepingmobile.ShowIp.ShowIp;
import ph.talsadex.housekeepingmobile.activity.ColorPicker_Activity;
import ph.talsadex.housekeepingmobile.activity.RoomHistory.Room_History;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;

public class HistoryIpColourTest extends ApiTestBase {

    /**
     * Remembers the current adapter before opening the date dialog, because the screen swaps in a
     * new adapter when it reloads, so waiting for a different instance shows the picked day has
     * loaded. Months are zero-based as in DatePickerDialog, so 2 means March.
     */
    void pick(Room_History a, int year, int month, int day) {
        Object before = ((RecyclerView) a.findViewById(R.id.rh_recyclerview)).getAdapter();
        a.findViewById(R.id.tv_rh).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rh_recyclerview)).getAdapter() != before);
    }

    @Test
    public void roomHistoryListsTheCleaningsOfThePickedDay() throws Exception {
        // Two cleanings on consecutive days, so picking one day must show only its own row.
        server.db().createStatement().executeUpdate("INSERT INTO cleaning (room_no, start_by, start_at, end_at) VALUES"
                + " ('204', 'jcruz', TIMESTAMP '2024-03-05 08:00:00', TIMESTAMP '2024-03-05 08:45:30'),"
                + " ('303', 'lsantos', TIMESTAMP '2024-03-04 09:00:00', TIMESTAMP '2024-03-04 09:20:00')");
        Room_History a = launch(Room_History.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rh_recyclerview);
        pick(a, 2024, 2, 5);
        // The label shows the picked day, here month 2 and day 5 give MAR 5 2024.
        assertEquals("MAR 5 2024", ((TextView) a.findViewById(R.id.tv_rh)).getText().toString());
        assertEquals(1, rv.getAdapter().getItemCount());
        View r = row(rv, 0);
        assertEquals("204", text(r, R.id.rh_room));
        assertEquals("jcruz", text(r, R.id.rh_uname));
        // Start and end drop the seconds, so 08:45:30 shows as 08:45, while the duration keeps
        // them: 08:45:30 minus 08:00:00 gives 00:45:30.
        assertEquals("2024/03/05 08:00", text(r, R.id.rh_date_start));
        assertEquals("2024/03/05 08:45", text(r, R.id.rh_date_end));
        assertEquals("00:45:30", text(r, R.id.rh_duration));
        // Counts the network dispatcher threads before the second pick, so the check below can
        // prove the reload reuses the existing request queue.
        long dispatchers = TracesTest.dispatchers();
        pick(a, 2024, 2, 6);
        // No cleaning is seeded for March 6, so the reloaded list is empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(dispatchers, TracesTest.dispatchers()); // the reload starts no request queue of its own
    }

    /**
     * Waits until an added fragment shows a code box that is still empty, so a prompt shown again
     * after an earlier code is found fresh. The one-element array lets the lambda hand the box
     * back, and every fragment is cast to DialogFragment.
     */
    EditText codeBox(ShowIp a) {
        EditText[] e = new EditText[1];
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isAdded() && (e[0] =
                ((DialogFragment) f).getDialog().findViewById(R.id.etSecuCode)).length() == 0));
        return e[0];
    }

    @Test
    public void showIpAsksACodeThenListsTheLicensedIps() {
        ShowIp a = launch(ShowIp.class, new Intent());
        // Setting the text alone submits the code; a denied code opens UnifiedDialog with code
        // UC02.
        codeBox(a).setText("1234");
        Intent denied = nextStarted(a);
        assertEquals(UnifiedDialog.class.getName(), denied.getComponent().getClassName());
        assertEquals("UC02", denied.getStringExtra("code"));
        // Confirming the denial dialog brings the code prompt back, which codeBox then waits for.
        shadowOf(a).receiveResult(denied, UnifiedDialog.BTN_id.CONFIRM, new Intent());
        codeBox(a).setText("2270");
        RecyclerView rv = a.findViewById(R.id.recycle_ip);
        // The list loads only after the accepted code and must hold exactly the two loopback
        // addresses checked below.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.showAllip).getVisibility());
        assertEquals("127.0.0.1", text(row(rv, 0), R.id.ip_address));
        assertEquals("::1", text(row(rv, 1), R.id.ip_address));
        // Only the action and the https scheme of the opened link are checked.
        byText(a.getWindow().getDecorView(), "Learn more").performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().toString().startsWith("https://"));
    }

    @Test
    public void showIpClearEmptiesTheCodeAndOfflineIsShown() {
        ShowIp a = launch(ShowIp.class, new Intent());
        EditText box = codeBox(a);
        box.setText("12");
        // Assumes the code prompt is the only fragment on the screen.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        byText(f.getDialog().getWindow().getDecorView(), "Clear").performClick();
        waitFor(() -> box.length() == 0);
        // Clear empties the box but leaves the prompt open.
        assertTrue(f.isAdded() && f.getDialog().isShowing());
        // With the server stopped, the accepted code fails and the screen must show the offline
        // notice.
        server.stop();
        box.setText("2270");
        waitFor(() -> byText(a.getWindow().getDecorView(), "You are offline") != null);
    }

    @Test
    public void showIpCancelRestartsAndExitLeaves() {
        ShowIp a = launch(ShowIp.class, new Intent());
        // Cancel finishes this instance and starts a new ShowIp.
        byText(((DialogFragment) a.getSupportFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView(), "Cancel").performClick();
        assertTrue(a.isFinishing());
        assertEquals(ShowIp.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ShowIp b = launch(ShowIp.class, new Intent());
        SecurityManager sm = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM survives the Exit button.
        // checkPermission is allowed so that the original manager can be restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            byText(b.getWindow().getDecorView(), "Exit").performClick();
            fail();
        } catch (IllegalStateException e) {
            // The exit exception arrives wrapped twice in an IllegalStateException, and its
            // message carries status 0.
            assertEquals("exit 0", e.getCause().getCause().getMessage());
        } finally {
            System.setSecurityManager(sm);
        }
        assertTrue(b.isFinishing());
    }

    /**
     * Collects seek bars depth-first in child order, so the first three found are taken to be red,
     * green and blue.
     */
    static void seekBars(View v, List<SeekBar> out) {
        if (v instanceof SeekBar) out.add((SeekBar) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) seekBars(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void colourPickerPaintsEachButtonAndSaveShowsThem() {
        ColorPicker_Activity a = launch(ColorPicker_Activity.class, new Intent());
        int[] buttons = {R.id.btnOccColor, R.id.btnFDColor, R.id.btnOCDColor, R.id.btnVDColor, R.id.btnFIColor};
        // The colour each button's dialog starts from, in the same order as buttons.
        int[] initial = {Color.MAGENTA, Color.GRAY, Color.GREEN, Color.RED, Color.YELLOW};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            Button b = a.findViewById(buttons[i]);
            b.performClick();
            DialogFragment[] f = new DialogFragment[1];
            // Waits both for the fragment tagged ChromaDialog and for its dialog, which may not
            // yet exist right after the fragment is added.
            waitFor(() -> (f[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChromaDialog")) != null && f[0].getDialog() != null);
            List<SeekBar> rgb = new ArrayList<>();
            seekBars(f[0].getDialog().getWindow().getDecorView(), rgb);
            assertEquals(initial[i], Color.rgb(rgb.get(0).getProgress(), rgb.get(1).getProgress(), rgb.get(2).getProgress()));
            // Sets red to 0x10 times the button's position plus one, for example 0x10 for the
            // first button and 0x50 for the fifth.
            rgb.get(0).setProgress(0x10 * (i + 1));
            ((AlertDialog) f[0].getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("ChromaDialog") == null);
            // For the first button, MAGENTA with red set to 0x10 gives rgb(0x10, 0x00, 0xFF).
            int chosen = Color.rgb(0x10 * (i + 1), Color.green(initial[i]), Color.blue(initial[i]));
            assertEquals(chosen, ((ColorDrawable) b.getBackground()).getColor());
            // Masks off alpha and prints six lowercase hex digits, so that colour appears as
            // 1000ff; lines are joined with newlines.
            shown.append(i > 0 ? "\n" : "").append(String.format("%06x", chosen & 0xFFFFFF));
        }
        a.findViewById(R.id.btnSaveColor).performClick();
        // Save must toast all five chosen colours in button order.
        assertEquals(shown.toString(), ShadowToast.getTextOfLatestToast());
    }
}
