/*
 * Checks the account sync against the ShopBackend rule, using SignInJobTest helpers for sign-in,
 * waiting and reading the drawer. OtherDevice acts as a second session that changes the account on
 * the server, either by renaming the profile or by removing this device. The tests then either
 * start the app again or move the main looper's clock forward with ShadowLooper.idleMainLooper.
 * Results are read from the ClientMeService session and from the drawer's views.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.testing.OtherDevice;
import melnevex.testing.ShopBackend;

/** The account is synced at the start and every 15 minutes; an account no longer valid signs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void theStartAndTheQuarterHourCheckShowTheAccountAsTheServerHoldsIt() throws Exception {
        // The first start is used only to sign in, so the second startApp begins already signed in
        // while the server holds changed data.
        SignInJobTest.signIn(ShopBackend.startApp(), SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        JsonObject name = new JsonObject();
        name.addProperty("firstName", "Grace");
        // The first name is changed on the server between the two starts.
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "website/test").saveProfile(name);

        FragmentTabs tabs = ShopBackend.startApp();
        // A condition that never holds is used only to let time pass, so the start's sync can
        // finish.
        SignInJobTest.waitFor(() -> false, 2);
        SignInJobTest.openDrawer(tabs);

        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        // The last name is already on the server; only the first name came from the other session.
        assertEquals("Grace Reader", SignInJobTest.text(tabs, R.id.txtMenuViewerName));

        name.addProperty("firstName", "Hedy");
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "website/test").saveProfile(name);
        // The main looper's clock is moved forward 15 minutes so the quarter-hour check runs with
        // the new name.
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.MINUTES);
        SignInJobTest.waitFor(() -> false, 2);
        assertEquals("Hedy Reader", SignInJobTest.text(tabs, R.id.txtMenuViewerName));
    }

    @Test
    public void theQuarterHourCheckSignsOutAnAccountWhoseDeviceWasRemoved() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        // The device is removed on the server while this session is still signed in.
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "website/test").removeDevice("deva", "robolectric-device");

        // After 14 minutes the session is still signed in, which shows the check has not run
        // early. The further minute at 691 reaches 15.
        ShadowLooper.idleMainLooper(14, java.util.concurrent.TimeUnit.MINUTES);
        SignInJobTest.waitFor(() -> false, 2);
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES);
        SignInJobTest.waitFor(() -> !ClientMeService.getInstance().getSession().isLoggedIn(), 8);

        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        SignInJobTest.openDrawer(tabs);
        // Once signed out, the drawer shows its guest label.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.txtMenuGuest).getVisibility());
    }

    @Test
    public void aStartWithARemovedDeviceSignsOutAndAsksToSignIn() throws Exception {
        SignInJobTest.signIn(ShopBackend.startApp(), SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "website/test").removeDevice("deva", "robolectric-device");

        // A fresh start is made after the device was removed, with no looper time advanced.
        ShopBackend.startApp();
        SignInJobTest.waitFor(() -> !ClientMeService.getInstance().getSession().isLoggedIn(), 8);

        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        // the start's language prompt may stand over it
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SignInDialog && d.isShowing()));
    }
}
