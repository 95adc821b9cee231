/*
 * Checks that signing out from the profile dialog, which the drawer header opens for a signed-in
 * user, ends the session with and without a reachable server. Both tests first sign in through
 * SignInJobTest.signIn, then use openProfile to reach the dialog and tap its sign-out button. The
 * checks read ClientMeService's session, the stored AppPreferences token and the drawer's guest
 * rows.
 */
package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.preferences.AppPreferences;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/** Sign out from the profile that the drawer's header opens. */
@RunWith(RobolectricTestRunner.class)
public class SignOutJobTest {
    /**
     * A fresh backend per test; the second test stops its server.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void signOutFromTheProfileLeavesAGuest() {
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());

        DialogFragment profile = openProfile(tabs);
        profile.getDialog().findViewById(R.id.profile_sign_out).performClick();
        // Three rounds with no early stop let the sign-out answer and its toast arrive.
        SignInJobTest.waitFor(() -> false, 3);

        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        assertEquals("You now logged out.", ShadowToast.getTextOfLatestToast());
        // The stored token goes back to the guest name, as well as the in-memory session ending.
        assertEquals("Guest", AppPreferences.getObToken(tabs).getUserName());
        SignInJobTest.openDrawer(tabs);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.txtMenuGuest).getVisibility());
        // The e-mail row is emptied, not left showing the previous account.
        assertEquals("", SignInJobTest.text(tabs, R.id.txtMenuViewerEmail));
    }

    @Test
    public void signOutWithoutTheServerStillEndsTheSession() {
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        DialogFragment profile = openProfile(tabs);
        // The server is stopped only after the profile is open, so that the profile itself could
        // load, and only the sign-out request meets a dead server.
        backend.server.stop();
        profile.getDialog().findViewById(R.id.profile_sign_out).performClick();
        // Ends early once the session reports logged out, or after 6 rounds of about 300 ms each.
        SignInJobTest.waitFor(() -> !ClientMeService.getInstance().getSession().isLoggedIn(), 6);

        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
        assertEquals("Guest", AppPreferences.getObToken(tabs).getUserName());
    }

    /** The drawer's header, tapped by a signed-in user, opens the profile. */
    static DialogFragment openProfile(FragmentTabs tabs) {
        SignInJobTest.openDrawer(tabs);
        tabs.findViewById(R.id.lytProfileBorder).performClick();
        SignInJobTest.waitFor(() -> false, 2);
        DialogFragment profile = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        assertTrue(profile instanceof UserProfileDialog);
        return profile;
    }
}
