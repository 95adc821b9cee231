/*
 * Checks that no subscription plan is granted when a plan is picked from the purchase options of
 * buffet book BK1002. openOptions signs in, loads the book's detail dialog and taps its price
 * button; clickPlan then taps a plan by its label and builds the InAppBillingActivity that tap
 * started. With no store bound, no store purchase screen is started; with PaidStore bound, the
 * test returns a paid result whose signature does not verify and expects a "Failed" dialog. In
 * both cases the server's active-plan list for the user must stay empty.
 */
package melnevex.libv3.buffet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.buffet.inappbilling.InAppBillingActivity;
import melnevex.libv3.detailloader.ContentDetailLoader;
import melnevex.libv3.feature.purchase.option.BuffetPurchaseDialog;
import melnevex.libv3.pricedialog.PurchaseJobTest;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.testing.ShopBackend;

/**
 * A subscription plan chosen from a buffet book's purchase options. The billing stand-in
 * answers unpaid; the test's own store pays, but its purchase carries no signature of the real
 * store, which the app checks (the check stays in force), so no plan is granted either way.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlanJobTest {
    /**
     * The account whose active plans are read from the server afterwards.
     */
    private static final String USER = "reader@shop.example";

    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void unpaidPlanGrantsNothing() throws Exception {
        InAppBillingActivity billing = choosePlan("Basic Monthly");
        settle();

        // No activity with the store.BUY action was started while billing ran.
        assertFalse("no store purchase screen without billing", startedStore(billing));
        assertTrue(backend.server.activePlans(USER).isEmpty());
    }

    @Test
    public void purchaseWithoutTheStoresSignatureGrantsNoPlan() throws Exception {
        FragmentTabs tabs = openOptions();
        // Binds a store that answers as paid, so billing goes as far as the store's purchase
        // screen.
        PurchaseJobTest.bindStore(tabs, new PurchaseJobTest.PaidStore());
        InAppBillingActivity billing = clickPlan(tabs, "Basic Monthly");
        settle();
        // The activity started for a result by billing; its intent is needed to send the answer
        // back.
        ShadowActivity.IntentForResult screen = PurchaseJobTest.storeScreen(billing);
        assertNotNull("the store's purchase screen opens", screen);
        // Builds a successful result: response code 0, the purchase JSON for the plan, and a
        // signature that fails the app's check.
        Intent paid = new Intent();
        paid.putExtra("RESPONSE_CODE", 0);
        paid.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.2\",\"productId\":\"full.1m\",\"purchaseToken\":\"sub-1\","
                + "\"purchaseState\":0,\"developerPayload\":\"melnevex-buffet\"}");
        paid.putExtra("INAPP_DATA_SIGNATURE", "not-the-store");
        // Hands the result to the billing activity as if the store screen had returned RESULT_OK.
        shadowOf(billing).receiveResult(screen.intent, Activity.RESULT_OK, paid);
        settle();

        assertTrue(backend.server.activePlans(USER).isEmpty());
        assertEquals("Failed", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    /**
     * Drains every started activity from the queue and ORs the checks together, so a store.BUY
     * launch anywhere in the queue makes the result true, and the queue is empty afterwards.
     */
    private static boolean startedStore(Activity activity) {
        boolean found = false;
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            found |= "store.BUY".equals(i.getAction());
        }
        return found;
    }

    private static InAppBillingActivity choosePlan(String plan) throws Exception {
        return clickPlan(openOptions(), plan);
    }

    private static FragmentTabs openOptions() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        PurchaseJobTest.signIn(tabs);
        ContentDetailLoader.create(ContentType.BOOK, tabs).newIdRequest("BK1002").load("");
        settle();
        // The detail dialog is found by its fragment tag; its price button opens the purchase
        // options.
        DialogFragment detail = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG");
        detail.getDialog().findViewById(R.id.view_price_button).performClick();
        settle();
        return tabs;
    }

    private static InAppBillingActivity clickPlan(FragmentTabs tabs, String plan) throws Exception {
        BuffetPurchaseDialog options = PurchaseJobTest.find(tabs.getSupportFragmentManager(), BuffetPurchaseDialog.class);
        assertNotNull("the purchase options show", options);
        // The plan is matched by its exact button text.
        Button button = findButton(options.getDialog().getWindow().getDecorView(), plan);
        assertNotNull(plan, button);
        button.performClick();
        settle();
        // The plan tap must have started InAppBillingActivity, which is then built and run from
        // that intent.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(InAppBillingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InAppBillingActivity.class, next).setup().get();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle() throws Exception {
        PurchaseJobTest.settle();
    }
}
