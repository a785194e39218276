/*
 * Robolectric tests drive the room-blocking calendar screen and the MainActivity room lists, then
 * check two things: the UI (calendar cell colours, and the dialog codes carried by started
 * intents) and the rows the server database holds in the blocks and rooms tables. Each test opens
 * a screen through launch or list and walks it with the spinners, the "Block" button, the
 * date-range picker and the remarks dialog. Results are read back through block and status.
 * Helpers find views by text, by adapter position or by calendar date. Expected dates come from
 * Calendar.getInstance(), so they follow the day the tests run.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ph.talsadex.housekeepingmobile.activity.BlockRoomV2;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.DBHelper;

/** Issue 8: BlockRoomV2, blocking from the vacant list, the OOO/OOS lists and unblocking. */
public class BlockRoomTest extends ApiTestBase {

    @Before
    public void login() {
        // Registers the logged-in user whose name ends every blocks row that block() reads back,
        // so each test needs it before any screen opens.
        new DBHelper(context).ADD_USER("mreyes");
    }

    @Test
    public void calendarShowsTypesRoomsDatesAndMonths() {
        BlockRoomV2 a = launch(BlockRoomV2.class, new Intent().putExtra("mcode", "ooo"));
        Spinner type = a.findViewById(R.id.SpinRoomType), room = a.findViewById(R.id.SpinRoomNo);
        // Six room numbers means the first room type's list has loaded; the type spinner count is
        // only meaningful after that.
        waitFor(() -> room.getCount() == 6);
        assertEquals(3, type.getCount());
        assertEquals(View.VISIBLE, room.getVisibility());
        // bg looks the cell up by date and returns 0 until the grid has an adapter holding today,
        // so waitFor keeps polling until the calendar is painted for the selected room.
        waitFor(() -> bg(a, 0) == a.getColor(R.color.colorPrimary) && bg(a, 1) == a.getColor(R.color.colorPrimary)); // 201 in house
        // The false argument only turns off animation; the waitFor that follows gives the screen
        // time to repaint the calendar for the newly chosen room.
        room.setSelection(1, false);
        waitFor(() -> bg(a, 0) == a.getColor(R.color.green)); // 202 confirmed reservation
        room.setSelection(5, false);
        waitFor(() -> bg(a, 0) == a.getColor(R.color.subdeudyellow) && fg(a, 1) == a.getColor(R.color.bluer)); // 206 OOO
        type.setSelection(1, false);
        // Changing the room type reloads the room spinner, so the test waits for the new list's
        // first room before selecting index 4.
        waitFor(() -> "301".equals(room.getSelectedItem()));
        room.setSelection(4, false);
        waitFor(() -> bg(a, 0) == a.getColor(R.color.darkgray) && fg(a, 0) == a.getColor(R.color.white)); // 305 OOS
        TextView month = a.findViewById(R.id.calendar_date_display);
        // Next and then Back twice move the header one month forward and then one back from the
        // current month, compared against month(1) and month(-1) in "MMM yyyy" form.
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(month(1), month.getText().toString());
        a.findViewById(R.id.btnBack).performClick();
        a.findViewById(R.id.btnBack).performClick();
        assertEquals(month(-1), month.getText().toString());
    }

