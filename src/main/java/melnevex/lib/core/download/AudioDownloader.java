package melnevex.lib.core.download;

import android.content.Context;

import melnevex.lib.audio.download.AudioDownloadUtils;
import melnevex.lib.audio.download.CancelToken;
import melnevex.lib.audio.download.PlaybackSession;
import melnevex.lib.content.audio.AudioItem;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Gets an audiobook of the user's library ready: a book with downloaded chapters can be opened at
 * once (onOpen); otherwise its chapters are fetched and stored (onAudioReady), after which the
 * caller queues the download.
 */
public class AudioDownloader implements AudioItem {
    private final Context context;
    private final UserLibraryInfo info;
    private final DownloadListener listener;
    private final CancelToken token = new CancelToken();

    public AudioDownloader(Context context, UserLibraryInfo info, DownloadListener listener) {
        this.context = context;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public String getIssueCode() {
        return info.getIssueCode();
    }

    /** Stops a fetch still running. */
    @Override
    public void close() {
        token.cancel();
    }

    public void start() {
        if (listener.isCancelled()) {
            return;
        }
        listener.onStarted(this);
        if (!ObAudioChapterData.findDownloadedAll(info.getAudioBookID(), context).isEmpty()) {
            listener.onProgress(100);
            listener.onOpen(this);
            return;
        }
        AudioDownloadUtils.fetchAudioBookInfo(context, info, token, new AudioDownloadUtils.DownloadListener() {
            @Override
            public void onSuccess(PlaybackSession session) {
                if (token.isCancelled() || listener.isCancelled()) {
                    return;
                }
                listener.onProgress(100);
                listener.onAudioReady(AudioDownloader.this);
            }

            @Override
            public void onError(int error) {
                listener.onProgress(0);
            }
        });
    }
}
