/*
 * Robolectric tests that the AnalyticsNotifier singleton delivers each posted AnalyticEvent to its
 * registered observers on the main thread, in posting order, even when the post comes from another
 * thread, and that it sends nothing once an observer is removed.
 */
package melnevex.lib.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsNotifierTest {

    private final List<Object> received = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    /**
     * Records each event and the thread it arrived on, so the test can check both order and
     * thread.
     */
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            received.add(data);
            threads.add(Thread.currentThread());
        }
    };

    @After
    public void unregister() {
        // The notifier is a singleton, so without removal the observer would keep receiving events
        // in later tests.
        AnalyticsNotifier.getInstance().deleteObserver(observer);
    }

    @Test
    public void registeredScreensHearEveryPostedEventOnTheMainThread() throws Exception {
        AnalyticsNotifier.getInstance().addObserver(observer);
        AnalyticEvent logout = new AnalyticEvent(AnalyticEvent.LOGGED_OUT, null);
        AnalyticsNotifier.getInstance().post(logout);

        final AnalyticEvent loaded = new AnalyticEvent(AnalyticEvent.PERMISSION_LOADED, true);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyticsNotifier.getInstance().post(loaded);
            }
        });
        worker.start();
        // join ensures the worker's post has happened before the main looper is drained.
        worker.join();
        // Runs whatever is queued on the main looper, so any delivery waiting there arrives before
        // the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertSame(logout, received.get(0));
        assertSame(loaded, received.get(1));
        assertEquals(Boolean.TRUE, ((AnalyticEvent) received.get(1)).getData());
        for (Thread thread : threads) {
            assertSame(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void anUnregisteredScreenHearsNothing() {
        AnalyticsNotifier.getInstance().addObserver(observer);
        AnalyticsNotifier.getInstance().deleteObserver(observer);
        AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.LOGIN, null));
        assertTrue(received.isEmpty());
    }
}
