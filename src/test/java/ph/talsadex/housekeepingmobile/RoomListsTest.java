/*
 * Drives MainActivity in Robolectric for each list it can show, chosen by the "acr" extra, and
 * checks the rows on screen, the dialogs and screens it starts, and the room, folio, cleaning and
 * settings rows written to the test server's database. Each test opens a screen with open and
 * waits for its list with rows. It then acts by tapping, swiping or typing a search query. answer
 * checks each started dialog's "code" extra and feeds back a button as the activity result. q,
 * status and set read and change the server database directly, so assertions check server state
 * rather than only the screen.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import hotelapi.HotelApiServer;
import ph.talsadex.housekeepingmobile.activity.*;
import ph.talsadex.housekeepingmobile.Traces.Show_Traces;
import ph.talsadex.housekeepingmobile.others.DBHelper;

// a tall screen lays out every row of a list
@Config(qualifiers = "h1600dp")
public class RoomListsTest extends ApiTestBase {
    /**
     * Result codes that answer feeds back to a started dialog as its resultCode, standing for the
     * confirm and decline buttons.
     */
    static final int YES = UnifiedDialog.BTN_id.CONFIRM, NO = UnifiedDialog.BTN_id.DECLINE;

    // the user the sign-in screen saves; marks send the name
    @Before
    public void signIn() {
        new DBHelper(context).ADD_USER("mreyes");
    }

    /**
     * Controller of the most recently opened activity; every open overwrites it, so pause, resume
     * or destroy in a test acts only on the last screen opened.
     */
    private ActivityController<MainActivity> ctl;

    /**
     * acr is used both as the list key and as the title name. The other extras are read as
     * key/value pairs, so an odd count would index past the end: open("vcd", "disable", "True")
     * adds disable=True. setup runs create, start and resume before the activity is returned.
     */
    private MainActivity open(String acr, String... extras) {
        Intent i = new Intent(context, MainActivity.class).putExtra("acr", acr).putExtra("name", acr);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return (ctl = Robolectric.buildActivity(MainActivity.class, i).setup()).get();
    }

    /**
     * Waits until the adapter has rows or the no-data text is visible, so an empty list still ends
     * the wait. The extra 100 ms lets layout bind the view holders that row looks up.
     */
    private RecyclerView rows(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0 || a.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        idle(100);
        return rv;
    }

    /**
     * Advances the paused main looper by ms of virtual time, running posted and delayed work that
     * falls due in that span.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and this
     * line would then throw. The tall-screen qualifier keeps every row bound.
     */
    private View row(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Reads the same TextView from every row in adapter order; this relies on every row being laid
     * out.
     */
    private List<String> shown(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) l.add(text(row(rv, i), id));
        return l;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next activity started by a and asserts that it is a dialog with the given code,
     * e.g. "JB29". The intent is returned so that a result can be fed back to it later.
     */
    private Intent dialog(Activity a, String code) {
        Intent in = nextStarted(a);
        assertEquals(code, in.getStringExtra("code"));
        return in;
    }

    private void answer(Activity a, String code, int button) {
        shadowOf(a).receiveResult(dialog(a, code), button, new Intent());
    }

    /**
     * The last fragment added is taken as the open security-code dialog, and the root view of its
     * window is returned so its fields can be found.
     */
    private View fragmentView(MainActivity a) {
        waitFor(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return ((DialogFragment) f.get(f.size() - 1)).getDialog().getWindow().getDecorView();
    }

    private void code(MainActivity a, String code) {
        ((EditText) fragmentView(a).findViewById(R.id.etSecuCode)).setText(code);
    }

    /**
     * Binds args in order to the ? placeholders and returns the first column of the first row, or
     * null when no row matches. Any SQL error is rethrown unchecked so the test fails at once.
     */
    private String q(String sql, Object... args) {
        try (PreparedStatement ps = server.db().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            ResultSet r = ps.executeQuery();
            return r.next() ? r.getString(1) : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String status(String room) {
        return q("SELECT status FROM rooms WHERE room_no = ?", room);
    }

    /**
     * Rewrites one row of the server's settings table. Tests call it before opening the activity
     * that must see the new value.
     */
    private void set(String param, String value) throws Exception {
        server.db().createStatement().executeUpdate("UPDATE settings SET content='" + value + "' WHERE param='" + param + "'");
    }

    /**
     * Today plus the given days in the yyyy/MM/dd form the rows show, e.g. day(-2) is two days
     * before today.
     */
    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /**
     * Drags dx pixels across row pos. A down event lands at the row's centre, then ten moves
     * follow 20 ms apart, each adding dx/10, then an up at 220 ms. With dx 200 the moves reach
     * x+20, x+40 and so on up to x+200. A positive dx drags right and a negative one left. The 1 s
     * idle lets the swipe settle and run what it triggers.
     */
    private void swipe(RecyclerView rv, int pos, int dx) {
        View v = row(rv, pos);
        float x = rv.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int s = 1; s <= 10; s++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, MotionEvent.ACTION_MOVE, x + dx * s / 10f, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(1000);
    }

    /**
     * Depth-first search of the view tree for any TextView whose text contains s.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /**
     * Idles first so that pending menu setup runs before the test reads the toolbar's menu.
     */
    private Toolbar toolbar(MainActivity a) {
        idle(100);
        return a.findViewById(R.id.toolbar);
    }

    /**
     * Room types read as type, two spaces and number. The IH row shows the guest and stay dates.
     * Remark buttons fill the shared ConsParent panel, and other acr keys show other subsets of
     * the same rooms.
     */
    @Test
    public void guestListsShowRowsRemarksAndNoData() throws Exception {
        MainActivity a = open("IH");
        RecyclerView rv = rows(a);
        assertEquals(List.of("STD  201", "STD  202", "STD  203", "DLX  301", "STE  401"), shown(rv, R.id.tvRoomType));
        View r = row(rv, 0);
        assertEquals("Jose Mercado", text(r, R.id.tvGname));
        // The first guest arrived two days before today and leaves two days after today, as dated
        // in the server data.
        assertEquals(day(-2), text(r, R.id.tvDateUsage));
        assertEquals(day(2), text(r, R.id.tvDateUsage2));
        // Row 1 has a connecting room, so its connecting-room line shows and its remarks toggle is
        // hidden.
        assertEquals("203", text(row(rv, 1), R.id.tv_conn_rooms));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.LineForConrooms).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.show_rem).getVisibility());
        // Opening row 0's remark strip, then pressing each remark button, swaps the title and
        // message in the one ConsParent panel.
        r.findViewById(R.id.show_rem).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.LineInfoRem).getVisibility());
        r.findViewById(R.id.btn_bremarks).performClick();
        assertEquals("Booking Remarks", text(a.findViewById(R.id.ConsParent), R.id.TitleRem));
        assertEquals("Breakfast for two", text(a.findViewById(R.id.ConsParent), R.id.messageRemarks));
        r.findViewById(R.id.btn_gremarks).performClick();
        assertEquals("Allergic to feathers", text(a.findViewById(R.id.ConsParent), R.id.messageRemarks));
        row(rv, 3).findViewById(R.id.btn_remarks).performClick();
        assertEquals("Housekeeping Remarks", text(a.findViewById(R.id.ConsParent), R.id.TitleRem));
        // Child 2 of ConsParent's first child is the control that hides the panel.
        assertEquals("Extra towels daily", text(a.findViewById(R.id.ConsParent), R.id.messageRemarks));
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ConsParent)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ConsParent).getVisibility());

        assertEquals(List.of("STD  201", "DLX  301"), shown(rows(open("SO")), R.id.tvRoomType));
        assertEquals(List.of("STD  201", "STD  203", "STE  401"), shown(rows(open("occ")), R.id.tvRoomType));
        assertEquals(List.of("STD  203"), shown(rows(open("nci")), R.id.tvRoomType));
        // Checking out folio 1003 leaves nci empty, so the list is hidden and the no-data text
        // shows instead.
        server.db().createStatement().executeUpdate("UPDATE folios SET status = 'Checked Out' WHERE id = 1003");
        MainActivity empty = open("nci");
        assertEquals(View.GONE, rows(empty).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void guestRowSwipesOpenRemarksAndTrace() {
        MainActivity a = open("IH");
        RecyclerView rv = rows(a);
        // Waits for the char_s preference to read "True" before swiping.
        waitFor(() -> "True".equals(a.getSharedPref("char_s")));
        // A right swipe on row 0 starts HKRemarks for folio 1001. A left swipe on row 1 starts
        // CreateTrace with that folio, guest id, trace type, property and an end date.
        swipe(rv, 0, 200);
        Intent in = nextStarted(a);
        assertEquals(HKRemarks.class.getName(), in.getComponent().getClassName());
        assertEquals("1001", in.getStringExtra("folio"));
        swipe(rv, 1, -200);
        in = nextStarted(a);
        assertEquals(CreateTrace.class.getName(), in.getComponent().getClassName());
        assertEquals("1002", in.getStringExtra("folio"));
        assertEquals("2", in.getStringExtra("guestID"));
        assertEquals("via_room", in.getStringExtra("Trace_type"));
        assertEquals("CVH01", in.getStringExtra("PropertyId"));
        assertNotNull(in.getExtras().get("DateTo"));
    }

    @Test
    public void occupiedTapMarksOccupiedDirty() throws Exception {
        MainActivity a = open("occ");
        RecyclerView rv = rows(a);
        // A tap on an occupied row asks JB17. Confirming shows JB29 and leaves room 201 as OD.
        row(rv, 0).performClick();
        answer(a, "JB17", YES);
        dialog(a, "JB29");
        assertEquals("OD", status("201"));
        // Pause and resume reload the list: 201 leaves occ and appears under ocd.
        ctl.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        idle(100);
        assertEquals(List.of("STD  203", "STE  401"), shown(rv, R.id.tvRoomType));
        assertEquals(List.of("STD  201", "STD  202", "DLX  301"), shown(rows(open("ocd")), R.id.tvRoomType));

        set("MiniBar", "True");
        // With MiniBar on, a tap starts ChooseActivity for result 1234 instead of asking JB17. The
        // result's key picks the outcome: MarkOCD marks the room, noUser reports an invalid code,
        // and NetLock reports the user and place holding the folio.
        MainActivity b = open("occ");
        RecyclerView rb = rows(b);
        // Waits until the activity has read the setting before tapping.
        waitFor(() -> b.Minibar.equals("True"));
        row(rb, 0).performClick();
        Intent in = nextStarted(b);
        assertEquals(ChooseActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(1234, shadowOf(b).getNextStartedActivityForResult().requestCode);
        assertEquals("203", in.getStringExtra("rno"));
        shadowOf(b).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("key", "MarkOCD").putExtra("rno", "203"));
        dialog(b, "JB29");
        assertEquals("OD", status("203"));
        // The same request intent is reused to deliver each further result.
        shadowOf(b).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("key", "noUser"));
        idle(100);
        assertTrue(hasText(b.getWindow().getDecorView(), "Invalid Security Code"));
        shadowOf(b).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("key", "NetLock").putExtra("user", "frontdesk1").putExtra("loc", "Front Desk"));
        idle(100);
        assertTrue(hasText(b.getWindow().getDecorView(), "Can't Proceed Folio is open by frontdesk1 at Front Desk"));
    }

    @Test
    public void occupiedDirtyFabMarksCheckedOccupiedClean() {
        MainActivity a = open("ocd");
        RecyclerView rv = rows(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        // Tapping rows toggles their check boxes. After JB34, the fab marks every checked room OC.
        row(rv, 0).performClick();
        row(rv, 1).performClick();
        assertTrue(((CheckBox) row(rv, 1).findViewById(R.id.checkBox)).isChecked());
        a.findViewById(R.id.fab).performClick();
        dialog(a, "JB34");
        waitFor(() -> "OC".equals(status("202")) && "OC".equals(status("301")));
    }

    @Test
    public void vacantDirtyCleaningAndFabMarks() throws Exception {
        set("enable_CT", "True");
        // With enable_CT on, a tap asks CRC, and YES records a cleaning start as a cleaning row
        // whose end_at is null.
        MainActivity a = open("vcd", "disable", "True");
        RecyclerView rv = rows(a);
        assertEquals(List.of("STD  204*", "DLX  304"), shown(rv, R.id.tvRoomType2));
        waitFor(() -> a.enable_CT.equals("True"));
        row(rv, 0).performClick();
        answer(a, "CRC", YES);
        waitFor(() -> "jcruz".equals(q("SELECT start_by FROM cleaning WHERE room_no = '204' AND end_at IS NULL")));
        // Tapping 204 while it is being cleaned and checking 304 sets finishc to 1. Answering CRC
        // with NO then shows JB11, moves 304 to FI and sets its end_at.
        row(rv, 0).performClick();
        row(rv, 1).performClick();
        assertTrue(((CheckBox) row(rv, 1).findViewById(R.id.checkBox2)).isChecked());
        assertEquals("1", a.getSharedPref("finishc"));
        answer(a, "CRC", NO);
        dialog(a, "JB11");
        assertEquals("FI", status("304"));
        assertNotNull(q("SELECT end_at FROM cleaning WHERE room_no = '304'"));

        set("enable_CT", "False");
        // With cleaning tracking off, selecting a row, pressing btnvd and then the fab shows JB35,
        // marks 204 VC and closes its cleaning row.
        MainActivity b = open("vcd", "disable", "False");
        RecyclerView rb = rows(b);
        row(rb, 0).performClick();
        b.findViewById(R.id.btnvd).performClick();
        b.findViewById(R.id.fab).performClick();
        dialog(b, "JB35");
        assertEquals("VC", status("204"));
        assertNotNull(q("SELECT end_at FROM cleaning WHERE room_no = '204'"));
    }

    @Test
    public void vacantDirtyListGivesUpWhenRefused() throws Exception {
        // Port 0 lets the system pick a free port. This server answers every request with 403 and
        // the body "denied". Saving its address makes the vcd list load from it, and the screen
        // shows the body in an "Error:" toast.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", x -> {
            x.sendResponseHeaders(403, 6);
            x.getResponseBody().write("denied".getBytes());
            x.close();
        });
        refusing.start();
        new DBHelper(context).add_IP("127.0.0.1", String.valueOf(refusing.getAddress().getPort()), "lohas");
        open("vcd", "disable", "False");
        waitFor(() -> ShadowToast.showedToast("Error:denied"));
        refusing.stop(0);
    }

    @Test
    public void forInspectionChecklistOrFabBehindCode() throws Exception {
        set("itemCheckList", "True");
        // With itemCheckList on, the fab is hidden, and a tap starts ItemCheckList for the room
        // and finishes the list.
        MainActivity c = open("fi", "itemcheck", "True");
        RecyclerView rc = rows(c);
        assertEquals(View.GONE, c.findViewById(R.id.fab).getVisibility());
        row(rc, 0).performClick();
        Intent in = nextStarted(c);
        assertEquals(ItemCheckList.class.getName(), in.getComponent().getClassName());
        assertEquals("302", in.getStringExtra("room_no"));
        assertEquals("fi", in.getStringExtra("acr"));
        assertTrue(c.isFinishing());

        set("itemCheckList", "False");
        // With it off, a row and then the fab ask for a security code. Two rejected codes each
        // bring UC02. An accepted one asks JB41, and YES gives JB35 and sets 302 to VC.
        MainActivity a = open("fi", "itemcheck", "False");
        RecyclerView rv = rows(a);
        waitFor(() -> a.itemChecklistEnable.equals("False"));
        row(rv, 0).performClick();
        a.findViewById(R.id.fab).performClick();
        code(a, "0000");
        dialog(a, "UC02");
        a.findViewById(R.id.fab).performClick();
        code(a, "5678");
        dialog(a, "UC02");
        a.findViewById(R.id.fab).performClick();
        code(a, "1234");
        answer(a, "JB41", YES);
        dialog(a, "JB35");
        assertEquals("VC", status("302"));

        MainActivity b = open("fi", "itemcheck", "False");
        rv = rows(b);
        waitFor(() -> b.itemChecklistEnable.equals("False"));
        row(rv, 0).performClick();
        b.findViewById(R.id.fab).performClick();
        code(b, "1234");
        Intent jb41 = dialog(b, "JB41");
        // The 'inspect rooms' privilege of role 2 is deleted while JB41 is still open. Answering
        // NO then gives JB32 and leaves 402 as FI. Another code, with NO, gives JB46 and sets 402
        // to VD.
        server.db().createStatement().executeUpdate("DELETE FROM role_privs WHERE role_id = 2 AND priv = 'inspect rooms'");
        shadowOf(b).receiveResult(jb41, NO, new Intent());
        dialog(b, "JB32");
        assertEquals("FI", status("402"));
        b.findViewById(R.id.fab).performClick();
        code(b, "2270");
        answer(b, "JB41", NO);
        dialog(b, "JB46");
        assertEquals("VD", status("402"));
    }

    @Test
    public void vacantTapMarksDirtyOrForInspectionBehindCode() {
        MainActivity a = open("vct");
        RecyclerView rv = rows(a);
        // vct shows its rooms in tvvacant.
        assertEquals(List.of("STD  205*", "DLX  303", "DLX  306", "STE  403", "STE  404*"), shown(rv, R.id.tvvacant));
        // Tapping row 1 asks JB36, and YES asks for a code: a rejected code brings UC02, and an
        // accepted one JB10 with 303 set to VD. On row 3, NO with an accepted code gives JB11 and
        // sets 403 to FI.
        row(rv, 1).performClick();
        answer(a, "JB36", YES);
        code(a, "9999");
        dialog(a, "UC02");
        row(rv, 1).performClick();
        answer(a, "JB36", YES);
        code(a, "1234");
        dialog(a, "JB10");
        assertEquals("VD", status("303"));
        row(rv, 3).performClick();
        answer(a, "JB36", NO);
        code(a, "1234");
        dialog(a, "JB11");
        assertEquals("FI", status("403"));
    }

    @Test
    public void dueOutAndForArrivalLists() {
        // fd lists rooms due out, and a row tap shows JB42. fa lists arrivals, where a right swipe
        // starts remarks for folio 1009 and a left swipe starts CreateTrace for folio 1008.
        MainActivity a = open("fd");
        RecyclerView rv = rows(a);
        assertEquals(List.of("STD  202*", "STE  401"), shown(rv, R.id.tvRoomType));
        row(rv, 1).findViewById(R.id.btn_bremarks2).performClick();
        assertEquals("Late check out 2 PM", text(a.findViewById(R.id.ConsParent), R.id.messageRemarks));
        row(rv, 0).performClick();
        dialog(a, "JB42");

        MainActivity b = open("fa");
        rv = rows(b);
        assertEquals(List.of("STD  202", "STD  204", "STD  205", "STE  404"), shown(rv, R.id.tvRoomType));
        assertEquals(View.VISIBLE, row(rv, 3).findViewById(R.id.show_rem).getVisibility());
        swipe(rv, 3, 200);
        assertEquals("1009", nextStarted(b).getStringExtra("folio"));
        swipe(rv, 2, -200);
        Intent in = nextStarted(b);
        assertEquals(CreateTrace.class.getName(), in.getComponent().getClassName());
        assertEquals("1008", in.getStringExtra("folio"));
    }

    @Test
    public void roomsByFloorAndAddTrace() {
        // RMS fills a floor spinner with three entries and lists the rooms of the chosen floor.
        // Choosing entry 1 swaps to rows starting at DLX 301. A tap asks RHTC, and YES starts
        // CreateTrace by room number.
        MainActivity a = open("RMS");
        Spinner sp = a.findViewById(R.id.spinner_floor);
        waitFor(() -> sp.getAdapter() != null);
        assertEquals(3, sp.getAdapter().getCount());
        RecyclerView rv = rows(a);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        idle(100);
        assertEquals("STD  201", text(row(rv, 0), R.id.tvvacant));
        sp.setSelection(1);
        // Waits for the new floor's first row, since the count alone is 6 on both floors.
        waitFor(() -> rv.getAdapter().getItemCount() == 6 && text(row(rv, 0), R.id.tvvacant).equals("DLX  301"));
        row(rv, 2).performClick();
        answer(a, "RHTC", YES);
        Intent in = nextStarted(a);
        assertEquals(CreateTrace.class.getName(), in.getComponent().getClassName());
        assertEquals("via_rno", in.getStringExtra("Trace_type"));
        assertEquals("303", in.getStringExtra("rno"));
    }

    @Test
    public void searchFiltersAndCommands() throws Exception {
        MainActivity a = open("IH");
        RecyclerView rv = rows(a);
        SearchView sv = (SearchView) toolbar(a).getMenu().findItem(R.id.action_search).getActionView();
        // The query filters IH by guest name and vct by room number.
        sv.setQuery("mercado", false);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        idle(100);
        assertEquals("STD  201", text(row(rv, 0), R.id.tvRoomType));
        MainActivity b = open("vct");
        RecyclerView vr = rows(b);
        ((SearchView) toolbar(b).getMenu().findItem(R.id.action_search).getActionView()).setQuery("404", false);
        waitFor(() -> vr.getAdapter().getItemCount() == 1);
        idle(100);
        assertEquals("STE  404*", text(row(vr, 0), R.id.tvvacant));
        server.db().createStatement().executeUpdate("INSERT INTO room_checks (room_no, item_id, checked) VALUES ('302', 1, 1)");
        // Some query strings act as commands: xxresetxx sets room_checks flags back to 0, and
        // xxitemxx turns itemCheckList on, restarts at SplashActivity and finishes the list.
        sv.setQuery("xxresetxx", false);
        waitFor(() -> "0".equals(q("SELECT checked FROM room_checks WHERE room_no = '302'")));
        sv.setQuery("xxitemxx", false);
        assertEquals(SplashActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        waitFor(() -> "True".equals(q("SELECT content FROM settings WHERE param = 'itemCheckList'")));
    }

    @Test
    public void settingsNamesAndConnectionStatus() throws Exception {
        set("enableTraces", "False");
        set("db_version", "0");
        set("BlockRoomEnable", "False");
        // With traces and room blocking off and db_version 0, the toolbar buttons follow the
        // settings and a dialog reports an outdated database.
        MainActivity a = open("IH");
        waitFor(() -> a.findViewById(R.id.btntrace).getVisibility() == View.GONE && a.findViewById(R.id.btnvct).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.btnooo).getVisibility());
        assertEquals("CVH01", a.getGenPar("PropertyId"));
        waitFor(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(hasText(fragmentView(a), "OutDated Database"));

        // With the server stopped, the connection banner shows a countdown to the next attempt.
        // Restarting the server on the same port lets a later attempt hide the banner. After
        // destroy the text stays unchanged, so no countdown keeps writing to it.
        int port = server.port();
        server.stop();
        MainActivity b = open("IH");
        TextView conn = b.findViewById(R.id.connectionStat);
        waitFor(() -> conn.getVisibility() == View.VISIBLE);
        idle(4500);
        assertTrue(conn.getText().toString().startsWith("No Connection!\nConnecting in"));
        server = HotelApiServer.start(port);
        idle(6000);
        waitFor(() -> conn.getVisibility() == View.INVISIBLE);
        String shown = conn.getText().toString();
        ctl.pause().stop().destroy();
        idle(4500);
        assertEquals(shown, conn.getText().toString());
    }

    @Test
    public void optionsMenu() throws Exception {
        // For fi with the checklist off, item settings shows but answers with a not-available
        // toast, and color code starts ColorPicker_Activity, recorded on the application.
        MainActivity a = open("fi", "itemcheck", "False");
        waitFor(() -> a.itemChecklistEnable.equals("False"));
        Toolbar tb = toolbar(a);
        assertTrue(tb.getMenu().findItem(R.id.action_ItemSetting).isVisible());
        assertFalse(tb.getMenu().findItem(R.id.traces).isVisible());
        tb.getMenu().performIdentifierAction(R.id.action_ItemSetting, 0);
        assertEquals("This feature is not Available", ShadowToast.getTextOfLatestToast());
        tb.getMenu().performIdentifierAction(R.id.action_colorcode, 0);
        assertEquals(ColorPicker_Activity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());

        set("itemCheckList", "True");
        // With the checklist on, the same item opens ItemSettings. On trc only the traces item
        // shows, and it opens Show_Traces and finishes the list.
        MainActivity b = open("fi", "itemcheck", "True");
        toolbar(b).getMenu().performIdentifierAction(R.id.action_ItemSetting, 0);
        assertEquals(ItemSettings.class.getName(), nextStarted(b).getComponent().getClassName());

        MainActivity c = open("trc");
        Toolbar tc = toolbar(c);
        assertTrue(tc.getMenu().findItem(R.id.traces).isVisible());
        assertFalse(tc.getMenu().findItem(R.id.action_ItemSetting).isVisible());
        tc.getMenu().performIdentifierAction(R.id.traces, 0);
        assertEquals(Show_Traces.class.getName(), nextStarted(c).getComponent().getClassName());
        assertTrue(c.isFinishing());
    }
}
