/*
 * Drives sign-in into the account's device limit and checks both ways out of the
 * registered-devices dialog. Each test registers two extra devices through OtherDevice before the
 * app starts, signs in, accepts the prompt that follows and finds the dialog by its tag. Removing
 * a device and then closing the list lets the sign-in finish. Closing without removing leaves the
 * session signed out. A further OtherDevice session reads the server's device list afterwards to
 * confirm what the shop kept.
 */
package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.testing.OtherDevice;
import melnevex.testing.ShopBackend;

/** The registered devices, reached when sign-in hits the account's device limit. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredDevicesJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void deviceLimitLetsTheUserRemoveADeviceAndSignIn() throws Exception {
        // The seeded account has one device; two more phones fill its limit of three.
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "deva/phone-a");
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "deva/phone-b");
        FragmentTabs tabs = ShopBackend.startApp();

        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        // With the limit reached, sign-in alone leaves the session logged out; the dialog shown
        // next is what leads on to the device list.
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so the call only gives queued work its rounds before the
        // dialog is looked up.
        SignInJobTest.waitFor(() -> false, 3);

        RegisteredDevicesDialog devices = (RegisteredDevicesDialog) tabs.getSupportFragmentManager().findFragmentByTag("device_manage_from_signin");
        ListView list = devices.getDialog().findViewById(R.id.device_list);
        // Three rows: the seeded device plus the two added above. Row 1 is removed next, and the
        // final check expects phone-a gone, so row 1 is phone-a in the list's order.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.remove_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInJobTest.waitFor(() -> false, 2);
        assertEquals(2, list.getAdapter().getCount());
        devices.getDialog().findViewById(R.id.close_button).performClick();
        // Closing the list resumes the sign-in; this waits for the session to report logged in,
        // with 8 as the round count.
        SignInJobTest.waitFor(() -> ClientMeService.getInstance().getSession().isLoggedIn(), 8);
        SignInJobTest.waitFor(() -> false, 2);

        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        // A fresh device session lists what the server holds: the test device's name is there and
        // phone-a is not.
        String held = new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "website/test").devices();
        assertTrue(held, held.contains("robolectric-device"));
        assertFalse(held, held.contains("phone-a"));
    }

    @Test
    public void closingTheListWithoutRemovingLeavesTheUserSignedOut() throws Exception {
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "deva/phone-a");
        new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "deva/phone-b");
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInJobTest.waitFor(() -> false, 3);

        RegisteredDevicesDialog devices = (RegisteredDevicesDialog) tabs.getSupportFragmentManager().findFragmentByTag("device_manage_from_signin");
        devices.getDialog().findViewById(R.id.close_button).performClick();
        SignInJobTest.waitFor(() -> false, 3);

        // With nothing removed the limit still blocks sign-in, so the session stays out and the
        // server still holds phone-a but not this device.
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        String held = new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "website/test").devices();
        assertFalse(held, held.contains("robolectric-device"));
        assertTrue(held, held.contains("phone-a"));
    }
}