    @Test
    public void blockFromCalendar() throws Exception {
        // blockRoom403 leaves the remarks dialog open for a block from today to tomorrow.
        BlockRoomV2 a = blockRoom403("ooo", 0, 1);
        Spinner room = a.findViewById(R.id.SpinRoomNo);
        Dialog r = dialog(a);
        TextView remarks = r.findViewById(R.id.txtRemarks);
        remarks.setText("x");
        // Clear must empty the remarks field before the real remark is typed and confirmed.
        r.findViewById(R.id.btnClear).performClick();
        assertEquals("", remarks.getText().toString());
        remarks.setText("Leak");
        r.findViewById(R.id.btnOK).performClick();
        assertEquals("JB40", nextStarted(a).getStringExtra("code"));
        // block() joins kind, both dates, remarks and user with single spaces, so this pins the
        // whole stored row.
        assertEquals("OOO " + day(0) + " " + day(1) + " Leak mreyes", block("403"));
        // rows() gives each row's two texts followed by ';', so a contains check finds 403 in the
        // OOO list whatever its position.
        assertTrue(rows(list("ooo").get()).contains("STE  403"));
        room.setSelection(3, false);
        waitFor(() -> bg(a, 0) == a.getColor(R.color.subdeudyellow)); // 404 reserved
        room.setSelection(2, false);
        waitFor(() -> fg(a, 0) == a.getColor(R.color.bluer) && fg(a, 1) == a.getColor(R.color.bluer)); // 403 now blocked
        room.setSelection(3, false);
        // Index 3 is room 404, shown as reserved. The first attempt is cancelled at the remarks
        // dialog, and dialog() returning null proves nothing was left open.
        byText(a.getWindow().getDecorView(), "Block").performClick();
        pick(a, 0, 2);
        dialog(a).findViewById(R.id.btnCancel).performClick();
        assertNull(dialog(a));
        byText(a.getWindow().getDecorView(), "Block").performClick();
        pick(a, 0, 2);
        // The second attempt on 404 spans today to today+2 and is confirmed, but it ends in a
        // different code whose message names the room and range, and no blocks row is written.
        dialog(a).findViewById(R.id.btnOK).performClick();
        Intent i = nextStarted(a);
        assertEquals("JB37", i.getStringExtra("code"));
        // Launching UnifiedDialog with the captured intent renders its message so the tail can be
        // compared.
        TextView msg = launch(UnifiedDialog.class, i).findViewById(R.id.Message);
        assertTrue(msg.getText().toString().endsWith("Room 404 on from " + day(0) + " to " + day(2)));
        assertEquals("", block("404"));
        // The same helper from the OOS list, five to six days ahead; only the resulting dialog
        // code is checked.
        BlockRoomV2 o = blockRoom403("oos", 5, 6);
        dialog(o).findViewById(R.id.btnOK).performClick();
        assertEquals("JB38", nextStarted(o).getStringExtra("code"));
    }

    @Test
    public void offlineShowsMessageAndNoRoomBlocksNothing() {
        // After this call the screen is expected to show the "You are offline" snackbar that
        // CreateTraceTest.offline looks for.
        new DBHelper(context).add_IP("127.0.0.1", "1", "lohas");
        BlockRoomV2 a = launch(BlockRoomV2.class, new Intent().putExtra("mcode", "ooo"));
        waitFor(() -> CreateTraceTest.offline(a));
        byText(a.getWindow().getDecorView(), "Block").performClick();
        // While offline the picker still opens, but confirming a range must not open the remarks
        // dialog.
        pick(a, 0, 1);
        assertNull(dialog(a));
    }

    /** Opens BlockRoomV2 from the given list, picks room 403 and a range of days from today, up to the remarks. */
    private BlockRoomV2 blockRoom403(String mcode, int from, int to) {
        BlockRoomV2 a = launch(BlockRoomV2.class, new Intent().putExtra("mcode", mcode));
        Spinner type = a.findViewById(R.id.SpinRoomType), room = a.findViewById(R.id.SpinRoomNo);
        // The first room list must arrive before switching type, or the later wait for "401" could
        // match a stale list.
        waitFor(() -> room.getCount() == 6);
        // Type index 2 is the one whose rooms start at 401, so room index 2 below is 403.
        type.setSelection(2, false);
        waitFor(() -> "401".equals(room.getSelectedItem()));
        room.setSelection(2, false);
        // The button is found by its exact text; byText returns the first depth-first match in the
        // decor view.
        byText(a.getWindow().getDecorView(), "Block").performClick();
        pick(a, from, to);
        return a;
    }

