/*
 * Drives DetailButtonManager with a listener that appends one tag per callback to calls, so each
 * test can check which callbacks fired and in what order. JUnit makes a new test instance for each
 * test method, so calls starts empty in every test. The tests cover the buffet offer flag, the
 * unlocked flag and the order in which refresh reports.
 */
package melnevex.libv3.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DetailButtonManagerTest {

    /**
     * Callback tags in the order they arrived; the listener below is the only writer.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Every callback records a distinct tag, so a test can tell them apart by contains or by
     * position.
     */
    private final DetailButtonManager.DetailEventListener screen = new DetailButtonManager.DetailEventListener() {
        @Override public void onBuffetRequested() { calls.add("requested"); }
        @Override public void onBuffetUnlocked() { calls.add("unlocked"); }
        @Override public void onButtonStateChanged() { calls.add("buttons"); }
        @Override public void onViewPriceUpdate() { calls.add("price"); }
        @Override public void onWishListCheck() { calls.add("wish"); }
        @Override public void onContentReady() { calls.add("ready"); }
    };

    @Test
    public void buffetOfferFollowsTheServerAnswer() {
        DetailButtonManager manager = new DetailButtonManager(screen);
        assertFalse(manager.isAvailableInBuffet());

        manager.setBuffetRequested(true);
        assertTrue(manager.isAvailableInBuffet());

        // an error answer withdraws the offer without telling the screen it was offered
        manager.setBuffetRequested(false);
        assertFalse(manager.isAvailableInBuffet());
        // Setting the offer to true produced exactly one callback and setting it to false produced
        // none, so the list holds a single entry.
        assertEquals(1, calls.size());
    }

    @Test
    public void lockedBuffetIsNotReportedAsUnlocked() {
        DetailButtonManager manager = new DetailButtonManager(screen);
        manager.setBuffetUnlocked(false);
        assertFalse(manager.isBuffetUnlocked());
        assertFalse(calls.contains("unlocked"));
        manager.setBuffetUnlocked(true);
        assertTrue(manager.isBuffetUnlocked());
        assertTrue(calls.contains("unlocked"));
    }

    @Test
    public void refreshRedrawsThenReportsReady() {
        new DetailButtonManager(screen).refresh();
        // refresh must report ready as its last callback and the button redraw as its first.
        assertEquals("ready", calls.get(calls.size() - 1));
        assertEquals("buttons", calls.get(0));
    }
}
