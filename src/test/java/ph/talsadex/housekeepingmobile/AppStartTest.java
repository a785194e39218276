/*
 * Runs the real start path: with no saved server, the launcher SplashActivity must open AddIP.
 * Typing the server there and saving must reopen SplashActivity, whose check must lead to
 * NewLoginActivity. The login screen is then drawn into a bitmap, written to target/app-start.png,
 * and its texts are printed. ServerConfigTest supplies the typing and text helpers.
 */
package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

import hotelapi.HotelApiServer;
import ph.talsadex.housekeepingmobile.activity.newLayout.NewLoginActivity;
import ph.talsadex.housekeepingmobile.others.AddIP;
import ph.talsadex.housekeepingmobile.others.DBHelper;

/** The start command (README): the manifest's launcher activity on a first run, the server typed into AddIP, on to the login screen, saved as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest extends ApiTestBase {

    /**
     * Checks the class named by the started intent, then launches that class with the same intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    @Test
    public void startReachesLoginScreen() throws Exception {
        // Replaces the base class's server with one on a fixed port, trying ports from 5000
        // downward until one binds.
        server.stop();
        server = null;
        // The loop ends only when a start succeeds; a BindException means the port is taken, and
        // any other failure ends the test.
        for (int port = 5000; server == null; port--) {
            try {
                server = HotelApiServer.start(port);
            } catch (BindException taken) {
            }
        }
        // Deleting every IPConfig row makes GLOBAL_IP null, so SplashActivity takes the first-run
        // AddIP branch.
        new DBHelper(context).getWritableDatabase().delete(DBHelper.IPConfig.IPC_TABLE, null, null);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        AddIP addIP = next(launch(SplashActivity.class, launcher), AddIP.class);
        ServerConfigTest.type(addIP, "127.0.0.1", String.valueOf(server.port()), "Default");
        assertEquals("127.0.0.1:" + server.port(), new DBHelper(context).GLOBAL_IP());
        NewLoginActivity login = next(next(addIP, SplashActivity.class), NewLoginActivity.class);
        // The looper is pumped until hid2 shows text, so answers from the server can arrive before
        // the screen is drawn.
        waitFor(() -> ((TextView) login.findViewById(R.id.hid2)).getText().length() > 0);
        View screen = login.getWindow().getDecorView();
        // The bitmap takes the decor view's size, set by the 360x640 dp qualifier, and NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Hotel API replacement on 127.0.0.1:" + server.port() + "\nStarted: SplashActivity -> AddIP (typed 127.0.0.1, "
                + server.port() + ", Default; Save) -> SplashActivity -> NewLoginActivity\nScreen reached: NewLoginActivity (the login screen)\n"
                + "Texts shown: " + ServerConfigTest.texts(screen) + "\nScreen saved: " + file.getAbsolutePath());
    }
}
