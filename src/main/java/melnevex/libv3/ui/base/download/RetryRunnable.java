/*
 * Resets the row after an item-info error, posted so that it runs after onError returns.
 */
package melnevex.libv3.ui.base.download;

class RetryRunnable implements Runnable {
    final AudioInfoCallback infoCallback;

    RetryRunnable(AudioInfoCallback callback) {
        this.infoCallback = callback;
    }

    @Override
    public void run() {
        infoCallback.resetLoadingState();
    }
}
