/*
 * Tests ObShopAPI against a RecordingServer that replays a canned answer for each path and records
 * the last request's method, path, query, headers and body. setUp initialises the config, then
 * points the store URL key at the server, then builds the API. Each test registers an answer,
 * calls one API method with an Answer callback and awaits it. It then checks both the recorded
 * request and the mapped result. tearDown stops the server after every test.
 */
package melnevex.libv3.service.shop.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.service.UrlService;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.testing.Answer;
import melnevex.libv3.testing.RecordingServer;

/**
 * The older shop service: each call posts its body, with the guest's token context, to the
 * operation's name under the shop service URL, and the "<Operation>Result" value comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ObShopAPITest {

    private RecordingServer server;
    private ObShopAPI api;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        server = new RecordingServer();
        // Redirects the store URL key to the server under "shop/", so each operation lands at
        // "/shop/<Operation>", which is the path the answers are registered under.
        server.pointAt(app, "shop/", UrlService.KEY_STORE);
        api = new ObShopAPI(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void widgetByIdPostsTheIdAndMapsTheWidgetPage() throws Exception {
        // The page is wrapped under GetWidgetByIDResult, the key the API unwraps; the nested
        // SubListSubwidgets entry checks that sub-widgets are mapped to WidgetInfo too.
        server.answer("/shop/GetWidgetByID", 200, "{\"GetWidgetByIDResult\":{\"Id\":\"novel\",\"Title\":\"Novels\","
                + "\"LinkUrl\":\"\",\"DefaultSort\":\"Rank\",\"SubListSubwidgets\":[{\"Id\":\"novel.topchart\","
                + "\"Title\":\"Top charts\",\"IsMatureContent\":true}]}}");

        Answer<WidgetRequestResult> answer = new Answer<>();
        api.requestGetWidgetByID("0.feature_novel", answer);
        // await blocks until the callback fires; result then holds the mapped answer, whose
        // getResult is the widget page.
        WidgetInfo page = answer.await().result.getResult();

        assertEquals("POST", server.method);
        JsonObject body = JsonParser.parseString(server.body).getAsJsonObject();
        assertEquals("0.feature_novel", body.get("id").getAsString());
        JsonObject token = body.getAsJsonObject("tokenContext");
        // A guest call carries tokenKey "Guest", the app code and tokenVersion 2 in the body's
        // tokenContext; the app code is also sent as the melnevex-appcode header.
        assertEquals("Guest", token.get("tokenKey").getAsString());
        assertEquals(ApiConstants.APP_CODE, token.get("appCode").getAsString());
        assertEquals(2, token.get("tokenVersion").getAsInt());
        assertEquals(ApiConstants.APP_CODE, server.headers.get("melnevex-appcode"));

        assertEquals("novel", page.getId());
        assertEquals("Rank", page.getDefaultSort());
        WidgetInfo sub = page.getSubListSubwidgets().get(0);
        assertEquals("novel.topchart", sub.getId());
        assertEquals("Top charts", sub.getTitle());
        // IsMatureContent true in the JSON comes back through isMatureContent, so the flag
        // survives the mapping of nested entries.
        assertTrue(sub.isMatureContent());
    }

    @Test
    public void subWidgetSendsItsPageAndMapsTheItems() throws Exception {
        server.answer("/shop/GetSubWidgetInfo", 200,
                "{\"GetSubWidgetInfoResult\":[{\"Id\":\"41\",\"Title\":\"A book\",\"LinkUrl\":\"http://x/book/B1\"}]}");

        Answer<SubWidgetRequestResult> answer = new Answer<>();
        // Asks for the page of 10 items starting at offset 20; both numbers must reach the body as
        // start and length.
        api.requestGetSubWidgetInfo("book.newarrival", 20, 10, answer);
        answer.await();

        JsonObject body = JsonParser.parseString(server.body).getAsJsonObject();
        assertEquals("/shop/GetSubWidgetInfo", server.path);
        assertEquals("book.newarrival", body.get("id").getAsString());
        assertEquals(20, body.get("start").getAsInt());
        assertEquals(10, body.get("length").getAsInt());
        // The answer holds a one-element array, so the mapped list has exactly one item, carrying
        // its LinkUrl.
        assertEquals(1, answer.result.getResult().size());
        assertEquals("http://x/book/B1", answer.result.getResult().get(0).getLinkUrl());
    }

    @Test
    public void aRefusalComesBackAsAnApiErrorWithTheStatus() throws Exception {
        // A 402 status with an error body, so the refusal path is taken instead of the result
        // mapping.
        server.answer("/shop/GetBookInfos", 402, "{\"error\":{\"code\":402,\"message\":\"no\"}}");

        Answer<BookRequestResult> answer = new Answer<>();
        api.requestBookInfos(Collections.singletonList("B1"), answer);
        answer.await();

        // The list of codes is posted as a JSON array under bookCodes; one code gives ["B1"].
        assertEquals("[\"B1\"]", JsonParser.parseString(server.body).getAsJsonObject().get("bookCodes").toString());
        // On a refusal the callback gets no result, and the error carries the HTTP status, here
        // 402.
        assertNull(answer.result);
        assertEquals(402, answer.error.getCode());
    }
}