    @Test
    public void blockFromVacantList() throws Exception {
        // list() returns only once the vacant list has at least one row bound.
        MainActivity a = list("vct").get();
        // askCode taps 403, answers the action dialog with OOO and types the code; pick then
        // chooses today to tomorrow before the remark is saved.
        askCode(a, "403", UnifiedDialog.BTN_id.OOO, "1234");
        pick(a, 0, 1);
        assertEquals("JB40", remarksOk(a));
        askCode(a, "303", UnifiedDialog.BTN_id.OOS, "1234");
        pick(a, 0, 1);
        assertEquals("JB38", remarksOk(a));
        askCode(a, "205", UnifiedDialog.BTN_id.OOO, "1234");
        // pick(a, 0, 0) is a single-day range for 205; it ends in a different code and, as checked
        // below, stores no block.
        pick(a, 0, 0);
        assertEquals("JB33", remarksOk(a));
        // With code 9999 the next dialog is UC02 and no picker is shown; 404 stays unblocked.
        askCode(a, "404", UnifiedDialog.BTN_id.OOS, "9999");
        assertEquals("UC02", nextStarted(a).getStringExtra("code"));
        assertEquals("OOO " + day(0) + " " + day(1) + " Rework mreyes", block("403"));
        assertEquals("OOS " + day(0) + " " + day(1) + " Rework mreyes", block("303"));
        // one() returns "" when no row exists, so the concatenation is "" only if neither room has
        // a block.
        assertEquals("", block("205") + block("404"));
    }

    @Test
    public void unblockFromOooAndOosLists() throws Exception {
        ActivityController<MainActivity> c = list("ooo");
        MainActivity a = c.get();
        // Before the switch the OOO list holds only 206, as one ';'-terminated entry.
        assertEquals("STD  206;", rows(a));
        // item_switch widens the list so that 306 appears as a second row.
        a.findViewById(R.id.item_switch).performClick();
        waitFor(() -> rows(a).equals("STD  206;DLX  306;"));
        // A wrong code gets UC02 and leaves 206 blocked; the retry with 1234 unblocks it.
        unblock(a, "206", "JB30_OOO", UnifiedDialog.BTN_id.CONFIRM, "9999", "UC02");
        unblock(a, "206", "JB30_OOO", UnifiedDialog.BTN_id.CONFIRM, "1234", "JB31");
        // After unblocking, the rooms table holds FI for 206 here and VD for 305 below.
        assertEquals("FI", status("206"));
        // Pausing and resuming makes the list reload; with nothing blocked left, the no-data view
        // shows.
        c.pause().resume();
        waitFor(() -> a.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        ActivityController<MainActivity> s = list("oos");
        unblock(s.get(), "305", "JB30", UnifiedDialog.BTN_id.CONFIRM, "1234", "JB31");
        assertEquals("VD", status("305"));
        s.pause().resume();
        waitFor(() -> s.get().findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
    }

    /**
     * Taps the room, checks the action dialog's code and answers it with the given button as an
     * activity result. Typing the security code alone is enough to move on: no button is pressed
     * before the next dialog's code is compared with answer.
     */
    private void unblock(MainActivity a, String room, String ask, int button, String code, String answer) {
        tap(a, room);
        Intent i = nextStarted(a);
        assertEquals(ask, i.getStringExtra("code"));
        shadowOf(a).receiveResult(i, button, null);
        ((TextView) dialog(a).findViewById(R.id.etSecuCode)).setText(code);
        assertEquals(answer, nextStarted(a).getStringExtra("code"));
    }

    /**
     * Like unblock, but the action dialog must carry JB36, and the caller carries on with the
     * picker or the result check.
     */
    private void askCode(MainActivity a, String room, int button, String code) {
        tap(a, room);
        Intent i = nextStarted(a);
        assertEquals("JB36", i.getStringExtra("code"));
        shadowOf(a).receiveResult(i, button, null);
        ((TextView) dialog(a).findViewById(R.id.etSecuCode)).setText(code);
    }

    /**
     * Fills in the fixed remark that block() later expects, confirms, and returns the code of the
     * dialog started next.
     */
    private String remarksOk(MainActivity a) {
        Dialog r = dialog(a);
        ((TextView) r.findViewById(R.id.txtRemarks)).setText("Rework");
        r.findViewById(R.id.btnOK).performClick();
        return nextStarted(a).getStringExtra("code");
    }

    /**
     * acr and name both get the list code. The controller is returned rather than the activity so
     * tests can pause and resume it to force a reload.
     */
    private ActivityController<MainActivity> list(String acr) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("acr", acr).putExtra("name", acr)).setup();
        waitFor(() -> !rows(c.get()).isEmpty());
        return c;
    }

