package melnevex.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.LogUtil;
import melnevex.lib.download.DownloadRequest;
import melnevex.libv3.magazine.ViewerState;

/**
 * The download queue. Requests wait in the queue (in the order they came) or in the pause list;
 * one request downloads at a time: its controller is started, and when the controller's state ends
 * (Finished, Failed, Stopped) the next queued request starts. Listeners hear of every change on the
 * main thread. The queue is kept across runs by the main screen, which saves the queued and paused
 * requests in the app preferences and enqueues them again at the next start.
 */
public final class EventBus {
    private static final String TAG = LogUtil.makeLogTag(EventBus.class);
    private static final EventBus INSTANCE = new EventBus();

    private final List<DownloadRequest> queued = new ArrayList<>();
    private final List<DownloadRequest> paused = new ArrayList<>();
    private final List<DownloadRequest> downloading = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told when the queue changed. */
    public interface Listener {
        void onChanged();
    }

    /** Follows the download of one item. */
    public interface DownloadListener {
        /** Every file of the item is on the device. */
        void onDownloadComplete();

        /** Every file is there and the item is being stored. */
        void onPreDownloadComplete();

        /** The download was stopped before it was complete. */
        void onPauseDownload();
    }

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Queues the request (at the end) and starts it when nothing downloads. */
    public void enqueue(DownloadRequest request) {
        addToQueue(request, true);
    }

    /**
     * Queues the request; with first it goes to the head of the queue, so it is the next to
     * download. A request for an issue that is already queued or downloading is not added twice.
     */
    public void submit(DownloadRequest request, boolean first) {
        synchronized (this) {
            if (isDownloading(request.getIssueCode())) {
                return;
            }
            remove(queued, request.getIssueCode());
            remove(paused, request.getIssueCode());
            if (first) {
                queued.add(0, request);
            } else {
                queued.add(request);
            }
        }
        startNext();
        notifyQueueChanged();
    }

    /** Appends the request to the queue and starts it when nothing downloads. */
    public void addToQueue(DownloadRequest request, boolean notify) {
        synchronized (this) {
            if (isDownloading(request.getIssueCode()) || find(queued, request.getIssueCode()) != null) {
                return;
            }
            remove(paused, request.getIssueCode());
            queued.add(request);
        }
        startNext();
        if (notify) {
            notifyQueueChanged();
        }
    }

    /** Puts the request in the pause list, where it waits until resume() or startAll(). */
    public void addToPauseQueue(DownloadRequest request, boolean notify) {
        synchronized (this) {
            if (isDownloading(request.getIssueCode()) || find(paused, request.getIssueCode()) != null) {
                return;
            }
            remove(queued, request.getIssueCode());
            paused.add(request);
        }
        if (notify) {
            notifyQueueChanged();
        }
    }

    /** Moves every paused request to the end of the queue, in order, and starts downloading. */
    public void startAll() {
        synchronized (this) {
            for (DownloadRequest request : paused) {
                queued.add(restartable(request));
            }
            paused.clear();
        }
        startNext();
        notifyQueueChanged();
    }

    /** Pauses the issue's request: a download in progress is stopped and kept in the pause list. */
    public void pause(String issueCode) {
        DownloadRequest stop = null;
        synchronized (this) {
            DownloadRequest request = find(downloading, issueCode);
            if (request != null) {
                downloading.remove(request);
                paused.add(request);
                stop = request;
            } else {
                request = find(queued, issueCode);
                if (request != null) {
                    queued.remove(request);
                    paused.add(request);
                }
            }
        }
        if (stop != null) {
            stop.getController().stopLoading();
        }
        startNext();
        notifyQueueChanged();
    }

    /** Moves the issue's paused request to the end of the queue. */
    public void resume(String issueCode) {
        synchronized (this) {
            DownloadRequest request = find(paused, issueCode);
            if (request == null) {
                return;
            }
            paused.remove(request);
            queued.add(restartable(request));
        }
        startNext();
        notifyQueueChanged();
    }

    /** Drops the issue's request from the queue, stopping its download. */
    public void cancel(String issueCode) {
        DownloadRequest stop;
        synchronized (this) {
            stop = find(downloading, issueCode);
            downloading.remove(stop);
            remove(queued, issueCode);
            remove(paused, issueCode);
        }
        if (stop != null) {
            stop.getController().stopLoading();
        }
        startNext();
        notifyQueueChanged();
    }

    /** Stops the download in progress and empties the queue (sign-out). */
    public void clear() {
        List<DownloadRequest> stop;
        synchronized (this) {
            stop = new ArrayList<>(downloading);
            downloading.clear();
            queued.clear();
            paused.clear();
        }
        for (DownloadRequest request : stop) {
            request.getController().stopLoading();
        }
        notifyQueueChanged();
    }

    public synchronized List<DownloadRequest> getQueuedItems() {
        return new ArrayList<>(queued);
    }

    public synchronized List<DownloadRequest> getPausedItems() {
        return new ArrayList<>(paused);
    }

    public synchronized List<DownloadRequest> getDownloadingItems() {
        return new ArrayList<>(downloading);
    }

    /** Tells the listeners (on the main thread). */
    public void notifyQueueChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onChanged();
                }
            }
        });
    }

    /**
     * Called by the controllers as their state changes: when the downloading one ends, the next
     * queued request starts.
     */
    void onStateChanged(BaseViewerController controller, ViewerState state) {
        if (state == null || !state.isEnd()) {
            return;
        }
        boolean changed = false;
        synchronized (this) {
            for (int i = 0; i < downloading.size(); i++) {
                if (downloading.get(i).getController() == controller) {
                    downloading.remove(i);
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            LogUtil.debug(TAG, "download ended: " + state);
            startNext();
            notifyQueueChanged();
        }
    }

    /** Starts the head of the queue when nothing downloads. */
    private void startNext() {
        final DownloadRequest next;
        synchronized (this) {
            if (!downloading.isEmpty() || queued.isEmpty()) {
                return;
            }
            next = restartable(queued.remove(0));
            downloading.add(next);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    next.getController().start();
                } catch (RuntimeException e) {
                    LogUtil.error(TAG, "cannot start " + next.getIssueCode() + ": " + e);
                    synchronized (EventBus.this) {
                        downloading.remove(next);
                    }
                    startNext();
                    notifyQueueChanged();
                }
            }
        });
    }

    /** The request itself, or one with a fresh controller when its controller already ran. */
    private static DownloadRequest restartable(DownloadRequest request) {
        BaseViewerController controller = request.getController();
        if (controller != null && (controller.isStarted || controller.isCancelled())) {
            return new DownloadRequest(request.getIssueCode(), request.getContentType(),
                    controller.cloneController(), request.getFormat());
        }
        return request;
    }

    private boolean isDownloading(String issueCode) {
        return find(downloading, issueCode) != null;
    }

    private static DownloadRequest find(List<DownloadRequest> list, String issueCode) {
        for (DownloadRequest request : list) {
            if (issueCode != null && issueCode.equals(request.getIssueCode())) {
                return request;
            }
        }
        return null;
    }

    private static void remove(List<DownloadRequest> list, String issueCode) {
        DownloadRequest request = find(list, issueCode);
        if (request != null) {
            list.remove(request);
        }
    }
}
