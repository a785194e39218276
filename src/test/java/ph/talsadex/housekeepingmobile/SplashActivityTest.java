package ph.talsadex.housekeepingmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ph.talsadex.housekeepingmobile.others.AddIP;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void noServerSavedOpensAddIP() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AddIP.class.getName(), next.getComponent().getClassName());
    }
}
