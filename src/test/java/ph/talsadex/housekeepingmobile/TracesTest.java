/*
 * Exercises the trace screens. In MainActivity's trc list, a trace is resolved behind a security
 * code. Show_Traces is driven through date ranges, departments and resolved filters, and also
 * checked offline. HKRemarks is used to edit a folio's housekeeping remarks. load drives each
 * reload and waits until a new adapter holds the expected rows.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ph.talsadex.housekeepingmobile.CreateTraceTest.*;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.NetworkDispatcher;

import com.rey.material.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ph.talsadex.housekeepingmobile.Traces.Show_Traces;
import ph.talsadex.housekeepingmobile.activity.HKRemarks;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class TracesTest extends ApiTestBase {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Formats the date add days from today with pattern f, e.g. d(-1, "yyyy/MM/dd") is yesterday
     * in the form the rows show.
     */
    static String d(int add, String f) {
        return fmt(f, day(add));
    }

    /**
     * The last fragment added is cast to the rey material DialogFragment, and the code is typed
     * into its security-code field.
     */
    void typeCode(MainActivity a, String code) {
        waitFor(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        ((EditText) ((DialogFragment) f.get(f.size() - 1)).getDialog().findViewById(R.id.etSecuCode)).setText(code);
    }

    @Test
    public void traceListResolves() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("acr", "trc").putExtra("name", "Traces")).setup();
        MainActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("301 Aircon leaking water " + d(-1, "yyyy/MM/dd") + " " + d(0, "yyyy/MM/dd"), text(row, R.id.tvRoomType) + " "
                + text(row, R.id.tvGname) + " " + text(row, R.id.tvDateUsage) + " " + text(row, R.id.tvDateUsage2));
        assertEquals(View.GONE, row.findViewById(R.id.LineForConrooms).getVisibility());
        row.findViewById(R.id.tvGname).performClick();
        View rem = a.findViewById(R.id.ConsParent);
        assertEquals(View.VISIBLE, rem.getVisibility());
        assertEquals("Aircon leaking water", text(a.getWindow().getDecorView(), R.id.messageRemarks));
        click(rem, "Close");
        assertEquals(View.GONE, rem.getVisibility());
        row.performClick();
        Intent dlg = nextStarted(a);
        assertEquals("JB26", dlg.getStringExtra("code"));
        shadowOf(a).receiveResult(dlg, UnifiedDialog.BTN_id.CONFIRM, null);
        typeCode(a, "0000");
        assertEquals("UC02", nextStarted(a).getStringExtra("code"));
        row.performClick();
        shadowOf(a).receiveResult(nextStarted(a), UnifiedDialog.BTN_id.CONFIRM, null);
        typeCode(a, "1234");
        assertEquals("JB3", nextStarted(a).getStringExtra("code"));
        assertEquals("mreyes", q(server.db(), "SELECT resolved_by FROM traces WHERE room_no = '301'"));
        // Resume reloads the list, and the resolved trace drops out.
        c.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    /**
     * Runs act, then waits for three things. The adapter must differ from the one before, and any
     * adapter counts when act is null. It must hold n rows. When n > 0, row 0 must show room. Each
     * reload must therefore set a new adapter, or the condition never holds. Returns row 0, or
     * null for n == 0.
     */
    View load(RecyclerView rv, Runnable act, int n, String room) {
        Object before = act == null ? null : rv.getAdapter();
        if (act != null) act.run();
        waitFor(() -> rv.getAdapter() != before && rv.getAdapter().getItemCount() == n && (n == 0 || rv.findViewHolderForAdapterPosition(0) != null
                && room.equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tvRoomType1))));
        return n == 0 ? null : rv.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void showTraces() {
        Show_Traces a = launch(Show_Traces.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_traces);
        TextView range = a.findViewById(R.id.tv_from);
        Spinner dept = a.findViewById(R.id.spinner);
        View r = load(rv, null, 2, "301");
        // Counts Volley dispatcher threads after the first load; the last assertion requires that
        // reloads add none.
        long dispatchers = dispatchers();
        assertEquals("All Engineering", dept.getItemAtPosition(0) + " " + dept.getItemAtPosition(2));
        assertEquals(d(0, "dd MMM, yyyy") + " - " + d(0, "dd MMM, yyyy"), range.getText().toString());
        assertEquals("Maria Reyes " + d(-1, "yyyy/MM/dd") + " 09:30 Aircon leaking water", text(r, R.id.tv_traces_Gname2) + " "
                + text(r, R.id.tv_traces_date2) + " " + text(r, R.id.tv_traces_date4) + " " + text(r, R.id.TrcMes));
        assertEquals(View.GONE, r.findViewById(R.id.HideResBy).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.HideResOn).getVisibility());
        r.findViewById(R.id.arrowDown).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.LineInfo).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.LineArrowDown).getVisibility());
        r.findViewById(R.id.CloseInfoBtn).performClick();
        assertEquals(View.GONE, r.findViewById(R.id.LineInfo).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.LineArrowDown).getVisibility());
        // Each > click moves the end a day later, and each < click moves the start a day earlier.
        // So today–today becomes today–tomorrow, and two later < steps give two days ago–tomorrow.
        ArrayList<View> prev = new ArrayList<>(), next = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(next, ">", View.FIND_VIEWS_WITH_TEXT);
        a.getWindow().getDecorView().findViewsWithText(prev, "<", View.FIND_VIEWS_WITH_TEXT);
        load(rv, () -> next.get(0).performClick(), 3, "301");
        assertEquals(d(0, "dd MMM, yyyy") + " - " + d(1, "dd MMM, yyyy"), range.getText().toString());
        load(rv, () -> dept.setSelection(2, false), 1, "301");
        load(rv, () -> prev.get(0).performClick(), 1, "301");
        r = load(rv, () -> prev.get(0).performClick(), 2, "402");
        assertEquals(d(-2, "dd MMM, yyyy") + " - " + d(1, "dd MMM, yyyy"), range.getText().toString());
        assertEquals("mreyes", text(r, R.id.ResBy));
        assertEquals(View.VISIBLE, r.findViewById(R.id.HideResOn).getVisibility());
        RecyclerView.ViewHolder unresolved = rv.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, unresolved.itemView.findViewById(R.id.HideResBy).getVisibility());
        // Binding the resolved row into the unresolved card shows both resolver lines, so a
        // recycled card does not keep them hidden.
        rv.getAdapter().bindViewHolder(unresolved, 0); // the card recycled for the resolved row
        assertEquals(View.VISIBLE, unresolved.itemView.findViewById(R.id.HideResBy).getVisibility());
        assertEquals(View.VISIBLE, unresolved.itemView.findViewById(R.id.HideResOn).getVisibility());
        // Radio buttons filter resolved and unresolved traces. A range 3 to 4 days ahead has no
        // traces and shows the no-data text.
        load(rv, () -> a.findViewById(R.id.rb_resolved).performClick(), 1, "402");
        load(rv, () -> a.findViewById(R.id.rb_unresolved).performClick(), 1, "301");
        load(rv, () -> { range.performClick(); pickRange(a, day(3), day(4)); }, 0, null);
        assertEquals(d(3, "dd MMM, yyyy") + " - " + d(4, "dd MMM, yyyy"), range.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoData1).getVisibility());
        assertEquals(dispatchers, dispatchers()); // reloads start no request queues of their own
    }

    static long dispatchers() {
        // Counts live threads that are Volley NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void showTracesOffline() {
        // Points the app at port 1 on the local host, then waits for offline to report the
        // screen's offline state.
        new DBHelper(context).add_IP("127.0.0.1", "1", "lohas");
        Show_Traces a = launch(Show_Traces.class, new Intent());
        waitFor(() -> offline(a));
    }

    @Test
    public void housekeepingRemarks() {
        // Folio 1004's remarks load into the field. Clear empties it. Save writes the new text,
        // toasts "Saved" and finishes. A second launch shows the saved text, and Cancel finishes
        // without writing, as the database query confirms.
        Intent in = new Intent().putExtra("folio", "1004");
        HKRemarks a = launch(HKRemarks.class, in);
        EditText t = a.findViewById(R.id.TxtRemarks);
        waitFor(() -> t.getText().toString().equals("Extra towels daily"));
        click(a, "Clear");
        assertEquals("", t.getText().toString());
        t.setText("Replace bathrobe");
        click(a, "Save");
        waitFor(a::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        HKRemarks b = launch(HKRemarks.class, in);
        EditText t2 = b.findViewById(R.id.TxtRemarks);
        waitFor(() -> t2.getText().toString().equals("Replace bathrobe"));
        t2.setText("Not kept");
        click(b, "Cancel");
        assertTrue(b.isFinishing());
        assertEquals("Replace bathrobe", q(server.db(), "SELECT h_remarks FROM folios WHERE id = 1004"));
    }
}
