package melnevex.lib.task;

/**
 * A unit of work posted to a handler or thread. isCallBack stays true until the owner cancels the
 * task's callbacks.
 */
public abstract class CallbackTask implements Runnable {
    public volatile boolean isCallBack = true;
}
