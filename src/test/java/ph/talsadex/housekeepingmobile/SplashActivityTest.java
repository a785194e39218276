package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.UpdateIP;

public class SplashActivityTest extends ApiTestBase {

    @Test
    public void savedServerNotListeningOffersChangeConfigOrExit() {
        server.stop();
        for (int button : new int[]{UnifiedDialog.BTN_id.CONFIRM, UnifiedDialog.BTN_id.DECLINE}) {
            SplashActivity splash = launch(SplashActivity.class, new Intent());
            Intent dialog = nextStarted(splash);
            assertEquals("JB27", dialog.getStringExtra("code"));
            if (button == UnifiedDialog.BTN_id.CONFIRM) {
                UnifiedDialog d = launch(UnifiedDialog.class, dialog);
                assertEquals("Can't connect to Server!", ((TextView) d.findViewById(R.id.Message)).getText().toString());
                assertEquals("Change Config", ((Button) d.findViewById(R.id.btnConfirm)).getText().toString());
                assertEquals("EXIT", ((Button) d.findViewById(R.id.btnDecline)).getText().toString());
                shadowOf(splash).receiveResult(dialog, button, new Intent());
                assertEquals(UpdateIP.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            } else {
                shadowOf(splash).receiveResult(dialog, button, new Intent());
                assertEquals(null, shadowOf(splash).getNextStartedActivity());
            }
            assertTrue(splash.isFinishing());
        }
    }
}
