/*
 * Robolectric tests of the download queue in EventBus: requests are added, paused, resumed and
 * started all. The tests check which controllers started and what the downloading, queued and
 * paused lists hold. The test Controller records each start in started and changes state only when
 * the test calls finish or the bus calls stopLoading. Each step is followed by idle(), so work the
 * bus queued on the main looper runs before the checks.
 */
package melnevex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.libv3.magazine.ViewerState;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<String> started = new ArrayList<>();
    private final EventBus bus = EventBus.getInstance();

    /** A controller that records its start and ends when the test says so. */
    private class Controller extends BaseViewerController {
        final String code;
        /**
         * Set by stopLoading, so a test can see that the bus cancelled this controller.
         */
        boolean cancelled;

        Controller(String code) {
            this.code = code;
        }

        @Override
        public void start() {
            // isStarted is the inherited flag. LoadPage holds until finish, so the request stays
            // downloading.
            isStarted = true;
            started.add(code);
            setState(ViewerState.LoadPage);
        }

        void finish() {
            setState(ViewerState.Finished);
        }

        @Override
        public void stopLoading() {
            cancelled = true;
            setState(ViewerState.Stopped);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public BaseViewerController cloneController() {
            // A new controller with the same code; the resume test checks that the restarted
            // request uses a different instance.
            return new Controller(code);
        }

        @Override
        public ViewerItem getMagazineIssue() {
            return null;
        }

        @Override
        public ContentType2 getContentType2() {
            return ContentType2.PDF;
        }
    }

    @Before
    public void emptyQueue() {
        bus.clear();
        // Drains the main looper so nothing left over from the clear runs during the test.
        idle();
    }

    private DownloadRequest request(String code) {
        return new DownloadRequest(code, ContentType.MAGAZINE, new Controller(code), ContentType2.PDF);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> codes(List<DownloadRequest> requests) {
        List<String> codes = new ArrayList<>();
        for (DownloadRequest request : requests) {
            codes.add(request.getIssueCode());
        }
        return codes;
    }

    @Test
    public void requestsDownloadOneAtATimeInTheOrderTheyCame() {
        DownloadRequest a = request("A");
        bus.addToQueue(a, true);
        bus.addToQueue(request("B"), true);
        bus.addToQueue(request("C"), true);
        // All three are queued, but only A starts: one download at a time.
        idle();

        assertEquals(List.of("A"), started);
        assertEquals(List.of("A"), codes(bus.getDownloadingItems()));
        assertEquals(List.of("B", "C"), codes(bus.getQueuedItems()));

        ((Controller) a.getController()).finish();
        idle();

        assertEquals(List.of("A", "B"), started);
        assertEquals(List.of("C"), codes(bus.getQueuedItems()));
    }

    @Test
    public void aPausedDownloadResumesAfterTheQueueWithAFreshController() {
        DownloadRequest a = request("A");
        bus.addToQueue(a, true);
        bus.addToQueue(request("B"), true);
        idle();

        // Pausing stops A's controller, so cancelled becomes true and B starts in its place.
        bus.pause("A");
        idle();

        assertTrue(((Controller) a.getController()).cancelled);
        assertEquals(List.of("A"), codes(bus.getPausedItems()));
        assertEquals(List.of("A", "B"), started);

        // A resumed request goes to the back of the queue, behind the running B.
        bus.resume("A");
        idle();
        assertEquals(List.of("A"), codes(bus.getQueuedItems()));

        ((Controller) bus.getDownloadingItems().get(0).getController()).finish();
        idle();

        // A starts a second time, after B, through a cloned controller.
        assertEquals(List.of("A", "B", "A"), started);
        assertNotSame(a.getController(), bus.getDownloadingItems().get(0).getController());
    }

    @Test
    public void startAllQueuesThePausedRequestsInOrder() {
        // Requests added straight to the pause queue don't start.
        bus.addToPauseQueue(request("A"), false);
        bus.addToPauseQueue(request("B"), false);
        bus.addToPauseQueue(request("C"), false);
        idle();
        assertTrue(started.isEmpty());

        bus.startAll();
        idle();

        assertEquals(List.of("A"), started);
        assertEquals(List.of("B", "C"), codes(bus.getQueuedItems()));
        assertTrue(bus.getPausedItems().isEmpty());
    }
}
