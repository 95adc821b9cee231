/*
 * Starts BuyWebMainView with a payment page URL, a callback URL, a type and an invoice as extras.
 * The tests then call isCallback and buildResult directly and check the extras of the Intent that
 * buildResult returns. A back press is checked through the shadow's result code and result intent.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web payment page hands its result back the way the main activity reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyWebMainViewTest {

    private static final String CALLBACK = "https://pay.example/app/result";

    private static ActivityController<BuyWebMainView> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyWebMainView.class)
                .putExtra(BuyWebMainView.EXTRA_URL, "https://pay.example/page")
                .putExtra(BuyWebMainView.EXTRA_CALLBACK_URL, CALLBACK)
                .putExtra(BuyWebMainView.EXTRA_TYPE, 102)
                .putExtra(BuyWebMainView.EXTRA_INVOICE, "INV-1");
        // setup() takes the activity through create, start and resume, so its extras are read
        // before the tests call it.
        return Robolectric.buildActivity(BuyWebMainView.class, intent).setup();
    }

    @Test
    public void callbackAddressCarriesTheResult() {
        BuyWebMainView view = start().get();
        // The callback URL with a query added counts as a callback; a different page on the same
        // host does not.
        assertTrue(view.isCallback(CALLBACK + "?result=success&inv=INV-2"));
        assertFalse(view.isCallback("https://pay.example/page?step=2"));

        // The encoded "Payment%20success" counts as a purchase. Since this URL has no inv, the
        // invoice comes from the INV-1 extra.
        Intent data = view.buildResult(CALLBACK + "?result=Payment%20success&crc=abc&message=ok", "Payment Success");

        assertTrue(data.getBooleanExtra("purchase_result", false));
        assertEquals("INV-1", data.getStringExtra("inv"));
        assertEquals("abc", data.getStringExtra("crc"));
        // The message query parameter becomes purchase_message_result, and buildResult's second
        // argument becomes data_result.
        assertEquals("ok", data.getStringExtra("purchase_message_result"));
        assertEquals("Payment Success", data.getStringExtra("data_result"));
    }

    @Test
    public void failedResultIsNotAPurchase() {
        Intent data = start().get().buildResult(CALLBACK + "?result=failed&inv=INV-9", "Payment Failed");
        assertFalse(data.getBooleanExtra("purchase_result", true));
        // When the URL carries its own inv, that value (INV-9) is used instead of the extra.
        assertEquals("INV-9", data.getStringExtra("inv"));
    }

    @Test
    public void leavingBeforeTheEndReportsNoResult() {
        BuyWebMainView view = start().get();
        view.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());
        // Leaving early sets RESULT_CANCELED with data_result set to "data_noresult".
        assertEquals("data_noresult", shadowOf(view).getResultIntent().getStringExtra("data_result"));
    }
}
