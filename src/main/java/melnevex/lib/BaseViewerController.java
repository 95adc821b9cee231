package melnevex.lib;

import melnevex.lib.account.AccountManager;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.utils.TimeUtils;
import melnevex.libv3.magazine.ViewerState;

/**
 * Base of the controllers that get one item ready (download it) and open it: the PDF and EPUB
 * readers and the audiobook downloads. The download queue (EventBus) runs them through start() and
 * stopLoading() and follows their state. The controller made ready to open (setReadyState(true))
 * is the one the reader screen shows.
 */
public abstract class BaseViewerController {
    private static BaseViewerController activeController;

    /** Set by start() (and by initialize()); a controller is started once. */
    protected boolean isStarted;
    /** Told when a reader screen for this controller is launched; may be null. */
    protected Host viewerHost;
    private volatile ViewerState state;
    private volatile boolean ready;

    /** Follows the reader screens a controller launches. */
    public interface Host {
        void onViewerLaunched(ViewerItem issue);

        void onViewerOpened(ViewerItem issue);
    }

    /** Starts getting the item ready (downloads what is missing). Single use. */
    public abstract void start();

    /** Stops loading; afterwards the controller is cancelled. */
    public abstract void stopLoading();

    public abstract boolean isCancelled();

    /** A fresh controller for the same item (a stopped one cannot start again). */
    public abstract BaseViewerController cloneController();

    public abstract ViewerItem getMagazineIssue();

    /** The file format this controller handles. */
    public abstract ContentType2 getContentType2();

    /** The item this controller works on. */
    public ViewerItem getItem() {
        return getMagazineIssue();
    }

    /** Opens from what the device has stored, without downloading; marks the controller started. */
    public void initialize() {
        isStarted = true;
    }

    public ViewerState getState() {
        return state;
    }

    /** Records the state and tells the download queue. */
    protected void setState(ViewerState state) {
        this.state = state;
        EventBus.getInstance().onStateChanged(this, state);
    }

    public boolean isViewerReady() {
        return ready;
    }

    /** A ready controller opens its reader screen once the item can be shown. */
    public void setReadyState(boolean ready) {
        this.ready = ready;
        synchronized (BaseViewerController.class) {
            if (ready) {
                activeController = this;
            } else if (activeController == this) {
                activeController = null;
            }
        }
    }

    /** The controller whose reader screen is (to be) shown, or null. */
    public static synchronized BaseViewerController getActiveController() {
        return activeController;
    }

    /** Whether the reader screen may be opened now. */
    protected boolean canOpen() {
        return !isCancelled() && isViewerReady() && getMagazineIssue() != null;
    }

    /**
     * The whole item is on the device: it is marked downloaded, its library row gets the read date
     * (the Downloaded tab lists the items read; removing a download resets it) and the library is told.
     */
    protected void onContentLoaded() {
        ViewerItem item = getMagazineIssue();
        if (item != null) {
            item.setIsDownloadedContent(true);
            if (!item.isSample() && AccountManager.getInstance().isLoggedIn()) {
                OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), AccountManager.getInstance().getUserId())
                        .updateReadedUserLibraryInfo(item.getIssueCode(), TimeUtils.getCurrentTimeStamp());
            }
        }
        AppEnvironment.getInstance().refresh();
    }
}
