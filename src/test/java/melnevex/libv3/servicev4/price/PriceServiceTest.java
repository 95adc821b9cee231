/*
 * Tests PriceService against a RecordingServer that is reached through the payment key under the
 * "payment/" prefix. The single test asks for two items' prices in one call. It then checks the
 * recorded POST (its path, the Authorization header built from the token and the JSON body), and
 * also the first price the client parsed from data.items.
 */
package melnevex.libv3.servicev4.price;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.service.UrlService;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult;
import melnevex.libv3.testing.Answer;
import melnevex.libv3.testing.RecordingServer;

/**
 * The item prices: one POST of price/items with the items and the payment method, as the given
 * user; the prices come back under data.items.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceServiceTest {

    private RecordingServer server;
    private PriceService prices;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        server = new RecordingServer();
        // The prefix puts the price endpoint at /payment/price/items on the local server.
        server.pointAt(app, "payment/", UrlService.KEY_PAYSBUY);
        prices = new PriceService(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pricesAreAskedForAllItemsAtOnce() throws Exception {
        server.answer("/payment/price/items", 200, "{\"apiVersion\":\"1.0\",\"data\":{\"items\":[{\"productCode\":\"item.b1\","
                + "\"purchaseCode\":\"B1\",\"price\":49.0,\"currencyCode\":\"THB\",\"priceText\":\"49.00 THB\"}]}}");

        Answer<PaysbuyPriceFetchResponseResult> answer = new Answer<>();
        // As the body checks below show, each item's first argument is sent as "productId" and its
        // second as "type".
        prices.requestItemsPrice(Arrays.asList(
                new PaysbuyPriceFetchRequestInfo("item.b1", "book", "WEB_TH"),
                new PaysbuyPriceFetchRequestInfo("item.a7", "audio", "WEB_TH")), "WEB_TH", "tok-1", answer);
        answer.await();

        assertEquals("POST", server.method);
        assertEquals("/payment/price/items", server.path);
        // The token is sent inside the Token token="..." form, with the quotes included.
        assertEquals("Token token=\"tok-1\"", server.headers.get("authorization"));
        // The server keeps the body as raw text, so it is parsed here to check its fields one by
        // one.
        JsonObject body = JsonParser.parseString(server.body).getAsJsonObject();
        assertEquals("WEB_TH", body.get("paymentMethod").getAsString());
        assertEquals(2, body.getAsJsonArray("items").size());
        // Checking index 1 shows that both items are sent, in the order they were given.
        assertEquals("item.a7", body.getAsJsonArray("items").get(1).getAsJsonObject().get("productId").getAsString());
        assertEquals("audio", body.getAsJsonArray("items").get(1).getAsJsonObject().get("type").getAsString());

        // The answer holds one item although two were asked for; only the first one is read.
        PaysbuyPriceFetchResponseInfo price = answer.result.getData().getItems().get(0);
        assertEquals("item.b1", price.getProductCode());
        assertEquals("49.00 THB", price.getPriceText());
    }
}
