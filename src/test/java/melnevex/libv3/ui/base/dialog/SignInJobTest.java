/*
 * Drives the shop app through e-mail sign-in in a Robolectric test host and checks what the
 * drawer, bottom bar, dialogs and session show afterwards. Each test starts the app against a
 * fresh ShopBackend rule, then uses the shared static helpers openSignIn, signIn, openDrawer,
 * waitFor and text, which SignOutJobTest and UserProfileJobTest also call. The backend answers on
 * real threads, so waitFor alternates 300 ms sleeps with one main-looper idle until a condition
 * holds or its rounds run out. ClientMeService's session is the shared state every test reads to
 * tell a guest from a signed-in user.
 */
package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.function.BooleanSupplier;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/** Sign in with e-mail from the drawer's profile header. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    /**
     * The account every test in this package signs in with; a successful sign-in with these values
     * shows that the backend knows them.
     */
    public static final String EMAIL = "reader@shop.example";
    public static final String PASSWORD = "Reader#2024";

    /**
     * Gives each test its own backend; the tests that check an unreachable server stop this rule's
     * server.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void signInFromDrawerHeaderShowsTheAccountInTheDrawer() {
        FragmentTabs tabs = ShopBackend.startApp();
        // The drawer is opened first so that the guest row is laid out and isShown can be true.
        openDrawer(tabs);
        assertTrue(tabs.findViewById(R.id.txtMenuGuest).isShown());
        assertEquals("Sign in or create an account", text(tabs, R.id.txtMenuGuest));

        // Checking the dialog comes after signIn, because signIn returns the dialog whether or not
        // it closed.
        Dialog dialog = signIn(tabs, EMAIL, PASSWORD);

        assertFalse(dialog.isShowing());
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        openDrawer(tabs);
        assertEquals(EMAIL, text(tabs, R.id.txtMenuViewerEmail));
        assertEquals("Ada Reader", text(tabs, R.id.txtMenuViewerName));
        assertEquals(View.GONE, tabs.findViewById(R.id.txtMenuGuest).getVisibility());
        // Showing the login-first toast here would mean the drawer treated the signed-in user as a
        // guest.
        assertFalse(ShadowToast.showedToast("Please login first."));

        // signed in again, with the library on the device: My Library opens, in the bar and the title
        SignOutJobTest.openProfile(tabs).getDialog().findViewById(R.id.profile_sign_out).performClick();
        // Three rounds of about 300 ms each with nothing to wait for let the sign-out answer
        // arrive before the second sign-in starts.
        waitFor(() -> false, 3);
        signIn(tabs, EMAIL, PASSWORD);
        assertEquals("MY LIBRARY", text(tabs, R.id.aE));
        // Position 4 is the fifth tab of the bar, counting from 0.
        assertEquals(4, tabs.getNavigationBar().getCurrentSelectedPosition());
    }

    @Test
    public void emptyFieldsAreNotSent() {
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog dialog = openSignIn(tabs);
        dialog.findViewById(R.id.btn_login).performClick();
        // The e-mail field is checked before the password, so with both empty only the e-mail
        // toast appears.
        assertEquals("Please fill out Email", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_email)).setText(EMAIL);
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals("Please fill out Password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    @Test
    public void wrongPasswordKeepsTheDialogAndTheGuest() {
        FragmentTabs tabs = ShopBackend.startApp();
        // With the wrong password the dialog never closes, so signIn uses up all 8 rounds, about
        // 2.4 s, plus 2 more.
        Dialog dialog = signIn(tabs, EMAIL, "not-the-password");
        assertTrue(dialog.isShowing());
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    @Test
    public void cancelledFacebookSignInKeepsTheGuestAndAnsweredOneMakesANamedAccount() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog dialog = openSignIn(tabs);
        dialog.findViewById(R.id.other_login).performClick();
        // The first tap on the other-login button finds no current token and no me-answer, and the
        // dialog must stay open.
        waitFor(() -> false, 2);
        assertTrue(dialog.isShowing());
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());

        // Gives the second tap a current token and a me-answer carrying only an id and an e-mail,
        // so that the account is made from these values.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-new", "4712"));
        GraphRequest.setMeAnswer(new JSONObject().put("id", "4712").put("email", "new.reader@shop.example"));
        dialog.findViewById(R.id.other_login).performClick();
        // Waits up to 8 rounds for the dialog to close, then 2 fixed rounds so that the drawer can
        // take the new account.
        waitFor(() -> !dialog.isShowing(), 8);
        waitFor(() -> false, 2);
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
        openDrawer(tabs);
        // trim drops surrounding whitespace, so only the name itself is compared.
        assertEquals("Reader", text(tabs, R.id.txtMenuViewerName).trim());
    }

    @Test
    public void unreachableServerLeavesTheUserSignedOut() {
        FragmentTabs tabs = ShopBackend.startApp();
        // Stopping the server before signIn makes the login request fail to connect.
        backend.server.stop();
        Dialog dialog = signIn(tabs, EMAIL, PASSWORD);
        assertTrue(dialog.isShowing());
        // Passing the toast text as the message puts the real text in the report when the prefix
        // does not match.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
        assertFalse(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    @After
    public void signOutOfFacebook() {
        // The current token and the me-answer are set through static calls and would otherwise
        // carry over into the next test.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setMeAnswer(null);
    }

    /** The drawer's profile header, tapped by a guest, opens the sign-in dialog. */
    public static Dialog openSignIn(FragmentTabs tabs) {
        // A plain performClick works on the header even while the drawer is closed; ShadowDialog
        // then reports the dialog the click opened.
        tabs.findViewById(R.id.lytProfileBorder).performClick();
        ShopBackend.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignInDialog);
        return dialog;
    }

    /** Fills in and sends the sign-in dialog; returns it once it closed or the answers came. */
    public static Dialog signIn(FragmentTabs tabs, String email, String password) {
        final Dialog dialog = openSignIn(tabs);
        ((TextView) dialog.findViewById(R.id.et_email)).setText(email);
        ((TextView) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        // Stops as soon as the dialog closes, or after 8 rounds; for example, a login answered in
        // the second round ends the loop after about 600 ms.
        waitFor(() -> !dialog.isShowing(), 8);
        // Two more rounds give the answers that follow the closing, such as the drawer refresh,
        // time to run on the main looper.
        waitFor(() -> false, 2);
        return dialog;
    }

    /** Opens the drawer as it stands once open (its slide-in needs drawn frames, which the test host does not draw). */
    public static void openDrawer(FragmentTabs tabs) {
        ((DrawerLayout) tabs.findViewById(R.id.activity_main)).openDrawer(tabs.findViewById(R.id.drawer_list), false);
        // The drawer's rows are filled from the session as the looper runs, so two rounds run even
        // though the drawer opens without animation.
        waitFor(() -> false, 2);
    }

    /** Runs the main looper while the backend's answers arrive, until done or the rounds run out. */
    public static void waitFor(BooleanSupplier done, int rounds) {
        // The condition is checked before each round, so a condition that already holds returns
        // without sleeping; () -> false always uses every round.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than returning early with
                // half-settled state.
                throw new AssertionError(e);
            }
            ShopBackend.idle(1);
        }
    }

    /**
     * Casts the view to TextView, so an id that is absent or not a TextView throws rather than
     * returning empty text.
     */
    public static String text(FragmentTabs tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }
}
