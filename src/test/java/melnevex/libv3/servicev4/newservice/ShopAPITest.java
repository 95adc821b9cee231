/*
 * Tests the shop v4 client against a local RecordingServer. setUp initialises the config, saves a
 * URL setting that sends the shop v4 key to the server under "shopv4/", and only then builds the
 * ShopAPI, so every request the client makes lands on the server and is recorded there. Each test
 * registers a JSON answer for a path, calls the client with an Answer callback and waits on it. It
 * then checks both sides: the recorded request (method, path, query, headers) and the model the
 * client parsed from "data".
 */
package melnevex.libv3.servicev4.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.device.ConfiguationDevice;
import melnevex.lib.service.UrlService;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.testing.Answer;
import melnevex.libv3.testing.RecordingServer;

/**
 * The shop v4 service: a GET of the page's URL (built on the shop v4 URL, or a link the service
 * gave), answered with the page's model under "data".
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAPITest {

    private RecordingServer server;
    private ShopAPI api;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config is initialised with the Robolectric application before the URL setting is
        // written and before the client is built.
        MelnevexConfig.getInstance().init(app);
        server = new RecordingServer();
        // Because of the prefix, client paths start with /shopv4/, which is why the expected paths
        // below begin that way.
        server.pointAt(app, "shopv4/", UrlService.KEY_SHOPV4);
        api = new ShopAPI(app);
    }

    @After
    public void tearDown() {
        // stop(0) returns at once; each test's server has its own port, because the constructor
        // binds port 0.
        server.stop();
    }

    @Test
    public void bookDetailIsReadFromTheBookPath() throws Exception {
        // This is the path the client must build from the app code and the book code.
        String path = "/shopv4/app/" + ConfiguationDevice.APPCODE + "/book/B1";
        // The empty headCode, the null secondaryCategory and the empty parentBooks check that
        // empty and null fields still parse.
        server.answer(path, 200, "{\"apiVersion\":\"1.0\",\"data\":{\"code\":\"B1\",\"name\":\"Sea Tales\",\"headCode\":\"\","
                + "\"coverPrice\":59.0,\"coverPriceCurrency\":\"THB\",\"isDisney\":false,"
                + "\"authors\":[{\"id\":7,\"name\":\"A. Writer\",\"linkSortUrl\":\"http://s/author=7\"}],"
                + "\"publisher\":{\"id\":3,\"name\":\"Harbor\",\"imageUrl\":\"\",\"linkSortUrl\":\"http://s/publisher=3\"},"
                + "\"primaryCategory\":{\"id\":2,\"name\":\"Fiction\",\"iconImage\":\"i.png\",\"linkSortUrl\":\"http://s/category=2\"},"
                + "\"secondaryCategory\":null,\"parentBooks\":[]}}");

        Answer<BookDetailInfoResult> answer = new Answer<>();
        api.requestBookDetail("B1", answer);
        // await runs the main looper until onComplete or onError fills done; result is still null
        // if the call ended in onError.
        BookDetailInfo book = answer.await().result.getData();

        assertEquals("GET", server.method);
        assertEquals(path, server.path);
        // The book detail request sends hideMature=false as its only query parameter.
        assertEquals("hideMature=false", server.query);
        assertEquals("2", server.headers.get("tokenversion"));
        assertEquals("Sea Tales", book.getName());
        // coverPrice is compared as a float within 0.001, so 59.0 in the JSON must come back as
        // 59.0f.
        assertEquals(59.0f, book.getCoverPrice(), 0.001f);
        assertEquals(7, book.getAuthors().get(0).getId());
        assertEquals("http://s/publisher=3", book.getPublisher().getLinkSortUrl());
        assertEquals("i.png", book.getPrimaryCategory().getIconImage());
        assertTrue(book.getParentBooks().isEmpty());
    }

    @Test
    public void aRequestKeepsItsOwnHeadersWhenAnotherCallIsMadeBeforeItIsSent() throws Exception {
        // both calls are made before the network thread sends either
        List<Runnable> queued = new ArrayList<>();
        // Every io-scheduler task is only added to the queue, so neither request is sent until the
        // test runs it by hand.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(queued::add));
        try {
            String path = "/shopv4/app/" + ConfiguationDevice.APPCODE + "/book/B1";
            server.answer(path, 200, "{\"apiVersion\":\"1.0\",\"data\":{\"code\":\"B1\",\"name\":\"Sea Tales\"}}");
            api.requestBookDetail("B1", new Answer<>());
            // This widget call sends hideMature as true, which the last test shows also sets a
            // hidemature header; it is queued second and not run.
            api.requestWidgetInfo(server.url("shopv4/app/x/widgets/book/list/topchart"), 0, 10, true, new Answer<>());

            // Only the first queued task runs, which is the book detail request. The server must
            // then see that request's own path and tokenversion header, even though the widget
            // call was set up after it.
            queued.get(0).run();

            assertEquals(path, server.path);
            assertEquals("2", server.headers.get("tokenversion"));
        } finally {
            // The reset sits in finally so that later tests get the real io scheduler even when an
            // assertion above fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aWidgetListIsPagedOnItsLink() throws Exception {
        server.answer("/shopv4/app/x/widgets/book/list/topchart", 200, "{\"apiVersion\":\"1.0\",\"data\":{\"imageUrl\":\"h.png\","
                + "\"widgets\":[{\"id\":\"41\",\"title\":\"Sea Tales\",\"linkUrl\":\"http://s/book/B1\",\"publisherId\":3}]}}");

        Answer<WidgetRequestResultServiceV4> answer = new Answer<>();
        // The client is given the link as a full URL instead of building it from the base. Start
        // 20 and length 10 ask for the third page of ten rows.
        api.requestWidgetInfo(server.url("shopv4/app/x/widgets/book/list/topchart"), 20, 10, true, answer);
        answer.await();

        // The paging parameters follow hideMature in this order: hideMature, start, length.
        assertEquals("hideMature=true&start=20&length=10", server.query);
        assertEquals("true", server.headers.get("hidemature"));
        assertEquals("h.png", answer.result.getData().getImageUrl());
        assertEquals("Sea Tales", answer.result.getData().getList().get(0).getTitle());
        assertEquals(3, answer.result.getData().getList().get(0).getPublisherId());
    }
}
