/*
 * Runs SplashActivity against a saved server that is stopped. It starts dialog JB27, which shows a
 * connect failure with Change Config and EXIT buttons and later adds a ping failure line.
 * Confirming starts UpdateIP and finishes, while declining finishes without starting anything.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.UpdateIP;

/** No server saved and a saved server answering: AppStartTest. */
public class SplashActivityTest extends ApiTestBase {

    @Test
    public void savedServerNotListeningOffersChangeConfigOrExit() {
        server.stop();
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Intent dialog = nextStarted(splash);
        assertEquals("JB27", dialog.getStringExtra("code"));
        UnifiedDialog d = launch(UnifiedDialog.class, dialog);
        String shown = ServerConfigTest.texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("X | Alert | Can't connect to Server!") && shown.endsWith("Change Config | EXIT"));
        // The ping line appears after the dialog is shown, so the test waits for it instead of
        // asserting once.
        waitFor(() -> ServerConfigTest.texts(d.getWindow().getDecorView()).contains("Can't ping IP address of the Server"));
        shadowOf(splash).receiveResult(dialog, UnifiedDialog.BTN_id.CONFIRM, new Intent());
        assertEquals(UpdateIP.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A fresh splash raises the same dialog again.
        splash = launch(SplashActivity.class, new Intent());
        shadowOf(splash).receiveResult(nextStarted(splash), UnifiedDialog.BTN_id.DECLINE, new Intent());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
