package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;

public class UnifiedDialogTest extends ApiTestBase {

    private UnifiedDialog dialog(String code) {
        return launch(UnifiedDialog.class, new Intent().putExtra("code", code));
    }

    private String shown(UnifiedDialog d, int id) {
        View v = d.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void jb36WithEnableVcOffersVdFiOosOooCancel() {
        UnifiedDialog d = dialog("JB36");
        waitFor(() -> "True".equals(((TextView) d.findViewById(R.id.hidden12)).getText().toString()));
        assertEquals("Room Status", shown(d, R.id.Title));
        assertTrue(shown(d, R.id.Message).endsWith("For Inspection ?"));
        assertEquals(context.getColor(R.color.ques), ((ColorDrawable) d.findViewById(R.id.line).getBackground()).getColor());
        assertEquals("VD", shown(d, R.id.btnConfirm));
        assertEquals("FI", shown(d, R.id.btnDecline));
        assertEquals("OOS", shown(d, R.id.btnOOS));
        assertEquals("OOO", shown(d, R.id.btnOOO));
        assertEquals("Cancel", shown(d, R.id.btnCancel));
    }

    @Test
    public void crcShowsStartOrFinishBySavedFinishc() {
        context.getSharedPreferences("iKeepRSSP", 0).edit().putString("finishc", "2").commit();
        UnifiedDialog d = dialog("CRC");
        assertEquals("Start", shown(d, R.id.btnConfirm));
        assertEquals(null, shown(d, R.id.btnDecline));
        context.getSharedPreferences("iKeepRSSP", 0).edit().putString("finishc", "1").commit();
        d = dialog("CRC");
        assertEquals("Are you finish cleaning this room?", shown(d, R.id.Message));
        assertEquals(null, shown(d, R.id.btnConfirm));
        assertEquals("Finish", shown(d, R.id.btnDecline));
    }

    @Test
    public void eachButtonFinishesWithItsResultCode() {
        int[][] buttons = {{R.id.btnConfirm, 1}, {R.id.btnDecline, 2}, {R.id.btnCancel, 3}, {0, 4}, {R.id.btnOOS, 5}, {R.id.btnOOO, 6}};
        for (int[] b : buttons) {
            UnifiedDialog d = dialog("JB36");
            (b[0] == 0 ? ServerConfigTest.find(d.getWindow().getDecorView(), "X") : d.findViewById(b[0])).performClick();
            assertTrue(d.isFinishing());
            assertEquals(b[1], shadowOf(d).getResultCode());
        }
    }
}
