/*
 * startDownload picks a controller by the item's format and wraps the caller's DownloadListener in
 * whatever callback type that controller reports through. EPUB and PDF controllers share the
 * ViewerCallback built by callback(), while the audio controller gets its own
 * AudioDownloadListener that forwards the same events. The controller then goes into the shared
 * EventBus queue as a DownloadRequest. AudioUtils' loading flag is raised before queueing and
 * lowered on cancel, and a completion is passed to AudioUtils.notifyDownloadFinished before the
 * listener hears it.
 */
package melnevex.libv3.utilities;

import android.app.Activity;

import melnevex.lib.BaseViewerController;
import melnevex.lib.EventBus;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.content.audio.AudioDownloadController;
import melnevex.lib.content.audio.AudioDownloadListener;
import melnevex.lib.content.audio.AudioItem;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.magazine.ViewerMagazineController;
import melnevex.libv3.reader.controller.EpubViewerController;

/**
 * Downloads one library item in its format (EPUB, audio chapters, else PDF) through the download
 * queue, as the main screen queues the library's downloads, and tells a DownloadListener how it
 * went. The item is only downloaded, not opened.
 */
public class DownloadHelper {

    /** How a download went. */
    public interface DownloadListener {
        void onDownloadStarted();

        void onDownloadComplete(boolean isMature);

        /** The download could not start (no network). */
        void onDownloadError(boolean isMature);

        /** The download was cancelled or stopped; isWifiDownload: downloads are limited to Wi-Fi. */
        void onDownloadCancel(boolean isWifiDownload);
    }

    /**
     * Used for the network check; startDownload does nothing while it is null.
     */
    private final Activity activity;

    public DownloadHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns with no listener call when activity or info is null, but listener is used unchecked
     * and must not be null. EPUB is tested first and audio second, so an item that is both is
     * downloaded as EPUB; anything else gets the PDF magazine controller.
     */
    public void startDownload(final UserLibraryInfo info, final DownloadListener listener) {
        if (activity == null || info == null) {
            return;
        }
        final boolean mature = info.isMatureContent();
        // Without a network nothing is queued and the loading flag is not touched; the listener
        // hears an error, not a start.
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            listener.onDownloadError(mature);
            return;
        }
        BaseViewerController controller;
        ContentType2 format;
        if (info.isEpubFormat()) {
            controller = new EpubViewerController(MelnevexConfig.getInstance().getBookPath(), info, callback(listener, mature));
            format = ContentType2.Epub;
        } else if (info.isAudioType()) {
            controller = new AudioDownloadController(MelnevexConfig.getInstance().getAudioPath(), info,
                    new AudioDownloadListener() {
                        @Override
                        public void onDownloadStarted(AudioItem item) {
                            listener.onDownloadStarted();
                        }

                        @Override
                        public void onProgressChanged(int downloaded) {
                        }

                        @Override
                        public void onDownloadCompleted(AudioItem item) {
                            // Reports under the info's issue code with the Audio type, whereas the
                            // viewer callback takes both from the finished ViewerItem.
                            AudioUtils.getInstance().notifyDownloadFinished(info.getIssueCode(), ContentType2.Audio, true);
                            listener.onDownloadComplete(mature);
                        }

                        @Override
                        public void onDownloadStopped(AudioItem item) {
                            AudioUtils.getInstance().setLoading(false);
                            listener.onDownloadCancel(ApiConstants.isWifiOnly);
                        }

                        @Override
                        public boolean shouldCancel() {
                            return false;
                        }
                    });
            format = ContentType2.Audio;
        } else {
            controller = new ViewerMagazineController(MelnevexConfig.getInstance().getBookPath(), info,
                    callback(listener, mature), true);
            format = ContentType2.PDF;
        }
        // The cancel paths here and in callback() set this back to false.
        AudioUtils.getInstance().setLoading(true);
        // Queueing, starting all queued requests and notifying observers run in this order, so the
        // new request is already queued when startAll runs.
        EventBus.getInstance().addToQueue(new DownloadRequest(info.getIssueCode(), info.getContentType(), controller, format), true);
        EventBus.getInstance().startAll();
        EventBus.getInstance().notifyQueueChanged();
    }

    /**
     * mature is captured so completion reports the value read in startDownload, while cancel reads
     * ApiConstants.isWifiOnly at the moment of cancelling.
     */
    private ViewerCallback callback(final DownloadListener listener, final boolean mature) {
        return new ViewerCallback() {
            @Override
            public void onDownloadStarted() {
                listener.onDownloadStarted();
            }

            @Override
            public void onDownloadCompleted(ViewerItem item, ContentType2 format) {
                AudioUtils.getInstance().notifyDownloadFinished(item.getIssueCode(), format, true);
                listener.onDownloadComplete(mature);
            }

            @Override
            public void onCancel() {
                AudioUtils.getInstance().setLoading(false);
                listener.onDownloadCancel(ApiConstants.isWifiOnly);
            }
        };
    }
}
