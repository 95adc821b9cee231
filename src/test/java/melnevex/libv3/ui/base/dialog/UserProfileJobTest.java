/*
 * Checks the signed-in user's profile dialog and the guest's password reset against the
 * ShopBackend rule. signedInProfile signs in, opens the drawer and taps one of three header rows,
 * each checked by the label it shows, and stores the started activity in the tabs field. Changes
 * are confirmed on the server side: website and assertSignInFails sign in as an OtherDevice with
 * given credentials, where a thrown IOException means the server refused them. Form input goes
 * through setPasswords and the text helper, which read and write the dialog's fields by id.
 */
package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.OtherDevice;
import melnevex.testing.ShopBackend;

/** The profile from the drawer's header rows (name, password), and a new password from the header's account button. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobTest {
    /**
     * A fresh backend per test; OtherDevice signs in against this same backend.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    /**
     * Set by signedInProfile and read afterwards, for example to open the drawer; the guest test
     * uses a local variable of the same name instead.
     */
    private FragmentTabs tabs;

    @Test
    public void savedNameReachesTheServer() throws Exception {
        // Each test opens the same profile from a different header row, so all three rows are
        // shown to lead there.
        Dialog profile = signedInProfile(R.id.menu_profile, "Change e-mail");
        assertEquals(SignInJobTest.EMAIL, text(profile, R.id.profile_email));
        assertEquals("Ada", text(profile, R.id.profile_first_name));
        assertTrue(((RadioButton) profile.findViewById(R.id.profile_gender_female)).isChecked());
        ((TextView) profile.findViewById(R.id.profile_first_name)).setText("Grace");
        profile.findViewById(R.id.profile_save).performClick();
        SignInJobTest.waitFor(() -> false, 3);

        assertEquals("Your profile is saved.", ShadowToast.getTextOfLatestToast());
        // website signs in anew and reads the profile back from the server, so the name is seen to
        // have been saved there and not only on the device.
        assertEquals("Grace", website().profile().get("firstName").getAsString());
        // The gender the form showed is sent along with the edited name.
        assertEquals("female", website().profile().get("gender").getAsString());
        SignInJobTest.openDrawer(tabs);
        assertEquals("Grace Reader", SignInJobTest.text(tabs, R.id.txtMenuViewerName));
    }

    @Test
    public void changedPasswordSignsInFromThenOn() throws Exception {
        Dialog profile = signedInProfile(R.id.menu_my_overview, "Change password");
        setPasswords(profile, SignInJobTest.PASSWORD, "Lovelace#1815", "Lovelace#1815");
        profile.findViewById(R.id.profile_change_password).performClick();
        SignInJobTest.waitFor(() -> false, 3);

        assertEquals("Your password is changed.", ShadowToast.getTextOfLatestToast());
        // Making an OtherDevice with the new password throws IOException if the server refuses it,
        // so getting past this line is the check.
        new OtherDevice(backend, SignInJobTest.EMAIL, "Lovelace#1815", "website/test");
        assertSignInFails(SignInJobTest.PASSWORD);
    }

    @Test
    public void passwordChangeNeedsTheCurrentPasswordAndTwoEqualNewOnes() throws Exception {
        Dialog profile = signedInProfile(R.id.lytProfileBorder, "Ada Reader");
        setPasswords(profile, SignInJobTest.PASSWORD, "Lovelace#1815", "Lovelace#1816");
        profile.findViewById(R.id.profile_change_password).performClick();
        // No waiting is needed: the mismatch is caught on the device and its toast comes before
        // any request.
        assertEquals("The two new passwords are not the same.", ShadowToast.getTextOfLatestToast());

        setPasswords(profile, "Wrong#0000", "Lovelace#1815", "Lovelace#1815");
        profile.findViewById(R.id.profile_change_password).performClick();
        SignInJobTest.waitFor(() -> false, 3);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("The current password is wrong"));
        // Neither failed attempt set the new password, so the server still refuses it.
        assertSignInFails("Lovelace#1815");
    }

    @Test
    public void aGuestAsksForANewPasswordFromTheAccountButton() {
        FragmentTabs tabs = ShopBackend.startApp();
        // The view yd is shown to a guest without signing in.
        assertTrue(tabs.findViewById(R.id.yd).isShown());
        tabs.findViewById(R.id.yd).performClick();
        SignInJobTest.waitFor(() -> false, 1);
        // This fragment is registered under the empty tag, so it is found by "".
        Dialog account = ((DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        TextView address = account.findViewById(R.id.account_forgot_email);
        address.setText("reader-at-shop");
        account.findViewById(R.id.account_forgot_send).performClick();
        // A malformed address only sets the field's error from R.string.account_error_email; the
        // dialog stays open for a second try.
        assertEquals(tabs.getString(R.string.account_error_email), address.getError().toString());

        address.setText(SignInJobTest.EMAIL);
        account.findViewById(R.id.account_forgot_send).performClick();
        SignInJobTest.waitFor(() -> false, 3);
        assertEquals("We sent you an e-mail to set a new password.", ShadowToast.getTextOfLatestToast());
        // A sent request closes the dialog once its success toast has shown.
        assertFalse(account.isShowing());
    }

    /** Signs in, then opens the profile from the drawer's header row (seen with its label) and waits for its answer. */
    private Dialog signedInProfile(int row, String label) {
        tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        SignInJobTest.openDrawer(tabs);
        View header = tabs.findViewById(row);
        // A positive height shows that the row is laid out, not just marked visible.
        assertTrue(header.isShown() && header.getHeight() > 0);
        // The row's first visible text must start with the label; the message lists all its texts
        // when it does not.
        assertTrue(ShopBackend.visibleTexts(header).toString(), ShopBackend.visibleTexts(header).get(0).startsWith(label));
        header.performClick();
        SignInJobTest.waitFor(() -> false, 2);
        DialogFragment profile = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        assertTrue(profile instanceof UserProfileDialog);
        return profile.getDialog();
    }

    /**
     * Builds a new OtherDevice on each call, so every call is a new sign-in with the current
     * credentials.
     */
    private OtherDevice website() throws IOException {
        return new OtherDevice(backend, SignInJobTest.EMAIL, SignInJobTest.PASSWORD, "website/test");
    }

    /**
     * Passes only when the constructor throws IOException; any other exception fails the test with
     * that exception.
     */
    private void assertSignInFails(String password) {
        try {
            new OtherDevice(backend, SignInJobTest.EMAIL, password, "website/test");
        } catch (IOException refused) {
            return;
        }
        throw new AssertionError("signed in with " + password);
    }

    /**
     * Fills the current, new and confirmation fields in that order, replacing what they held.
     */
    private static void setPasswords(Dialog profile, String old, String fresh, String confirm) {
        ((TextView) profile.findViewById(R.id.profile_old_password)).setText(old);
        ((TextView) profile.findViewById(R.id.profile_new_password)).setText(fresh);
        ((TextView) profile.findViewById(R.id.profile_confirm_password)).setText(confirm);
    }

    /**
     * Reads from the given dialog instead of the activity, because the profile's fields are inside
     * the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
