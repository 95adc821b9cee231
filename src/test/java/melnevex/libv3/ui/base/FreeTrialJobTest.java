/*
 * Robolectric tests of FreeTrialActivity, reached from drawer row 99050. openFreeTrial builds the
 * activity from the started intent, and facebookButton finds the direct child Button whose text is
 * R.string.free_trial_facebook. Facebook answers are static, set through
 * AccessToken.setCurrentAccessToken and GraphRequest.setMeAnswer, and the @After method clears
 * both so no test inherits another's sign-in. Each outcome is read from the latest dialog, the
 * latest toast, whether the activity is finishing, and the server's active plans for an account.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.testing.ShopBackend;

/**
 * The free trial from the drawer's promotion section. The Facebook sign-in stand-in answers
 * cancelled, so no trial starts, unless the test signs in to Facebook itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialJobTest {
    /**
     * The plan name the server lists for an account once a trial is granted; every success expects
     * exactly this one plan.
     */
    private static final String TRIAL = "trial-7d-prem.disney-fb";

    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void cancelledFacebookSignInGrantsNoTrialAndAnsweredOneGivesAGuestAnAccountWithTheTrial() throws Exception {
        FreeTrialActivity trial = openFreeTrial();
        facebookButton(trial).performClick();
        settle();

        // With no token set yet, the activity must stay open and the latest toast must not be the
        // activation text.
        assertFalse(trial.isFinishing());
        assertFalse(trial.getString(R.string.free_trial_activated).equals(ShadowToast.getTextOfLatestToast()));

        // From here the same activity gets a token and a profile answer, so a second tap signs in
        // a Facebook user who has no shop account.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-guest", "4713"));
        GraphRequest.setMeAnswer(new JSONObject().put("id", "4713").put("email", "guest.reader@shop.example"));
        facebookButton(trial).performClick();
        // the new account takes several requests in turn before the trial is asked: wait for its alert, not a fixed time
        SignInJobTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null, 20);
        alertButton(android.R.id.button1).performClick();
        ShopBackend.idle(1);
        assertTrue(trial.isFinishing());
        assertEquals(trial.getString(R.string.free_trial_activated), ShadowToast.getTextOfLatestToast());
        // The account name is derived from the token: "fb-", then the hex of
        // "fb-token-guest".hashCode(), then "@facebook.shop.example". Changing the token string
        // changes the expected name.
        String account = "fb-" + Integer.toHexString("fb-token-guest".hashCode()) + "@facebook.shop.example";
        assertEquals(Collections.singletonList(TRIAL), backend.server.activePlans(account));
    }

    @After
    public void signOutOfFacebook() {
        // Both answers are static, so they are reset after every test, whether it passed or
        // failed.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setMeAnswer(null);
    }

    @Test
    public void signedInReaderGetsTheTrial() throws Exception {
        FragmentTabs tabs = signedInToShopAndFacebook();
        FreeTrialActivity trial = redeemTrial(tabs);

        alertButton(android.R.id.button1).performClick();
        ShopBackend.idle(1);
        assertTrue(trial.isFinishing());
        assertEquals(trial.getString(R.string.free_trial_activated), ShadowToast.getTextOfLatestToast());
        // singletonList means exactly one plan, the trial, on the seeded e-mail account.
        assertEquals(Collections.singletonList(TRIAL), backend.server.activePlans(SignInJobTest.EMAIL));
    }

    @Test
    public void secondTrialIsRefused() throws Exception {
        FragmentTabs tabs = signedInToShopAndFacebook();
        redeemTrial(tabs);
        // The first trial is accepted here; the second redeemTrial then runs the same flow on the
        // same account.
        alertButton(android.R.id.button1).performClick();

        FreeTrialActivity again = redeemTrial(tabs);
        // alertButton only finds a view by id in the latest showing dialog, so it also returns the
        // message TextView.
        assertEquals("A trial was already used on this account", ((TextView) alertButton(android.R.id.message)).getText().toString());
        alertButton(android.R.id.button1).performClick();
        ShopBackend.idle(1);
        // Confirming the refusal leaves the activity open, and the plan list still holds one
        // trial, so the refused attempt added nothing.
        assertFalse(again.isFinishing());
        assertEquals(Collections.singletonList(TRIAL), backend.server.activePlans(SignInJobTest.EMAIL));
    }

    /** The seeded reader signed in with e-mail, and a Facebook sign-in the test answers itself. */
    private static FragmentTabs signedInToShopAndFacebook() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-ada", "4711"));
        // The Facebook profile answers with the same e-mail as the shop account signed in below,
        // and the later plan checks read that account.
        GraphRequest.setMeAnswer(new JSONObject().put("id", "4711").put("email", SignInJobTest.EMAIL));
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        return tabs;
    }

    private static FreeTrialActivity redeemTrial(FragmentTabs tabs) throws Exception {
        FreeTrialActivity trial = openFreeTrial(tabs);
        facebookButton(trial).performClick();
        settle();
        return trial;
    }

    private static View alertButton(int id) {
        Dialog alert = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so a closed alert left over from an earlier
        // step fails here.
        assertTrue(alert.isShowing());
        return alert.findViewById(id);
    }

    private static FreeTrialActivity openFreeTrial() throws Exception {
        return openFreeTrial(ShopBackend.startApp());
    }

    private static FreeTrialActivity openFreeTrial(FragmentTabs tabs) throws Exception {
        ShopBackend.clickDrawerRow(tabs, 99050);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FreeTrialActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FreeTrialActivity.class, next).setup().get();
    }

    private static Button facebookButton(FreeTrialActivity trial) {
        // The layout is the first child of the content frame. Only its direct children are
        // searched, so a Button nested deeper is not found.
        ViewGroup layout = (ViewGroup) ((ViewGroup) trial.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button && trial.getString(R.string.free_trial_facebook).equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no Facebook button");
    }

    private static void settle() throws Exception {
        // Four rounds of a 300 ms sleep and an idle pass, about 1.2 s in all.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }
}
