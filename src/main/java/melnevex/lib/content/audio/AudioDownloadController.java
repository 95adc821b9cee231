package melnevex.lib.content.audio;

import android.content.Context;

import melnevex.lib.BaseViewerController;
import melnevex.lib.audio.download.AudioDownloadInfo;
import melnevex.lib.audio.download.AudioDownloadTask;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The download of an audiobook of the user's library (the download queue's audio controller): its
 * chapters as stored on the device, fetched first when they are not known yet.
 */
public class AudioDownloadController extends AudioDownloadTask {
    private final UserLibraryInfo libraryItem;
    private final AudioDownloadListener listener;

    public AudioDownloadController(Context context, UserLibraryInfo info, AudioDownloadListener listener) {
        super(context, new AudioDownloadInfo(context, info), listener);
        this.libraryItem = info;
        this.listener = listener;
    }

    @Override
    public BaseViewerController cloneController() {
        return new AudioDownloadController(context, libraryItem, listener);
    }
}