    private String rows(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Measuring and laying out into a 1000x10000 area binds a holder for every position of a
        // short list, so findViewHolderForAdapterPosition is non-null in the loop.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 10000);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View v = rv.findViewHolderForAdapterPosition(p).itemView;
            sb.append(((TextView) v.findViewById(R.id.tvvacant)).getText()).append(((TextView) v.findViewById(R.id.tvRoomType)).getText()).append(';');
        }
        return sb.toString();
    }

    /**
     * Clicks every row whose two texts, joined with a space, contain the room string. It does no
     * layout itself, so it relies on holders already bound by an earlier rows() call, as list()
     * makes.
     */
    private void tap(MainActivity a, String room) {
        RecyclerView rv = a.findViewById(R.id.rv);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View v = rv.findViewHolderForAdapterPosition(p).itemView;
            if ((((TextView) v.findViewById(R.id.tvvacant)).getText() + " " + ((TextView) v.findViewById(R.id.tvRoomType)).getText()).contains(room))
                v.performClick();
        }
    }

    /** The rey5137 dialog on top, or null. */
    private Dialog dialog(FragmentActivity a) {
        // Idling the main looper commits the fragment transaction of the last click, so a dialog
        // it showed is already in the fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // The last support fragment is assumed to be a DialogFragment; any other fragment on top
        // would make the cast fail.
        return f.isEmpty() ? null : ((DialogFragment) f.get(f.size() - 1)).getDialog();
    }

    /** Sets the picker's start and end to today plus the given days and presses OK. */
    private void pick(Activity a, int from, int to) {
        // The range picker is a platform android.app fragment tagged "smoothDateRangePicker", so
        // it is looked up through getFragmentManager, not the support manager.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("smoothDateRangePicker") != null);
        AlertDialog d = (AlertDialog) ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("smoothDateRangePicker")).getDialog();
        // Children 1 and 3 of the content's first group are the start and end DatePickers: k=0
        // sets the start to today+from and k=1 sets the end to today+to, so pick(a, 0, 2) sets
        // today and today+2.
        ViewGroup g = (ViewGroup) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        for (int k = 0; k < 2; k++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, k == 0 ? from : to);
            ((DatePicker) g.getChildAt(2 * k + 1)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private View byText(View v, String text) {
        // Depth-first search for a TextView whose whole text equals the string; null if none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The calendar cell of today plus the given days. */
    private TextView cell(BlockRoomV2 a, int days) {
        GridView g = a.findViewById(R.id.calendar_grid);
        String want = day(days);
        // Adapter items are Dates. The match is rendered fresh with getView(i, null, g), so its
        // colours reflect the adapter's current state. Returns null when the grid has no adapter
        // or the day is not in the shown month.
        for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++)
            if (day((Date) g.getAdapter().getItem(i)).equals(want)) return (TextView) g.getAdapter().getView(i, null, g);
        return null;
    }

    private int bg(BlockRoomV2 a, int days) {
        TextView c = cell(a, days);
        // A missing cell or a non-colour background gives 0, so a comparison with a resource
        // colour fails and waitFor keeps polling.
        return c != null && c.getBackground() instanceof ColorDrawable ? ((ColorDrawable) c.getBackground()).getColor() : 0;
    }

    private int fg(BlockRoomV2 a, int days) {
        TextView c = cell(a, days);
        return c == null ? 0 : c.getCurrentTextColor();
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return day(c.getTime());
    }

    private static String day(Date d) {
        // Same yyyy-MM-dd form the blocks dates are compared in, and the form cell() matches grid
        // dates with.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
    }

    private static String month(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(c.getTime());
    }

    private String block(String room) throws Exception {
        // CONCAT_WS puts one space between values; a room with no block gives "" through one().
        return one("SELECT CONCAT_WS(' ', kind, from_date, to_date, remarks, by_user) FROM blocks WHERE room_no = ?", room);
    }

    private String status(String room) throws Exception {
        return one("SELECT status FROM rooms WHERE room_no = ?", room);
    }

    private String one(String sql, String room) throws Exception {
        PreparedStatement ps = server.db().prepareStatement(sql);
        ps.setString(1, room);
        ResultSet rs = ps.executeQuery();
        // Only the first column of the first row is read; no row gives "".
        return rs.next() ? rs.getString(1) : "";
    }
}
