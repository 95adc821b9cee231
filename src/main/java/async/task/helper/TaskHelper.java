package async.task.helper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a piece of background work off the calling thread.
 */
public class TaskHelper<T> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private Work<T> backgroundWork;

    public void setBackgroundWork(Work<T> backgroundWork) {
        this.backgroundWork = backgroundWork;
    }

    public void execute() {
        final Work<T> work = backgroundWork;
        if (work == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                work.doInBackground();
            }
        });
    }

    /** The work to run in the background. */
    public interface Work<T> {
        T doInBackground();
    }
}
