/*
 * Robolectric tests of the dashboard screens: the card layout, the menu grid and the new menu.
 * They cover the counts cards show, the rename flow guarded by a security code, the floating
 * action menu, the refresh countdown, and the alarm that posts one notification per open trace.
 * Tests change server rows with sql, trigger or wait for a refresh, and poll until the shown
 * counts follow. Numbered card views are resolved by name at run time through getIdentifier.
 * Started intents are checked for their target class and the acr and name extras.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ph.talsadex.housekeepingmobile.activity.CreateTrace;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.MenuActivity;
import ph.talsadex.housekeepingmobile.activity.NewMenuActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.newmenu.NewLayoutActivity;
import ph.talsadex.housekeepingmobile.others.AlarmReceiver;
import ph.talsadex.housekeepingmobile.others.NotificationView;

public class DashboardsTest extends ApiTestBase {

    private void sql(String s) throws Exception {
        // Lets tests change server rows between screen refreshes.
        server.db().createStatement().executeUpdate(s);
    }

    private String db(String s) throws Exception {
        // Assumes the query yields a row and returns only its first column.
        java.sql.ResultSet r = server.db().createStatement().executeQuery(s);
        r.next();
        return r.getString(1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int id(String name) {
        return res(name, "id");
    }

    private int res(String name, String type) {
        // getIdentifier gives 0 for an unknown name, and findViewById(0) then yields null.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static View first(Activity a) {
        // First child of the root view that the activity placed in its content frame.
        return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Exact whole-text match, unlike the substring search of findViewsWithText.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    private static void assertOpens(Intent i, Class<?> c, String acr, String name) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        // The acr and name extras are joined so a mismatch shows both values.
        assertEquals(acr + "|" + name, i.getStringExtra("acr") + "|" + i.getStringExtra("name"));
    }

    /** Saves the rename form (last child of the form), then types the code into the security code dialog. */
    private void submitCode(AppCompatActivity a, int form, String code) {
        ViewGroup g = a.findViewById(form);
        // The save control must be the form's last child. Idling then commits the security code
        // dialog, and typing the code is all it takes; nothing else is pressed.
        g.getChildAt(g.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        ((EditText) ((DialogFragment) f.get(f.size() - 1)).getDialog().findViewById(R.id.etSecuCode)).setText(code);
    }

    /** Bodies of the rename (UpdateNme) requests the app sends from now on. */
    private List<String> renames() {
        List<String> sent = new ArrayList<>();
        // Hooks the app's request queue, so only requests finishing after this call are seen. The
        // list fills asynchronously and is read after a waitFor.
        App.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            try {
                // The "&" prefix lets a check for "&db=...&" match even when db is the body's
                // first parameter.
                if (new String(r.getBody()).contains("param=UpdateNme")) sent.add("&" + new String(r.getBody()));
            } catch (Exception e) {
                // getBody declares a checked exception, and the listener cannot throw one.
                throw new RuntimeException(e);
            }
        });
        return sent;
    }

    private ShadowAlarmManager.ScheduledAlarm traceAlarm() {
        // The next scheduled alarm must target AlarmReceiver with action sample1 and a 20000 ms
        // repeat interval.
        ShadowAlarmManager.ScheduledAlarm al = shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Intent i = shadowOf(al.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName() + "|sample1|20000", i.getComponent().getClassName() + "|" + i.getAction() + "|" + al.interval);
        return al;
    }

    @Test
    public void layoutCardsShowCountsCarrySettingsAndOpenLists() throws Exception {
        // These settings are read when the screen loads, so they are set before launch; the extras
        // checked below carry them.
        sql("UPDATE settings SET content='False' WHERE param='enable_vc'");
        sql("UPDATE settings SET content='True' WHERE param IN ('itemCheckList','MultiSelectVCI','MultiSelectOOO/OOS')");
        NewLayoutActivity a = launch(NewLayoutActivity.class, new Intent());
        View v = a.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.tv_quantity).equals("5") && text(v, R.id.PropertyId).equals("CVH01"));
        // Each entry is card view id, list acr, menu name, and optionally the shown acronym and
        // count. Card i's text views carry the suffix i+1 except the first, so "vacant", at index
        // 4, reads tv_quantity5.
        String[] cards = ("inhouse,IH,In House,IH,5;stayover,SO,Stay Over,SO,2;dueout,fd,Due Out,DO,2;forarrival,fa,For Arrival,FA,4;"
                + "vacant,vct,Vacant,VC,5;occupieddirt,ocd,Occupied Dirty,OD,2;occupiedclean,occ,Occupied Clean,OC,3;"
                + "outoforder,ooo,Out of Order,OOO,1;outofservice,oos,Out of Service,OOS,1;forinspection,fi,For Inspection,FI,2;"
                + "vacantdirty,vcd,Vacant Dirty,VD,2;traces_card,trc,Traces;show_rooms,RMS,ROOMS").split(";");
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < cards.length; i++) {
            String[] c = cards[i].split(",");
            String s = i == 0 ? "" : String.valueOf(i + 1);
            if (c.length > 3) assertEquals(c[2] + c[3] + c[4], text(v, id("tv_menu_name" + s)) + text(v, id("tv_ACR" + s)) + text(v, id("tv_quantity" + s)));
            a.findViewById(id(c[0])).performClick();
            // Every card, counted or not, must open MainActivity with its acr and name.
            opened.put(c[1], nextStarted(a));
            assertOpens(opened.get(c[1]), MainActivity.class, c[1], c[2]);
        }
        assertEquals("3|16", text(v, R.id.count_id) + "|" + text(v, R.id.count_rooms));
        assertEquals(View.GONE, a.findViewById(R.id.forinspection).getVisibility());
        assertEquals("True", opened.get("vct").getStringExtra("MultiSelectVCI"));
        assertEquals("True", opened.get("oos").getStringExtra("MultiSelectOOO/OOS"));
        assertEquals("True", opened.get("fi").getStringExtra("itemcheck"));
        assertEquals("False", opened.get("vcd").getStringExtra("disable"));

        // Resolving all traces and dirtying 303, then refreshing, must drop vacant (card 5) from 5
        // to 4, raise vacant dirty (card 11) from 2 to 3, and hide the traces card.
        sql("UPDATE traces SET resolved_at = CURRENT_TIMESTAMP");
        sql("UPDATE rooms SET status = 'VD' WHERE room_no = '303'");
        a.findViewById(R.id.btnRefresh2).performClick();
        waitFor(() -> text(v, R.id.tv_quantity5).equals("4") && text(v, R.id.tv_quantity11).equals("3"));
        assertEquals(View.GONE, a.findViewById(R.id.traces_card).getVisibility());
    }

    @Test
    public void layoutCardRenameNeedsPrivilegedCode() throws Exception {
        NewLayoutActivity a = launch(NewLayoutActivity.class, new Intent());
        View v = a.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.tv_menu_name).equals("In House"));
        // In edit mode the edit icons and close button show, and tapping a card opens the rename
        // form instead of a list.
        a.findViewById(R.id.btnEdit2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editImageBtn11).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnClose2).getVisibility());
        a.findViewById(R.id.inhouse).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chngLytNew).getVisibility());
        assertEquals("In House|IH", text(v, R.id.etNameNew) + "|" + text(v, R.id.etNameAcrNew));
        ((EditText) a.findViewById(R.id.etNameNew)).setText("Guests In");
        // With code 0000 the toast reads "failed" and the menus row keeps its name.
        submitCode(a, R.id.chngLytNew, "0000");
        waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("In House", db("SELECT name FROM menus WHERE mcode = 'IH'"));

        // The listener is added only before the successful attempt, so sent.get(0) is that
        // attempt's request, and its body must name the database.
        List<String> sent = renames();
        a.findViewById(R.id.inhouse).performClick();
        ((EditText) a.findViewById(R.id.etNameNew)).setText("Guests In");
        submitCode(a, R.id.chngLytNew, "1234");
        waitFor(() -> text(v, R.id.tv_menu_name).equals("Guests In"));
        assertEquals("Guests In|IH", db("SELECT CONCAT(name, '|', acr) FROM menus WHERE mcode = 'IH'"));
        assertTrue(sent.get(0), sent.get(0).contains("&db=lohas&"));
    }

    @Test
    public void layoutFabMenu() throws Exception {
        NewLayoutActivity a = launch(NewLayoutActivity.class, new Intent());
        View v = a.getWindow().getDecorView(), fab = a.findViewById(R.id.fab_addtrace), exit = a.findViewById(R.id.fab_exit);
        waitFor(() -> text(v, R.id.PropertyId).equals("CVH01") && text(v, R.id.tv_quantity5).equals("5"));
        // A long press opens the menu and makes exit and refresh clickable; a plain click then
        // closes it without starting anything.
        fab.performLongClick();
        assertTrue(exit.isClickable() && a.findViewById(R.id.fab_refresh).isClickable());
        fab.performClick();
        assertFalse(exit.isClickable());
        assertNull(shadowOf(a).getNextStartedActivity());
        fab.performClick();
        fab.performLongClick();
        a.findViewById(R.id.fab_addtrace2).performClick();
        assertFalse(exit.isClickable());
        // Two CreateTrace intents are expected: one from the plain click with the menu closed and
        // one from fab_addtrace2. Both are for room-based traces of the shown property.
        for (int i = 0; i < 2; i++) {
            Intent t = shadowOf(a).getNextStartedActivity();
            assertEquals(CreateTrace.class.getName(), t.getComponent().getClassName());
            assertEquals("via_rno|CVH01", t.getStringExtra("Trace_type") + "|" + t.getStringExtra("PropertyId"));
        }
        sql("UPDATE rooms SET status = 'VD' WHERE room_no = '303'");
        fab.performLongClick();
        a.findViewById(R.id.fab_refresh).performClick();
        waitFor(() -> text(v, R.id.tv_quantity5).equals("4"));
        fab.performLongClick();
        // Exit opens the "exit" dialog, and answering it with DECLINE finishes the screen.
        exit.performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("exit", r.intent.getStringExtra("code"));
        shadowOf(a).receiveResult(r.intent, UnifiedDialog.BTN_id.DECLINE, new Intent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuGridsCountsColoursRenameAndRefresh() throws Exception {
        MenuActivity a = launch(MenuActivity.class, new Intent().putExtra("newcode", "MainMenu"));
        // Launching the menu has already scheduled the trace alarm.
        traceAlarm();
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 5 && rv.getChildCount() == 5);
        assertEquals("Guest Status", text(a.getWindow().getDecorView(), R.id.id_tool));
        // Each entry is acronym, name, count and background drawable name, in adapter order.
        String[] cards = "IH,In House,5,bggray;SO,Stay Over,2,bggray;NCI,New Check In,1,green2bg;DO,Due Out,2,violetbg;FA,For Arrival,4,viole2tbg".split(";");
        for (int i = 0; i < cards.length; i++) {
            String[] c = cards[i].split(",");
            View card = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(c[0] + c[1] + c[2], text(card, R.id.menuAcr) + text(card, R.id.menuName) + text(card, R.id.menuQty));
            // Drawables are compared by ConstantState because each getDrawable call returns a new
            // instance.
            assertEquals(a.getDrawable(res(c[3], "drawable")).getConstantState(),
                    card.findViewById(R.id.menuCV).getBackground().getConstantState());
        }
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertOpens(nextStarted(a), MainActivity.class, "nci", "New Check In");

        a.findViewById(R.id.btnEdit).performClick();
        waitFor(() -> rv.getChildCount() == 5 && rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editImageBtn).getVisibility() == View.VISIBLE);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("In House|IH", text(a.getWindow().getDecorView(), R.id.etName) + "|" + text(a.getWindow().getDecorView(), R.id.etNameAcr));
        ((EditText) a.findViewById(R.id.etName)).setText("Guests In");
        // A wrong code on this screen toasts "failed2" and leaves the name unchanged.
        submitCode(a, R.id.chngLyt, "9999");
        waitFor(() -> "failed2".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("In House", db("SELECT name FROM menus WHERE mcode = 'IH'"));
        List<String> sent = renames();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) a.findViewById(R.id.etName)).setText("Guests In");
        submitCode(a, R.id.chngLyt, "1234");
        waitFor(() -> rv.getChildCount() == 5 && text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.menuName).equals("Guests In"));
        assertTrue(sent.get(0), sent.get(0).contains("&db=lohas&"));

        a.findViewById(R.id.btnClose).performClick();
        waitFor(() -> rv.getChildCount() == 5 && rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editImageBtn).getVisibility() != View.VISIBLE);
        // Checking out 201 and calling onRefresh shows 4 in house. Checking out 203 and letting 31
        // seconds pass shows 3 with no manual refresh, so the periodic refresh runs within that
        // time.
        sql("UPDATE folios SET status = 'Checked Out' WHERE room_no = '201'");
        a.onRefresh();
        waitFor(() -> rv.getChildCount() == 5 && text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.menuQty).equals("4"));
        sql("UPDATE folios SET status = 'Checked Out' WHERE room_no = '203'");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> rv.getChildCount() == 5 && text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.menuQty).equals("3"));

        MenuActivity b = launch(MenuActivity.class, new Intent().putExtra("newcode", "MainMenu2"));
        RecyclerView rv2 = b.findViewById(R.id.rv);
        waitFor(() -> rv2.getAdapter().getItemCount() == 14);
        assertEquals("Room Status", text(b.getWindow().getDecorView(), R.id.id_tool));
    }

    @Test
    public void menuEmptyAnswerAndOffline() throws Exception {
        MenuActivity a = launch(MenuActivity.class, new Intent().putExtra("newcode", "MainMenu"));
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 5);
        // Removing group G's menus empties the grid; once the server is stopped, a refresh shows
        // the offline snackbar.
        sql("DELETE FROM menus WHERE grp = 'G'");
        a.onRefresh();
        waitFor(() -> rv.getChildCount() == 0);
        server.stop();
        a.onRefresh();
        waitFor(() -> hasText(a.getWindow().getDecorView(), "You are offline"));
    }

    @Test
    public void closedDashboardsStopCountingDown() {
        for (Class<? extends AppCompatActivity> c : List.of(NewLayoutActivity.class, MenuActivity.class)) {
            ActivityController<? extends AppCompatActivity> ctl = Robolectric.buildActivity(c, new Intent(context, c).putExtra("newcode", "MainMenu")).setup();
            TextView count = ctl.get().findViewById(c == MenuActivity.class ? R.id.btnRefresh : R.id.btnRefresh2);
            // Wall-clock wait so the screen's first responses have arrived before it is torn down.
            long t = System.currentTimeMillis() + 1500; // the screen's first answers are in
            waitFor(() -> System.currentTimeMillis() > t);
            ctl.pause().stop().destroy();
            String left = count.getText().toString();
            // Five seconds of main-looper time must leave the countdown text unchanged once the
            // screen is destroyed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(c.getSimpleName(), left, count.getText().toString());
        }
    }

    @Test
    public void newMenuCardsOpenTheirScreens() {
        NewMenuActivity a = launch(NewMenuActivity.class, new Intent());
        a.findViewById(R.id.CVtrc).performClick();
        assertOpens(shadowOf(a).getNextStartedActivity(), MainActivity.class, "trc", "Traces");
        for (String c : new String[]{"CVgs,MainMenu", "CVrs,MainMenu2"}) {
            a.findViewById(id(c.split(",")[0])).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(MenuActivity.class.getName() + c.split(",")[1], i.getComponent().getClassName() + i.getStringExtra("newcode"));
        }
    }

    @Test
    public void alarmPostsOneNotificationPerOpenTrace() throws Exception {
        // Stores level 3 in the app's preferences before the dashboard launches and the alarm
        // fires.
        context.getSharedPreferences("iKeepRSSP", 0).edit().putString("level", "3").apply();
        launch(NewLayoutActivity.class, new Intent());
        ShadowNotificationManager nm = shadowOf(context.getSystemService(NotificationManager.class));
        // Firing the alarm posts one notification per open trace, with id equal to trace id, the
        // room as title and the message as text, each opening the traces list.
        shadowOf(context.getSystemService(AlarmManager.class)).fireAlarm(traceAlarm());
        waitFor(() -> nm.size() == 2);
        String[] expected = {"1,201,Extra pillows requested", "2,301,Aircon leaking water"};
        for (String e : expected) {
            String[] x = e.split(",");
            Notification n = nm.getNotification(Integer.parseInt(x[0]));
            assertEquals(x[1] + "|" + x[2], n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT));
            assertOpens(shadowOf(n.contentIntent).getSavedIntent(), MainActivity.class, "trc", "Traces");
        }
        // After trace 1's message changes and a new trace is added, the next firing adds only one
        // notification, id 5 for room 203. Notification 1 keeps its old text, so existing ids are
        // not updated.
        sql("UPDATE traces SET message = 'Changed' WHERE id = 1");
        sql("INSERT INTO traces (room_no, dept_id, message, date_from, date_to, task_time, trace_type) VALUES ('203', 1, 'Towels', CURRENT_DATE, CURRENT_DATE, '10:00', 'via_rno')");
        shadowOf(context.getSystemService(AlarmManager.class)).fireAlarm(traceAlarm());
        waitFor(() -> nm.size() == 3);
        assertEquals("Extra pillows requested", nm.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("203", nm.getNotification(5).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationViewAndDatePickerOpenTheirLayouts() {
        // NotificationView's first view holds the prompt text, and the DatePicker activity's first
        // view is a platform DatePicker.
        Activity n = launch(NotificationView.class, new Intent());
        assertEquals("You have traces to resolve", ((TextView) first(n)).getText().toString());
        assertTrue(first(launch(ph.talsadex.housekeepingmobile.activity.DatePicker.class, new Intent())) instanceof DatePicker);
    }
}
