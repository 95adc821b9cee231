/*
 * Second step of the audio download chain. It receives the chapter list fetched for the row, marks
 * the row fully loaded and passes the result on to ChapterLoadRunnable. A cancelled fragment or an
 * error resets the row through AudioInfoCallback.resetLoadingState instead.
 */
package melnevex.libv3.ui.base.download;

import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult;

class AudioChapterCallback implements ApiCallback<AudioListResult> {
    final AudioInfoCallback infoCallback;
    final AudioItemResult itemResult;
    /**
     * Chapter list from the item result; later steps pass it on to the revision check as the media
     * list.
     */
    final List mediaList;

    AudioChapterCallback(AudioInfoCallback callback, AudioItemResult itemResult, List mediaList) {
        this.infoCallback = callback;
        this.itemResult = itemResult;
        this.mediaList = mediaList;
    }

    @Override
    public void onCachingBody(AudioListResult body) {
    }

    @Override
    public void onComplete(AudioListResult result) {
        if (infoCallback.fragment.cancelled) {
            infoCallback.resetLoadingState();
            return;
        }
        infoCallback.item.setProgress(100);
        // Handler.post runs the wrapper's run method on the handler's looper thread, and the
        // Thread object itself is never started.
        infoCallback.fragment.handler.post(new Thread(new ChapterLoadRunnable(this, result)));
    }

    @Override
    public void onError(@org.jetbrains.annotations.NotNull ApiError error) {
        this.infoCallback.resetLoadingState();
    }

    @Override
    public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
    }
}
