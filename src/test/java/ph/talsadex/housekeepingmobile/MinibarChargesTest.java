/*
 * Covers the room-charge flows against the test server's database. ChooseActivity reports its
 * outcome as a "key" extra in an OK result, and the test hands that result back to MainActivity
 * with receiveResult. The minibar path checks the folio lock and the security code before
 * FrmOrdering writes the order to room_charges and charge_refs. ChargingStation and
 * ChargingStation_Main build and edit a local charge list through DBHelper and then save it as
 * room charges, while RoomCharges_Activity lists, filters and shows saved charges. Room and folio
 * travel between screens through the "iKeepRSSP" preferences, and broken requests must show an
 * offline notice while leaving the local list intact.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.DialogFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.ResultSet;
import java.time.Duration;

import ph.talsadex.housekeepingmobile.activity.ChargingStation.CSMain_Direct;
import ph.talsadex.housekeepingmobile.activity.ChargingStation.ChargingStation;
import ph.talsadex.housekeepingmobile.activity.ChargingStation.ChargingStation_Main;
import ph.talsadex.housekeepingmobile.activity.ChooseActivity;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.RoomCharges_Activity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class MinibarChargesTest extends ApiTestBase {

    /**
     * RecyclerView binds rows only after layout passes, so each poll advances the main looper 20
     * ms until the holder at position i exists. A position the adapter never binds leaves the wait
     * unsatisfied.
     */
    private View row(Activity a, int rv, int i) {
        RecyclerView r = a.findViewById(rv);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return r.findViewHolderForAdapterPosition(i) != null;
        });
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reaches the i-th child of the layout's root by position. In these tests, 0 gives MarkOCD, 1
     * starts the minibar path and 2 gives Cancel.
     */
    private View button(Activity a, int i) {
        return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    /**
     * Every ChooseActivity path, refusals included, is expected to finish with RESULT_OK and put
     * its outcome in the returned intent.
     */
    private Intent result(Activity a) {
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /**
     * Always room 201; the caller picks the folio, which decides whether the folio is locked.
     */
    private ChooseActivity choose(String folio) {
        return launch(ChooseActivity.class, new Intent().putExtra("rno", "201").putExtra("folio_no", folio).putExtra("roomTypeNo", "STD  201"));
    }

    /** Clicks Minibar and types the code into the security code dialog. */
    private void minibar(ChooseActivity c, String code) {
        button(c, 1).performClick();
        // The security code dialog is added as a fragment after the click, so wait for it before
        // taking the first fragment.
        waitFor(() -> !c.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment f = (DialogFragment) c.getSupportFragmentManager().getFragments().get(0);
        ((TextView) f.getDialog().findViewById(R.id.etSecuCode)).setText(code);
    }

    private MainActivity main(String acr) {
        return launch(MainActivity.class, new Intent().putExtra("acr", acr).putExtra("name", acr));
    }

    /**
     * Returns the first column of the first row, or null when the query yields no rows.
     */
    private String sql(String q) throws Exception {
        ResultSet rs = server.db().createStatement().executeQuery(q);
        return rs.next() ? rs.getString(1) : null;
    }

    @Test
    public void chooseActivityMarksOcdAndCloses() {
        // Folio 1001 is not locked, so button 0 returns MarkOCD together with the room and folio.
        ChooseActivity c = choose("1001");
        button(c, 0).performClick();
        Intent r = result(c);
        assertEquals("MarkOCD", r.getStringExtra("key"));
        assertEquals("201", r.getStringExtra("rno"));
        assertEquals("1001", r.getStringExtra("folio_no"));
        // A new instance is needed because the first one has already finished.
        c = choose("1001");
        button(c, 2).performClick();
        assertEquals("Cancel", result(c).getStringExtra("key"));
    }

    @Test
    public void minibarRefusesLockedFolioAndUnknownCode() {
        // Folio 1004 is locked, so Minibar returns NetLock at once, without asking for a code, and
        // names the locking user and location.
        ChooseActivity c = choose("1004");
        button(c, 1).performClick();
        Intent r = result(c);
        assertEquals("NetLock", r.getStringExtra("key"));
        assertEquals("frontdesk1", r.getStringExtra("user"));
        assertEquals("Front Desk", r.getStringExtra("loc"));
        c = choose("1001");
        // A code that matches no user returns noUser.
        minibar(c, "9999");
        assertEquals("noUser", result(c).getStringExtra("key"));
    }

    @Test
    public void minibarOrderIsChargedToTheRoom() throws Exception {
        // MainActivity copies this setting into its Minibar field; the test waits for it so that
        // the row click takes the minibar path.
        server.db().createStatement().executeUpdate("UPDATE settings SET content='True' WHERE param='MiniBar'");
        MainActivity ma = main("occ");
        waitFor(() -> ma.Minibar.equals("True"));
        row(ma, R.id.rv, 0).performClick();
        ShadowActivity.IntentForResult chosen = shadowOf(ma).getNextStartedActivityForResult();
        // The row click must use request code 1234, because the result is fed back under the same
        // intent below.
        assertEquals(1234, chosen.requestCode);
        ChooseActivity c = launch(ChooseActivity.class, chosen.intent);
        minibar(c, "5678");
        Intent r = result(c);
        assertEquals("jcruz", r.getStringExtra("user"));
        // Returning ChooseActivity's result with RESULT_OK is what makes MainActivity start
        // FrmOrdering.
        shadowOf(ma).receiveResult(chosen.intent, Activity.RESULT_OK, r);
        Intent next = nextStarted(ma);
        assertEquals(FrmOrdering.class.getName(), next.getComponent().getClassName());
        FrmOrdering fo = launch(FrmOrdering.class, next);
        View water = row(fo, R.id.rv_order, 0);
        assertEquals("Bottled water", text(water, R.id.tvItem_Name1));
        // Each order row's ll container is sized to a quarter of the screen height.
        assertEquals(fo.getResources().getDisplayMetrics().heightPixels / 4, water.findViewById(R.id.ll).getLayoutParams().height);
        assertEquals(4, ((RecyclerView) fo.findViewById(R.id.rv_order)).getAdapter().getItemCount());
        // Three pluses and one minus leave the water at 2; one plus on row 2 adds 1 potato chips.
        // The total is 100.00 for the water plus 120.00 for the chips, which gives ₱220.00.
        water.findViewById(R.id.btnPlus).performClick();
        water.findViewById(R.id.btnPlus).performClick();
        water.findViewById(R.id.btnPlus).performClick();
        water.findViewById(R.id.btnMinus).performClick();
        row(fo, R.id.rv_order, 2).findViewById(R.id.btnPlus).performClick();
        assertEquals("2", text(row(fo, R.id.rv_order, 0), R.id.tvQty1));
        assertEquals("Total: ₱220.00", text(fo.findViewById(android.R.id.content), R.id.tvOrderTotal));
        ((ViewGroup) fo.findViewById(R.id.tvOrderTotal).getParent()).getChildAt(1).performClick();
        waitFor(fo::isFinishing);
        // Each ordered item becomes its own room_charges row, so the two items give a count of 2.
        waitFor(() -> {
            try { return "2".equals(sql("SELECT COUNT(*) FROM room_charges")); } catch (Exception e) { return false; }
        });
        // Both rows share one charge_refs entry whose price is the order total, 220.00. Its id is
        // read back so the expected string can include it.
        String ref = sql("SELECT id FROM charge_refs WHERE price = '220.00' AND room_no = '201' AND by_user = 'jcruz'");
        assertEquals("Bottled water 2 100.00 1001 " + ref, sql("SELECT CONCAT(item,' ',qty,' ',amount,' ',folio,' ',ref_id) FROM room_charges ORDER BY id"));
        assertEquals("Potato chips 1 120.00", sql("SELECT CONCAT(item,' ',qty,' ',amount) FROM room_charges ORDER BY id DESC"));
        // RoomCharges_Activity takes room and folio from preferences, not from its intent.
        context.getSharedPreferences("iKeepRSSP", Context.MODE_PRIVATE).edit().putString("rno", "201").putString("folio", "1001").apply();
        RoomCharges_Activity rc = launch(RoomCharges_Activity.class, new Intent());
        assertEquals("Item/Service: \nPotato chips", text(row(rc, R.id.rv_rc, 1), R.id.tv_rcitem));
    }

    @Test
    @Config(qualifiers = "de")
    public void chargingStationPutsItemsInTheChargeList() {
        MainActivity ma = main("IH");
        // The "char_s" preference must read True before the row click leads to the CSC dialog.
        waitFor(() -> "True".equals(ma.getSharedPref("char_s")));
        row(ma, R.id.rv, 0).performClick();
        ShadowActivity.IntentForResult csc = shadowOf(ma).getNextStartedActivityForResult();
        assertEquals("CSC", csc.intent.getStringExtra("code"));
        // The row click has already stored room 201 and folio 1001 in preferences.
        assertEquals("201 1001", ma.getSharedPref("rno") + " " + ma.getSharedPref("folio"));
        shadowOf(ma).receiveResult(csc.intent, UnifiedDialog.BTN_id.CONFIRM, new Intent());
        Intent next = nextStarted(ma);
        assertEquals(ChargingStation.class.getName(), next.getComponent().getClassName());
        ChargingStation cs = launch(ChargingStation.class, next);
        // Clears leftover starts so that the null check below sees only what the add button
        // started.
        shadowOf(cs).clearNextStartedActivities();
        // Item 0 opens the add card with the amount field hidden; item 3 later shows that field.
        row(cs, R.id.recycle_CS, 0).performClick();
        assertEquals(View.VISIBLE, cs.findViewById(R.id.cv_csAdditem).getVisibility());
        assertEquals(View.GONE, cs.findViewById(R.id.lin_amount).getVisibility());
        TextView qty = cs.findViewById(R.id.et_csItemQty);
        // An empty quantity is refused with a toast.
        qty.setText("");
        cs.findViewById(R.id.imd_btnCsAdd).performClick();
        assertEquals("Please input quantity", ShadowToast.getTextOfLatestToast());
        qty.setText("2");
        // A valid add hides the card, resets the quantity to 1 and starts no screen.
        cs.findViewById(R.id.imd_btnCsAdd).performClick();
        assertEquals(View.GONE, cs.findViewById(R.id.cv_csAdditem).getVisibility());
        assertEquals("1", qty.getText().toString());
        assertEquals(null, shadowOf(cs).getNextStartedActivity());
        row(cs, R.id.recycle_CS, 3).performClick();
        assertEquals(View.VISIBLE, cs.findViewById(R.id.lin_amount).getVisibility());
        // For this item, both Save and Add demand an amount. The reset ensures the second toast is
        // a fresh one and not the leftover first.
        cs.findViewById(R.id.imd_btnCsSave).performClick();
        assertEquals("Please input amount", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        cs.findViewById(R.id.imd_btnCsAdd).performClick();
        assertEquals("Please input amount", ShadowToast.getTextOfLatestToast());
        ((TextView) cs.findViewById(R.id.et_csItemAmount)).setText("300");
        // With an amount entered, Save moves on to ChargingStation_Main.
        cs.findViewById(R.id.imd_btnCsSave).performClick();
        assertEquals(ChargingStation_Main.class.getName(), nextStarted(cs).getComponent().getClassName());
        DBHelper db = new DBHelper(context);
        // The list total is 2 waters at 50.00 (100.00) plus 300.00 of laundry, which gives 400.00.
        // The typed amount is kept unformatted as the original price "300".
        assertEquals("400.00", db.sumCharges());
        assertEquals("Bottled water 2 100.00 50.00", line(db, 0));
        assertEquals("Laundry 1 300.00 300", line(db, 1));
        // The floating next button also leads to ChargingStation_Main.
        cs.findViewById(R.id.fab_csNext).performClick();
        assertEquals(ChargingStation_Main.class.getName(), nextStarted(cs).getComponent().getClassName());
    }

    /**
     * Formats a list entry as description, quantity, cost and original price, the order that the
     * asserts compare against.
     */
    private String line(DBHelper db, int i) {
        CSMain_Direct d = db.listCharges().get(i);
        return d.getCsMain_descr() + " " + d.getCsMain_qty() + " " + d.getCsMain_cost() + " " + d.getCsMain_origPrice();
    }

    private ChargingStation_Main csMain() {
        return launch(ChargingStation_Main.class, new Intent());
    }

    /**
     * As the line() output shows, the fourth argument is the cost, the seventh the quantity and
     * the eighth the unit price. Water is 2 × 50.00 = 100.00 and chips 1 × 120.00, so the total is
     * 220.00.
     */
    private void fillChargeList() {
        DBHelper db = new DBHelper(context);
        db.addChargelist("1", "Bottled water", "1", "100.00", "1", "Minibar", "2", "50.00");
        db.addChargelist("3", "Potato chips", "3", "120.00", "1", "Minibar", "1", "120.00");
    }

    @Test
    public void chargingStationMainChangesQuantitiesAndDeletes() {
        fillChargeList();
        ChargingStation_Main m = csMain();
        assertEquals("220.00", text(m.findViewById(android.R.id.content), R.id.tv_totalAmount));
        View r = row(m, R.id.recycle_CSmain, 0);
        assertEquals("2 Bottled water 100.00", text(r, R.id.csmain_qty) + " " + text(r, R.id.csmain_name) + " " + text(r, R.id.csmain_price));
        // Changing a quantity before any row is selected gives only a toast.
        m.findViewById(R.id.img_minqty).performClick();
        assertEquals("No item Selected", ShadowToast.getTextOfLatestToast());
        // Selecting a row restarts ChargingStation_Main, so a fresh instance is launched to see
        // the selection.
        r.performClick();
        assertEquals(ChargingStation_Main.class.getName(), nextStarted(m).getComponent().getClassName());
        m = csMain();
        // The selected row's name is white and the others use the bluer colour.
        assertEquals(0xFFFFFFFF, ((TextView) row(m, R.id.recycle_CSmain, 0).findViewById(R.id.csmain_name)).getCurrentTextColor());
        assertEquals(m.getColor(R.color.bluer), ((TextView) row(m, R.id.recycle_CSmain, 1).findViewById(R.id.csmain_name)).getCurrentTextColor());
        // Plus on the selected water row raises it to 3 at 3 × 50.00 = 150.00.
        m.findViewById(R.id.img_addqty).performClick();
        DBHelper db = new DBHelper(context);
        assertEquals("Bottled water 3 150.00 50.00", line(db, 0));
        // Two minuses bring it to 1 and 50.00; a third is refused at 1 instead of removing the
        // row.
        m.findViewById(R.id.img_minqty).performClick();
        m.findViewById(R.id.img_minqty).performClick();
        assertEquals("Bottled water 1 50.00 50.00", line(db, 0));
        m.findViewById(R.id.img_minqty).performClick();
        assertEquals("The item has already 1 quantity", ShadowToast.getTextOfLatestToast());
        m = csMain();
        // 50.00 + 120.00 gives the new total of 170.00.
        assertEquals("170.00", text(m.findViewById(android.R.id.content), R.id.tv_totalAmount));
        // A short click on clear deletes only the selected row, which leaves the chips at position
        // 0.
        m.findViewById(R.id.img_clear).performClick();
        assertEquals("Potato chips 1 120.00 120.00", line(db, 0));
        assertEquals(1, db.listCharges().size());
        m = csMain();
        // A long click asks through the DAC dialog, and confirming empties the whole list.
        m.findViewById(R.id.img_clear).performLongClick();
        ShadowActivity.IntentForResult dac = shadowOf(m).getNextStartedActivityForResult();
        assertEquals("DAC", dac.intent.getStringExtra("code"));
        shadowOf(m).receiveResult(dac.intent, UnifiedDialog.BTN_id.CONFIRM, new Intent());
        assertEquals(0, db.listCharges().size());
    }

    /** Waits for the "You are offline" notice, then lets it time out. */
    private void offline(Activity a) {
        // Advances the looper 100 ms per poll until the notice text appears anywhere in the
        // window.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ItemChecklistTest.byText(a.getWindow().getDecorView(), "You are offline") != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void failedRequestsShowTheOfflineNoticeAndKeepTheChargeList() throws Exception {
        fillChargeList();
        context.getSharedPreferences("iKeepRSSP", Context.MODE_PRIVATE).edit().putString("rno", "201").putString("folio", "1001").apply();
        new DBHelper(context).ADD_USER("jcruz");
        // Renaming room_charges makes the save fail on a server that is still running.
        server.db().createStatement().execute("ALTER TABLE room_charges RENAME TO gone");
        ChargingStation_Main m = csMain();
        m.findViewById(R.id.img_save).performClick();
        offline(m);
        // After the failure, no SIRC dialog is started and both local rows remain.
        assertNull(shadowOf(m).peekNextStartedActivityForResult());
        assertEquals(2, new DBHelper(context).listCharges().size());
        ChooseActivity c = choose("1001");
        button(c, 1).performClick();
        waitFor(() -> !c.getSupportFragmentManager().getFragments().isEmpty());
        // The server stops after the code dialog appears but before the code is typed, so the code
        // check itself fails.
        server.stop();
        ((TextView) ((DialogFragment) c.getSupportFragmentManager().getFragments().get(0)).getDialog().findViewById(R.id.etSecuCode)).setText("5678");
        offline(c);
        // With the server still down, saving the list fails the same way.
        ChargingStation_Main m2 = csMain();
        m2.findViewById(R.id.img_save).performClick();
        offline(m2);
    }

    @Test
    public void chargingStationMainSavesRoomCharges() throws Exception {
        fillChargeList();
        context.getSharedPreferences("iKeepRSSP", Context.MODE_PRIVATE).edit().putString("rno", "201").putString("folio", "1001").apply();
        new DBHelper(context).ADD_USER("jcruz");
        ChargingStation_Main m = csMain();
        m.findViewById(R.id.img_save).performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sirc = shadowOf(m).getNextStartedActivityForResult();
        // The SIRC dialog comes after the server has stored the rows, which carry the list's type
        // and code.
        assertEquals("SIRC", sirc.intent.getStringExtra("code"));
        waitFor(() -> {
            try { return "2".equals(sql("SELECT COUNT(*) FROM room_charges")); } catch (Exception e) { return false; }
        });
        String ref = sql("SELECT id FROM charge_refs WHERE price = '220.00' AND room_no = '201' AND by_user = 'jcruz'");
        assertEquals("Bottled water 2 100.00 1001 Minibar 1 " + ref, sql("SELECT CONCAT(item,' ',qty,' ',amount,' ',folio,' ',type,' ',code,' ',ref_id) FROM room_charges ORDER BY id"));
        // Confirming SIRC empties the local list and finishes the screen.
        shadowOf(m).receiveResult(sirc.intent, UnifiedDialog.BTN_id.CONFIRM, new Intent());
        assertEquals(0, new DBHelper(context).listCharges().size());
        assertTrue(m.isFinishing());
    }

    @Test
    public void roomChargesListsFiltersAndShowsOne() throws Exception {
        // Two rows belong to room 201 and folio 1001; the 202 row must be left out, which leaves 2
        // items.
        server.db().createStatement().executeUpdate("INSERT INTO room_charges (ref_id, folio, room_no, item, qty, amount, by_user) VALUES"
                + " ('7', '1001', '201', 'Bottled water', '2', '100.00', 'jcruz'), ('7', '1001', '201', 'Laundry', '1', '300.00', 'jcruz'),"
                + " ('8', '1002', '202', 'Soft drink', '1', '75.00', 'jcruz')");
        context.getSharedPreferences("iKeepRSSP", Context.MODE_PRIVATE).edit().putString("rno", "201").putString("folio", "1001").apply();
        RoomCharges_Activity rc = launch(RoomCharges_Activity.class, new Intent());
        RecyclerView rv = rc.findViewById(R.id.rv_rc);
        View r = row(rc, R.id.rv_rc, 1);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Item/Service: \nLaundry", text(r, R.id.tv_rcitem));
        assertEquals("₱ 300.00", text(r, R.id.tv_rcamount));
        // The date label starts with today's date in yyyy/MM/dd.
        assertTrue(text(r, R.id.tv_rcdate).startsWith("Date:" + new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date())));
        assertEquals("Remarks: \nQty 1, by jcruz, ref 7", text(r, R.id.tv_rcremarks));
        TextView search = rc.findViewById(R.id.et_rcSearch);
        // The search matches the item name, the amount text and the date. substring(5, 15) takes
        // the ten date characters after "Date:", which match both rows.
        search.setText("water");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        search.setText("300");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && text(row(rc, R.id.rv_rc, 0), R.id.tv_rcitem).endsWith("Laundry"));
        search.setText(text(r, R.id.tv_rcdate).substring(5, 15));
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        row(rc, R.id.rv_rc, 0).performClick();
        // A row click opens an AlertDialog with the item as its title and the remarks as its
        // message.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bottled water", shadowOf(d).getTitle());
        assertEquals("Qty 2, by jcruz, ref 7", shadowOf(d).getMessage());
    }
}
