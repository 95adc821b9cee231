/*
 * Holds one process-wide instance in a static field; getmCurrentInstance returns null until
 * setmCurrentInstance stores one, and each later set replaces it.
 */
package melnevex.lib.api.model;

public abstract class AppInstanceHolder {
    private static AppInstanceHolder mCurrentInstance;

    public static AppInstanceHolder getmCurrentInstance() {
        return mCurrentInstance;
    }

    public static void setmCurrentInstance(AppInstanceHolder mCurrentInstance) {
        AppInstanceHolder.mCurrentInstance = mCurrentInstance;
    }
}
