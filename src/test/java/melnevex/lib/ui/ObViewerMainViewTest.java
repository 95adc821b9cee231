/*
 * Checks how ObViewerMainView chooses what to show when it starts. It is expected to take the
 * controller most recently marked ready, attach itself to that controller as its view, and list
 * its pages sorted by source page index. With no controller left ready, it finishes. The activity
 * is given no reference to the controllers, so it relies on state that setReadyState leaves
 * behind. Issues are dynamic proxies and controllers hold their pages in memory.
 */
package melnevex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.BaseViewerController;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.network.controller.ViewerController;
import melnevex.lib.ui.viewer.data.ViewerView;
import melnevex.lib.ui.viewer.model.ViewerItem;

@RunWith(RobolectricTestRunner.class)
public class ObViewerMainViewTest {

    /**
     * The proxy answers only getIssueCode and getDisplayTitleReader; any other method returns
     * false if it returns boolean, 0 if it returns int, and null otherwise.
     */
    private static ViewerItem issue(final String code, final String title) {
        return (ViewerItem) Proxy.newProxyInstance(ViewerItem.class.getClassLoader(), new Class<?>[]{ViewerItem.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getIssueCode":
                            return code;
                        case "getDisplayTitleReader":
                            return title;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
    }

    /** A controller whose pages are already on the device. */
    private static class Controller extends BaseViewerController implements ViewerController {
        /**
         * The issue the proxy stands for; the activity reads it through getMagazineIssue.
         */
        final ViewerItem issue;
        /**
         * Pages keyed by source page index; each PageInfo is built from JSON holding only
         * "sourcePageIndex".
         */
        final Map<Integer, PageInfo> pages = new HashMap<>();
        ViewerView view;
        boolean finished;

        /**
         * Indexes are taken in the order given, but HashMap keeps no insertion order.
         */
        Controller(ViewerItem issue, int... pageIndexes) throws Exception {
            this.issue = issue;
            for (int index : pageIndexes) {
                pages.put(index, new PageInfo(new JSONObject().put("sourcePageIndex", index), false));
            }
        }

        @Override public ViewerItem getMagazineIssue() { return issue; }
        @Override public ContentType2 getContentType2() { return ContentType2.PDF; }
        @Override public void start() { }
        @Override public void openViewer() { }
        @Override public void resumeAfterReturn() { }
        @Override public void stopLoading() { }
        @Override public boolean isCancelled() { return false; }
        @Override public boolean isDownloading() { return false; }
        /**
         * Returns itself, so anything holding a clone shares these pages and this view field.
         */
        @Override public BaseViewerController cloneController() { return this; }
        @Override public boolean checkPreview() { return false; }
        @Override public PListInfo getPlistInfo() { return null; }
        @Override public Map<Integer, PageInfo> getPageInfoMap() { return pages; }
        /**
         * Returns the map's values with no sorting of its own, so the ascending order checked
         * later must come from the viewer.
         */
        @Override public List<PageInfo> getSortedPages() { return new ArrayList<>(pages.values()); }
        @Override public List<ThumbnailInfo> getThumbnails() { return new ArrayList<>(); }
        @Override public int getLoadedPageCount() { return pages.size(); }
        @Override public boolean hasMorePages() { return false; }
        @Override public int getPageCount() { return pages.size(); }
        @Override public int getTotalPages() { return pages.size(); }
        /**
         * Records the view the activity attaches, which the test compares by identity.
         */
        @Override public void setViewerView(ViewerView viewerView) { view = viewerView; }
        @Override public void onCoverSizeUpdate(int size) { }
        @Override public void onMaxCoverSizeUpdate(int size) { }
        @Override public void onFinished() { finished = true; }
    }

    @Test
    public void theReaderShowsTheIssueWhoseControllerWasMadeReadyLast() throws Exception {
        Controller first = new Controller(issue("ISSUE-1", "First issue"), 0, 1);
        // Pages are given as 2, 0, 1 so the order check cannot pass just by following the given
        // order.
        Controller second = new Controller(issue("ISSUE-2", "Second issue"), 2, 0, 1);
        first.setReadyState(true);
        // Marked ready after first, so second is the last controller made ready.
        second.setReadyState(true);

        ObViewerMainView viewer = Robolectric.buildActivity(ObViewerMainView.class).setup().get();

        assertEquals("ISSUE-2", viewer.getIssue().getIssueCode());
        assertSame(viewer, second.view);
        List<Integer> order = new ArrayList<>();
        for (PageInfo page : viewer.getPages()) {
            order.add(page.getSourcePageIndex());
        }
        // Source indexes 2, 0, 1 must come out as 0, 1, 2.
        assertEquals(List.of(0, 1, 2), order);
    }

    @Test
    public void withoutAReadyControllerTheReaderCloses() throws Exception {
        Controller done = new Controller(issue("ISSUE-3", "Done"), 0);
        done.setReadyState(true);
        // Ready and then unready, so no controller is ready when the activity is set up.
        done.setReadyState(false);

        ObViewerMainView viewer = Robolectric.buildActivity(ObViewerMainView.class).setup().get();

        // The activity is expected to call finish during setup when it finds no ready controller.
        assertTrue(viewer.isFinishing());
    }
}
