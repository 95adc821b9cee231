/*
 * Gets a book's EPUB onto the device for the download queue. start() first asks an EpubInfoCache
 * for a stored copy. If there is one, it reports success at once. Otherwise it downloads through
 * an EpubInfoLoader, and the loader's callback reports the result. The state runs Prepare,
 * CheckStore, LoadPage, then Finished or Failed, or Stopped after stopLoading. Each instance may
 * be started once.
 */
package melnevex.libv3.reader.controller;

import android.content.Context;

import melnevex.lib.BaseViewerController;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.libv3.magazine.EpubInfoCache;
import melnevex.libv3.magazine.EpubInfoLoader;
import melnevex.libv3.magazine.ViewerState;

/**
 * Gets a book's EPUB onto the device (the download queue's EPUB controller): done at once when the
 * book is stored, else downloaded by an EpubInfoLoader.
 */
public class EpubViewerController extends BaseViewerController {
    private final Context context;
    private final ViewerItem item;
    private final ViewerCallback callback;
    private EpubInfoLoader loader;
    /**
     * Set by stopLoading; once true, a loader result that arrives later is dropped rather than
     * reported. Volatile so the write is seen by whichever thread reads it.
     */
    private volatile boolean cancelled;

    public EpubViewerController(Context context, ViewerItem item, ViewerCallback callback) {
        this.context = context;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void start() {
        // isStarted comes from the base class, so a second start() on the same instance throws;
        // cloneController gives a fresh one to start instead.
        if (isStarted) {
            throw new IllegalStateException("started twice");
        }
        isStarted = true;
        setState(ViewerState.Prepare);
        EpubInfoCache cache = new EpubInfoCache(item);
        setState(ViewerState.CheckStore);
        PageListResult<EpubInfo> stored = cache.getCached();
        // A stored copy finishes synchronously as a success, with no onDownloadStarted call and no
        // loader created.
        if (stored != null) {
            finished(true);
            return;
        }
        setState(ViewerState.LoadPage);
        if (callback != null) {
            callback.onDownloadStarted();
        }
        // Kept in a field so stopLoading can cancel the running download.
        loader = (EpubInfoLoader) cache.createLoader(null);
        loader.setCallback(new AuthResponseCallback<EpubInfo>() {
            @Override
            public void onResult(ApiResponse<EpubInfo> response) {
                // After stopLoading the result is ignored, so the Stopped state is not overwritten
                // by Finished or Failed.
                if (!cancelled) {
                    finished(response.isSuccess());
                }
            }
        });
        loader.execute(context);
    }

    private void finished(boolean success) {
        if (success) {
            onContentLoaded();
            setState(ViewerState.Finished);
            if (callback != null) {
                callback.onDownloadCompleted(item, ContentType2.Epub);
            }
        } else {
            setState(ViewerState.Failed);
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    @Override
    public void stopLoading() {
        cancelled = true;
        if (loader != null) {
            loader.cancel();
        }
        setState(ViewerState.Stopped);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public BaseViewerController cloneController() {
        // Same context, item and callback, but a new instance whose loader and cancelled flag
        // start empty, so it can be started again.
        return new EpubViewerController(context, item, callback);
    }

    @Override
    public ViewerItem getMagazineIssue() {
        return item;
    }

    @Override
    public ContentType2 getContentType2() {
        return ContentType2.Epub;
    }
}
