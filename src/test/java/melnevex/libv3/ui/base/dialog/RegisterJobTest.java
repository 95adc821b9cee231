/*
 * Robolectric tests of the registration form, an AuthDialog opened from the sign-in dialog's
 * signup_link. fill sets every field and checks the terms box, and each test then changes at most
 * one input before tapping registerButton. Success is read from the ClientMeService session, the
 * drawer's e-mail and name texts, and OtherDevice signing in with the same password. Refusals are
 * read from field errors, a terms dialog, a toast and the session staying signed out.
 */
package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.OtherDevice;
import melnevex.testing.ShopBackend;

/** Register from the sign-in dialog's sign-up link, then signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void registeringSignsTheNewAccountIn() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog form = openRegistration(tabs);
        fill(form, "grace@shop.example", "Hopper#1906");
        form.findViewById(R.id.registerButton).performClick();
        // Waits up to 10 for sign-in, then a fixed 2 so the form can close before the asserts.
        SignInJobTest.waitFor(() -> ClientMeService.getInstance().getSession().isLoggedIn(), 10);
        SignInJobTest.waitFor(() -> false, 2);

        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        assertFalse(form.isShowing());
        SignInJobTest.openDrawer(tabs);
        assertEquals("grace@shop.example", SignInJobTest.text(tabs, R.id.txtMenuViewerEmail));
        // The drawer shows the first and last names from fill joined by a space: "Grace" and
        // "Hopper" give "Grace Hopper".
        assertEquals("Grace Hopper", SignInJobTest.text(tabs, R.id.txtMenuViewerName));
        // The stand-in holds the account: its password signs in elsewhere.
        assertNotNull(new OtherDevice(backend, "grace@shop.example", "Hopper#1906", "website/test").devices());
    }

    @Test
    public void withoutTheTermsNothingIsSent() {
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog form = openRegistration(tabs);
        fill(form, "grace@shop.example", "Hopper#1906");
        ((CheckBox) form.findViewById(R.id.termsCheckBox)).setChecked(false);
        // The box is unchecked after fill, so the terms are the only thing missing from an
        // otherwise valid form.
        form.findViewById(R.id.registerButton).performClick();
        SignInJobTest.waitFor(() -> false, 2);

        // The latest dialog holds termsOkButton, meaning a terms prompt appeared instead of a
        // request being sent.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.termsOkButton));
        assertTrue(form.isShowing());
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    @Test
    public void badFieldsAreFlaggedAndNotSent() {
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog form = openRegistration(tabs);
        // The e-mail has no "@", so emailInput gets an error right after the click, with no wait
        // needed.
        fill(form, "grace.shop.example", "Hopper#1906");
        form.findViewById(R.id.registerButton).performClick();
        assertNotNull(((TextView) form.findViewById(R.id.emailInput)).getError());

        fill(form, "grace@shop.example", "Hopper#1906");
        ((TextView) form.findViewById(R.id.confirmPasswordInput)).setText("Hopper#1907");
        // Password and confirmation differ in one character ("1906" against "1907"), so the error
        // must be on confirmPasswordInput.
        form.findViewById(R.id.registerButton).performClick();
        assertNotNull(((TextView) form.findViewById(R.id.confirmPasswordInput)).getError());
        SignInJobTest.waitFor(() -> false, 2);
        assertTrue(form.isShowing());
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    @Test
    public void aTakenAddressIsRefused() {
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog form = openRegistration(tabs);
        // EMAIL is the seeded account, so this address is already taken.
        fill(form, SignInJobTest.EMAIL, "Hopper#1906");
        form.findViewById(R.id.registerButton).performClick();
        SignInJobTest.waitFor(() -> false, 3);

        // The refusal shows up only as this toast text, and the session stays signed out.
        assertEquals("The email address that you have entered is already registered. Please use another email address",
                ShadowToast.getTextOfLatestToast());
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    /** The sign-in dialog's sign-up link opens the registration form. */
    static Dialog openRegistration(FragmentTabs tabs) {
        // openSignIn gives the sign-in dialog. After the link is clicked, the latest dialog must
        // be an AuthDialog.
        SignInJobTest.openSignIn(tabs).findViewById(R.id.signup_link).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof AuthDialog);
        return form;
    }

    /**
     * The confirmation always equals the password and the terms box is always checked, so a form
     * filled here is valid unless a test changes a field afterwards.
     */
    static void fill(Dialog form, String email, String password) {
        ((TextView) form.findViewById(R.id.emailInput)).setText(email);
        ((TextView) form.findViewById(R.id.passwordInput)).setText(password);
        ((TextView) form.findViewById(R.id.confirmPasswordInput)).setText(password);
        ((TextView) form.findViewById(R.id.firstNameInput)).setText("Grace");
        ((TextView) form.findViewById(R.id.lastNameInput)).setText("Hopper");
        ((RadioButton) form.findViewById(R.id.genderFemale)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.termsCheckBox)).setChecked(true);
    }
}
