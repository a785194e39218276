/*
 * Robolectric tests for the item checklist, the item settings list, per-room-type item management
 * and adding items, checked both on screen and in the test server's database. The static view
 * helpers here are also used by HistoryIpColourTest: byText finds a view by its text, row forces a
 * RecyclerView layout and returns a child, and holder and bind rebind a row to another position as
 * recycling would. Many checks rely on the screens replacing their adapter on reload, so a test
 * waits for a new adapter instance before reading rows. Security code prompts are answered through
 * code or mark, and the resulting UnifiedDialog is read through dialog.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.ResultSet;
import java.time.Duration;

import ph.talsadex.housekeepingmobile.activity.AddnewItem;
import ph.talsadex.housekeepingmobile.activity.ItemCheckList;
import ph.talsadex.housekeepingmobile.activity.ItemSettings;
import ph.talsadex.housekeepingmobile.activity.ManageRoomItems;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;

public class ItemChecklistTest extends ApiTestBase {

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string exactly; the root itself can match, and the result is null when nothing
     * matches.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static View row(RecyclerView rv, int i) {
        // RecyclerView creates no child views until it is measured and laid out, so this forces a
        // 480 by 2000 pixel layout. Only rows that fit in that height exist, and for any other
        // index getChildAt returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.getChildAt(i);
    }

    static RecyclerView.ViewHolder holder(RecyclerView rv, int i) {
        return rv.getChildViewHolder(row(rv, i));
    }

    /** Binds the holder to another row, as scrolling recycles it. */
    @SuppressWarnings("unchecked")
    static void bind(RecyclerView rv, RecyclerView.ViewHolder h, int i) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(h, i);
    }

    /** Volley's network threads alive (each request queue starts its own). */
    static long dispatchers() {
        // Counts across every live thread in the JVM, so tests compare the count before and after
        // an action rather than checking an absolute number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Waits for the "You are offline" notice, then lets it time out. */
    void offline(Activity a) {
        waitFor(() -> {
            // Advancing the main looper 100 ms on each poll lets posted and delayed UI work run
            // while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return byText(a.getWindow().getDecorView(), "You are offline") != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types the code into the security code dialog the screen shows. */
    void code(AppCompatActivity a, String code) {
        // Same lookup as codeBox in HistoryIpColourTest: the empty-box check picks a prompt that
        // has not yet been answered.
        EditText[] e = new EditText[1];
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isAdded() && (e[0] =
                ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(R.id.etSecuCode)).length() == 0));
        e[0].setText(code);
    }

    String status(String room) throws Exception {
        // Expects the room to exist, since rs.next() is not checked before reading.
        ResultSet rs = server.db().createStatement().executeQuery("SELECT status FROM rooms WHERE room_no = '" + room + "'");
        rs.next();
        return rs.getString(1);
    }

    ItemCheckList open(String room) {
        // Opens the checklist for a room with the extras the screen reads: folio 8, the room
        // number, acr fi and itemcheck True.
        return launch(ItemCheckList.class, new Intent().putExtra("folioNo", "8").putExtra("room_no", room)
                .putExtra("acr", "fi").putExtra("itemcheck", "True"));
    }

    @Test
    public void listsTheRoomsItemsAndChecksOne() throws Exception {
        ItemCheckList a = open("302");
        assertEquals("RoomNo:302", text(a.getWindow().getDecorView(), R.id.txtRoomNo));
        RecyclerView rv = a.findViewById(R.id.rv);
        // Room 302's room type has six items.
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        View towel = row(rv, 0), remote = row(rv, 4);
        assertEquals("Bath towel", text(towel, R.id.item));
        assertFalse(((CheckBox) towel.findViewById(R.id.cbstatus)).isChecked());
        assertEquals("2", text(towel, R.id.max));
        assertEquals("TV remote", text(remote, R.id.item));
        // The remote has no count, so its max field is hidden while the towel shows a max of 2.
        assertEquals(View.GONE, remote.findViewById(R.id.max).getVisibility());
        Object before = rv.getAdapter();
        long threads = dispatchers();
        // Checking a row reloads the list into a new adapter without starting another request
        // queue.
        towel.performClick();
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(threads, dispatchers());
        TextView count = row(rv, 0).findViewById(R.id.count);
        assertEquals("OK", count.getText().toString());
        // A checked row shows OK on a green background.
        assertEquals(a.getColor(R.color.green), ((ColorDrawable) count.getBackground()).getColor());
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.cbstatus)).isChecked());
        assertEquals("", text(row(rv, 1), R.id.count));
        RecyclerView.ViewHolder ok = holder(rv, 0), remoteRow = holder(rv, 4);
        // Rebinding the checked holder to row 1 and the remote's holder to row 0 proves the
        // adapter resets the count text, background, checkbox and max visibility, instead of
        // leaving recycled state behind.
        bind(rv, ok, 1);
        bind(rv, remoteRow, 0);
        assertEquals("", text(ok.itemView, R.id.count));
        assertNull(ok.itemView.findViewById(R.id.count).getBackground());
        assertFalse(((CheckBox) ok.itemView.findViewById(R.id.cbstatus)).isChecked());
        assertEquals(View.VISIBLE, remoteRow.itemView.findViewById(R.id.max).getVisibility());
    }

    @Test
    public void failedRequestsShowTheOfflineNotice() {
        ItemCheckList a = open("302");
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount() == 6);
        server.stop();
        // With the server stopped, each request path below must show the offline notice: marking
        // Ready, reopening the checklist, loading item settings and adding an item.
        mark(a, "Ready", "1234");
        offline(a);
        offline(open("302"));
        offline(launch(ItemSettings.class, new Intent()));
        AddnewItem n = launch(AddnewItem.class, new Intent());
        byText(n.getWindow().getDecorView(), "Add").performClick();
        offline(n);
    }

    @Test
    public void roomTypeWithoutItemsToasts() {
        ItemCheckList a = open("402");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the start of the toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Item in this Room Type is not set"));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /**
     * Presses the named button, then answers the code prompt that follows.
     */
    void mark(ItemCheckList a, String button, String code) {
        byText(a.getWindow().getDecorView(), button).performClick();
        code(a, code);
    }

    /**
     * Asserts that the next started activity is UnifiedDialog and returns the code it was given.
     */
    String dialog(Activity a) {
        Intent next = nextStarted(a);
        assertEquals(UnifiedDialog.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("code");
    }

    @Test
    public void marksReadyBehindACodeAndReturns() throws Exception {
        ItemCheckList a = open("302");
        mark(a, "Mark as RFO", "9999");
        assertEquals("JB32", dialog(a));
        mark(a, "Ready", "0000");
        assertEquals("JB32", dialog(a));
        // Both rejected codes leave the room status unchanged at FI.
        assertEquals("FI", status("302"));
        // The accepted code sets the status to VC and shows the success card.
        mark(a, "Ready", "1234");
        View card = a.findViewById(R.id.cardView3);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("VC", status("302"));
        assertEquals(a.getString(R.string.successfully), text(card, R.id.Message3));
        byText(card, "OK").performClick();
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // OK returns to MainActivity with the same acr and itemcheck extras and finishes this
        // screen.
        assertEquals("fi", main.getStringExtra("acr"));
        assertEquals("True", main.getStringExtra("itemcheck"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void marksVacantDirtyBehindACode() throws Exception {
        ItemCheckList a = open("402");
        mark(a, "Mark as VD", "9999");
        assertEquals("UC02", dialog(a));
        // After the UC02 denial, a reference code starting with REF is stored in the iKeepRSSP
        // preferences.
        assertTrue(context.getSharedPreferences("iKeepRSSP", 0).getString("RefCode", "").startsWith("REF"));
        // This screen and action answer the same codes differently: 0000 gives JB32 and 2270 is
        // accepted.
        mark(a, "Mark as VD", "0000");
        assertEquals("JB32", dialog(a));
        mark(a, "Mark as VD", "2270");
        waitFor(() -> a.findViewById(R.id.cardView3).getVisibility() == View.VISIBLE);
        assertEquals("VD", status("402"));
    }

    @Test
    public void itemSettingsListsRoomTypesAndOpensTheirItems() throws Exception {
        // The item settings menu entry is shown only when the itemCheckList setting is True.
        server.db().createStatement().executeUpdate("UPDATE settings SET content='True' WHERE param='itemCheckList'");
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("acr", "fi").putExtra("name", "For Inspection").putExtra("itemcheck", "True"));
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_ItemSetting).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_ItemSetting);
        Intent next = nextStarted(main);
        assertEquals(ItemSettings.class.getName(), next.getComponent().getClassName());
        ItemSettings a = launch(ItemSettings.class, next);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        View dlx = row(rv, 1);
        // Row 1 is room type DLX with id 2, the type that qty queries.
        assertEquals("2", text(dlx, R.id.txtRoomID));
        assertEquals("DLX", text(dlx, R.id.txtRoomType));
        dlx.performClick();
        next = nextStarted(a);
        assertEquals(ManageRoomItems.class.getName(), next.getComponent().getClassName());
        assertEquals("DLX", next.getStringExtra("RoomType"));
    }

    int qty(String item) throws Exception {
        // Returns the item's quantity for room type 2, or -1 when the item does not exist or has
        // no link to that type, because MAX over no matching row is NULL.
        ResultSet rs = server.db().createStatement().executeQuery("SELECT COALESCE(MAX(q.qty), -1) FROM items i LEFT JOIN room_type_items q"
                + " ON q.item_id = i.id AND q.type_id = 2 WHERE i.name = '" + item + "'");
        rs.next();
        return rs.getInt(1);
    }

    /** Clicks the view of the row and waits for the list's reload. */
    View click(RecyclerView rv, int i, int id) {
        Object before = rv.getAdapter();
        row(rv, i).findViewById(id).performClick();
        waitFor(() -> rv.getAdapter() != before);
        // Returns a freshly laid-out row, because the reload replaces the views held before the
        // click.
        return row(rv, i);
    }

    @Test
    public void manageRoomItemsChangesCountsTogglesDeletesAndAdds() throws Exception {
        // Built through a controller so the test can pause and resume the screen later to force a
        // reload.
        ActivityController<ManageRoomItems> c = Robolectric.buildActivity(ManageRoomItems.class,
                new Intent(context, ManageRoomItems.class).putExtra("RoomType", "DLX")).setup();
        ManageRoomItems a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_items);
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        assertEquals("Bath towel", text(row(rv, 0), R.id.ItemName));
        assertEquals("2", text(row(rv, 0), R.id.itemCount));
        assertEquals("3", text(click(rv, 0, R.id.btnAdds), R.id.itemCount));
        assertEquals("2", text(click(rv, 0, R.id.btnSubs), R.id.itemCount));
        // One add and one subtract leave the stored quantity at 2.
        assertEquals(2, qty("Bath towel"));
        CheckBox remote = row(rv, 4).findViewById(R.id.cbActive);
        assertTrue(remote.isChecked());
        assertFalse(((CheckBox) click(rv, 4, R.id.cbActive).findViewById(R.id.cbActive)).isChecked());
        // Unchecking keeps the item linked but stores quantity 0, and checking it again stores 1.
        assertEquals(0, qty("TV remote"));
        assertTrue(((CheckBox) click(rv, 4, R.id.cbActive).findViewById(R.id.cbActive)).isChecked());
        assertEquals(1, qty("TV remote"));
        // A long click on the name asks for confirmation, and confirming removes the item from the
        // type, so qty falls to -1.
        row(rv, 5).findViewById(R.id.ItemName).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        Object before = rv.getAdapter();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(-1, qty("Hair dryer"));
        byText(a.getWindow().getDecorView(), "Add Item").performClick();
        Intent add = nextStarted(a);
        AddnewItem n = launch(AddnewItem.class, add);
        ((EditText) n.findViewById(R.id.addItemName)).setText("Slippers");
        // The numbered box is ticked, so the new row shows a count, starting at 0.
        n.findViewById(R.id.cbNumbered).performClick();
        byText(n.getWindow().getDecorView(), "Add").performClick();
        waitFor(n::isFinishing);
        Object list = rv.getAdapter();
        // Resuming reloads the list, which then includes the new item as the seventh row.
        c.pause().resume();
        waitFor(() -> rv.getAdapter() != list);
        assertEquals("Slippers", text(row(rv, 6), R.id.ItemName));
        assertEquals("0", text(row(rv, 6), R.id.itemCount));
        RecyclerView.ViewHolder towel = holder(rv, 0), remoteRow = holder(rv, 4);
        // Swapping the towel and remote holders checks that binding sets the visibility of the
        // checkbox, count and ll views on every bind.
        bind(rv, towel, 4);
        bind(rv, remoteRow, 0);
        assertEquals(View.VISIBLE, towel.itemView.findViewById(R.id.cbActive).getVisibility());
        assertEquals(View.VISIBLE, remoteRow.itemView.findViewById(R.id.itemCount).getVisibility());
        assertEquals(View.VISIBLE, remoteRow.itemView.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void addNewItemCancelOrEmptyNameAddsNothing() throws Exception {
        AddnewItem n = launch(AddnewItem.class, new Intent());
        ((EditText) n.findViewById(R.id.addItemName)).setText("Slippers");
        // Cancel finishes without adding anything.
        byText(n.getWindow().getDecorView(), "Cancel").performClick();
        assertTrue(n.isFinishing());
        n = launch(AddnewItem.class, new Intent());
        // Add with an empty name also finishes without inserting.
        byText(n.getWindow().getDecorView(), "Add").performClick();
        waitFor(n::isFinishing);
        ResultSet rs = server.db().createStatement().executeQuery("SELECT COUNT(*) FROM items");
        rs.next();
        // The items table still holds its seven seeded rows.
        assertEquals(7, rs.getInt(1));
    }
}
