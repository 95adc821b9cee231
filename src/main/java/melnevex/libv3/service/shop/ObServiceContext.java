package melnevex.libv3.service.shop;

import android.content.Context;

/**
 * Holds the activity that the shop screens open their pages from. The main activity sets it with
 * createInstance when it is created.
 */
public class ObServiceContext {

    private static final ObServiceContext INSTANCE = new ObServiceContext();

    private Context context;

    private ObServiceContext() {
    }

    public static ObServiceContext getInstance() {
        return INSTANCE;
    }

    public void createInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
