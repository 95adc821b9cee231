/*
 * Tests the canPurchase check against a RecordingServer pointed at the user library URL key under
 * "userlibrary/". ObUserLibraryAPI is given the user id, app code and token explicitly. ObBookAPI
 * is given only the product code, and in this test its path carries user id 0. Both send a GET
 * with the product as purchaseCode and read {isSuccess, message} from "data".
 */
package melnevex.libv3.service.shop.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.service.UrlService;
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult;
import melnevex.libv3.service.shop.payment.PaymentResultCore;
import melnevex.libv3.testing.Answer;
import melnevex.libv3.testing.RecordingServer;

/**
 * The purchase checks before a purchase: the user library's canPurchase of a product for a user,
 * answered as {isSuccess, message} under "data".
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCheckTest {

    private RecordingServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        server = new RecordingServer();
        server.pointAt(app, "userlibrary/", UrlService.KEY_USER_LIBRARY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void canPurchaseAsksForTheProductOfTheUser() throws Exception {
        // The path holds user id 42 and the app code, exactly as passed to
        // requestCanPurchaseProduct below; any other id would miss this registered answer.
        server.answer("/userlibrary/user/42/app/" + ApiConstants.APP_CODE + "/canPurchase", 200,
                "{\"apiVersion\":\"1.0\",\"data\":{\"isSuccess\":false,\"message\":\"already purchased\"}}");

        Answer<PaymentResultCore> answer = new Answer<>();
        new ObUserLibraryAPI(app).requestCanPurchaseProduct("B1", 42, ApiConstants.APP_CODE, "tok-9", answer);
        answer.await();

        assertEquals("GET", server.method);
        assertEquals("purchaseCode=B1", server.query);
        // The passed token travels in the Authorization header in the form Token token="<token>".
        assertEquals("Token token=\"tok-9\"", server.headers.get("authorization"));
        // isSuccess false comes back as is, with the server's message, so the caller can tell the
        // reader why the purchase is refused.
        assertFalse(answer.result.getResult().isSuccess());
        assertEquals("already purchased", answer.result.getResult().getMessage());
    }

    @Test
    public void googlePlayCheckUsesTheSignedInUsersNumericId() throws Exception {
        // Registered for user 0: this call builds the path from the session's numeric id, which is
        // 0 here.
        server.answer("/userlibrary/user/0/app/" + ApiConstants.APP_CODE + "/canPurchase", 200,
                "{\"apiVersion\":\"1.0\",\"data\":{\"isSuccess\":true,\"message\":\"\"}}");

        Answer<CanPurchaseProductGooglePlayRequestResult> answer = new Answer<>();
        new ObBookAPI(app).requestCanPurchaseProductGooglePlay("item.b1", answer);
        answer.await();

        assertEquals("purchaseCode=item.b1", server.query);
        // This call sends the tokenversion header as 2, and the result is read through getData
        // rather than getResult.
        assertEquals("2", server.headers.get("tokenversion"));
        assertTrue(answer.result.getData().isSuccess());
    }
}
