/*
 * Robolectric tests of promotion codes. openCodeDialog starts the app, signs in the seeded account
 * and clicks drawer row 99030 to get a PromotionCodeDialog. send fills the name and code, submits,
 * and waits for a new showing AlertDialog that carries the answer. Ownership is read from the
 * server with owns before and after, so each test proves what the redemption changed. The share
 * tests set a static ShareDialog answer and open the app from a navigate link that shows a tagged
 * DialogFragment.
 */
package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/** A promotion code from the drawer's promotion section, redeemed for the signed-in reader. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void seededCodeAddsItsBookToTheLibrary() {
        // Precondition: BK1001 is not owned yet, so the later owns check proves the redemption
        // added it.
        assertFalse(backend.server.owns(SignInJobTest.EMAIL, "BK1001"));
        AlertDialog answer = send(openCodeDialog(), "LANTERN-GIFT");

        assertEquals(answer.getContext().getString(R.string.redeem_success_title), shadowOf(answer).getTitle().toString());
        // The message quotes the title of the book the code grants.
        assertEquals("\"The Lantern Keeper\" was added to your library", shadowOf(answer).getMessage().toString());
        assertTrue(backend.server.owns(SignInJobTest.EMAIL, "BK1001"));

        // Confirming tells the signed-in reader the account is up to date (no call to sign in again).
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopBackend.idle(1);
        // The notice is the alert shown after confirming, taken as the latest AlertDialog.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(notice).getTitle().toString());
        assertEquals("Your account and library have been updated.", shadowOf(notice).getMessage().toString());
    }

    @Test
    public void unknownAndEmptyCodesAreRefused() {
        Dialog dialog = openCodeDialog();
        // The same dialog takes both codes, and each answer is dismissed. An empty code gets the
        // same message as an unknown one.
        for (String code : new String[] {"NO-SUCH-CODE", ""}) {
            AlertDialog answer = send(dialog, code);
            assertEquals(answer.getContext().getString(R.string.redeem_failed_title), shadowOf(answer).getTitle().toString());
            assertEquals("This code is not valid", shadowOf(answer).getMessage().toString());
            answer.dismiss();
        }
        // The code dialog stays open after refusals, so another code can be typed.
        assertTrue(dialog.isShowing());
        assertFalse(backend.server.owns(SignInJobTest.EMAIL, "BK1001"));
    }

    @Test
    public void codeUsedUpByAnotherAccountIsRefused() {
        // a new account takes LANTERN-GIFT's one use, then signs out
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog form = RegisterJobTest.openRegistration(tabs);
        RegisterJobTest.fill(form, "grace@shop.example", "Hopper#1906");
        form.findViewById(R.id.registerButton).performClick();
        // Polls for up to 10 until the new account's session reports signed in, before the code is
        // sent.
        SignInJobTest.waitFor(() -> ClientMeService.getInstance().getSession().isLoggedIn(), 10);
        ShopBackend.clickDrawerRow(tabs, 99030);
        // The drawer row opens the code dialog, used here as the latest dialog; the answer is
        // dismissed at once.
        send(ShadowDialog.getLatestDialog(), "LANTERN-GIFT").dismiss();
        assertTrue(backend.server.owns("grace@shop.example", "BK1001"));
        SignOutJobTest.openProfile(tabs).getDialog().findViewById(R.id.profile_sign_out).performClick();
        // A condition that never holds turns waitFor into a fixed wait of 3 for the sign-out to
        // finish.
        SignInJobTest.waitFor(() -> false, 3);
        tabs.finish();

        // A fresh start signs in as the seeded account and tries the code the other account
        // already took.
        AlertDialog answer = send(openCodeDialog(), "LANTERN-GIFT");
        assertEquals(answer.getContext().getString(R.string.redeem_failed_title), shadowOf(answer).getTitle().toString());
        assertEquals("This code has been used up", shadowOf(answer).getMessage().toString());
        // No LoadingDialog may still be showing with a visible window, so the refusal must have
        // closed its wait.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LoadingDialog && shown.isShowing()
                    && shown.getWindow().getDecorView().getVisibility() == View.VISIBLE);
        }
        assertFalse(backend.server.owns(SignInJobTest.EMAIL, "BK1001"));
    }

    @Test
    public void codeRedeemedAsTheDeviceGoesOfflineClosesTheWait() {
        Dialog dialog = openCodeDialog();
        // The dialog's activity field supplies the context whose ConnectivityManager is shadowed.
        Activity activity = ((SpecialCodeDialog) dialog).activity;
        // A null active network makes the device read as offline from this point, before the
        // submit.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) dialog.findViewById(R.id.name_input)).setText("Ada");
        ((TextView) dialog.findViewById(R.id.code_input)).setText("LANTERN-GIFT");
        dialog.findViewById(R.id.submit_button).performClick();
        // Fixed wait of 4: no single event marks the end, so the checks below run after it.
        SignInJobTest.waitFor(() -> false, 4);

        // the code was taken, and the account sync that follows cannot run offline
        assertTrue(backend.server.owns(SignInJobTest.EMAIL, "BK1001"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LoadingDialog && shown.isShowing()
                    && shown.getWindow().getDecorView().getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void sharedPromotionFromAPushAddsItsBook() {
        Sharer.Result shared = new Sharer.Result("post-1");
        // The share answer is static, and the finally block clears it so later tests start with
        // none.
        ShareDialog.setShareAnswer(shared);
        try {
            AlertDialog answer = sharePromotionFromPush();
            assertEquals(answer.getContext().getString(R.string.redeemSuccessTitle), shadowOf(answer).getTitle().toString());
            assertTrue(backend.server.owns(SignInJobTest.EMAIL, "BK1002"));
        } finally {
            ShareDialog.setShareAnswer(null);
        }
    }

    @Test
    public void cancelledShareGrantsNothing() {
        sharePromotionFromPush();
        // With no answer set, the share dialog was still shown, yet BK1002 stays unowned.
        assertTrue(ShareDialog.getLastShown() != null);
        assertFalse(backend.server.owns(SignInJobTest.EMAIL, "BK1002"));
    }

    /** Signs in, opens the app from a share-promotion push for promotion 5001 and taps Share; the last alert after. */
    private AlertDialog sharePromotionFromPush() {
        FragmentTabs first = ShopBackend.startApp();
        SignInJobTest.signIn(first, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        first.finish();
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW,
                Uri.parse("melnevex://navigate?url=share/5001/promotion_share_before_get_book&hint=promotion")));
        // Polls for up to 10 until the promotion fragment with this tag is attached.
        SignInJobTest.waitFor(() -> tabs.getSupportFragmentManager()
                .findFragmentByTag("PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG") != null, 10);
        DialogFragment offer = (DialogFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag("PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG");
        // Precondition: BK1002 is not owned before Share is tapped.
        assertFalse(backend.server.owns(SignInJobTest.EMAIL, "BK1002"));
        // The alert shown before the tap is kept so the wait below can tell a new alert from an
        // old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        offer.getDialog().findViewById(R.id.promotion_share).performClick();
        // Waits up to 8 for a different latest alert, which is returned whether it reports success
        // or not.
        SignInJobTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 8);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts the app, signs in and taps the drawer's promotion-code row; the code dialog. */
    private static Dialog openCodeDialog() {
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        ShopBackend.clickDrawerRow(tabs, 99030);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromotionCodeDialog);
        return dialog;
    }

    /** Types the name and code and sends them; the answer dialog that follows. */
    private static AlertDialog send(Dialog dialog, String code) {
        // The previous latest alert is remembered. Only an alert that is both different and
        // showing counts as the answer, so a dismissed earlier answer is never returned.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.name_input)).setText("Ada");
        ((TextView) dialog.findViewById(R.id.code_input)).setText(code);
        dialog.findViewById(R.id.submit_button).performClick();
        SignInJobTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
