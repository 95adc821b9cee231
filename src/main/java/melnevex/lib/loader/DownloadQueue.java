package melnevex.lib.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.TaskManager;

/**
 * Runs a list of file downloads one after another on one background thread, in list order. stop()
 * lets the current file finish and leaves the rest for a later start() (hasMoreDownloads() tells
 * whether any are left); cancel() also aborts the current file. The completion listener is called
 * on the download thread once the queue ran out or was stopped.
 */
public class DownloadQueue {
    private final List<FileDownloader> pending;
    private DownloadCompletionListener completionListener;
    private volatile FileDownloader current;
    private volatile boolean stopped;
    private boolean running;

    public DownloadQueue(List<FileDownloader> downloads) {
        this.pending = new ArrayList<>(downloads);
    }

    public void setCompletionListener(DownloadCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /** Starts (or resumes) the downloads that are left. */
    public synchronized void start(Context context) {
        if (running) {
            return;
        }
        running = true;
        stopped = false;
        TaskManager.getInstance().add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runQueue();
            }
        }, "DownloadQueue").start();
    }

    private void runQueue() {
        while (!stopped) {
            FileDownloader next;
            synchronized (this) {
                if (pending.isEmpty()) {
                    break;
                }
                next = pending.get(0);
                current = next;
            }
            next.download();
            synchronized (this) {
                current = null;
                // A cancelled file stays in the list, so a resumed queue fetches it again.
                if (next.isCancelled()) {
                    stopped = true;
                } else {
                    pending.remove(next);
                }
            }
        }
        synchronized (this) {
            running = false;
        }
        TaskManager.getInstance().remove(this);
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    /** Whether files are left that this queue has not downloaded. */
    public synchronized boolean hasMoreDownloads() {
        return !pending.isEmpty();
    }

    /** Stops after the current file. */
    public void stop() {
        stopped = true;
    }

    /** Stops now, aborting the current file. */
    public void cancel() {
        stopped = true;
        FileDownloader running = current;
        if (running != null) {
            running.cancel();
        }
    }
}
