/*
 * Redraws the row at the callback's list position; resetLoadingState runs it on the UI thread.
 */
package melnevex.libv3.ui.base.download;

class PageRefreshRunnable implements Runnable {
    final AudioInfoCallback infoCallback;

    PageRefreshRunnable(AudioInfoCallback callback) {
        this.infoCallback = callback;
    }

    @Override
    public void run() {
        this.infoCallback.fragment.refreshPosition(this.infoCallback.position);
    }
}
