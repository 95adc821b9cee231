package melnevex.lib.ui.viewer.data;

import melnevex.lib.data.PageInfo;

/**
 * The reader screen as its controller updates it while pages download and render.
 */
public interface ViewerView {

    /** Download progress of the content (percent). */
    void updateProgress(double progress);

    /** A page's image is ready; loadedCount pages are ready now. */
    void onPageGenerated(PageInfo page, int loadedCount);

    /** Every page is downloaded. */
    void onLoadFinished();
}
