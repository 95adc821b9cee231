package melnevex.lib;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.loader.DownloadQueue;

/**
 * Keeps the file downloads that are running, so that leaving the app stops them all (cancelAll).
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final List<DownloadQueue> running = new ArrayList<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(DownloadQueue queue) {
        running.add(queue);
    }

    public synchronized void remove(DownloadQueue queue) {
        running.remove(queue);
    }

    /** Stops every running download. */
    public void cancelAll() {
        List<DownloadQueue> stop;
        synchronized (this) {
            stop = new ArrayList<>(running);
            running.clear();
        }
        for (DownloadQueue queue : stop) {
            queue.cancel();
        }
    }
}
