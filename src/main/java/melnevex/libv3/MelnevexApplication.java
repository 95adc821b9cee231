package melnevex.libv3;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ImageUtils;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;

/**
 * The app's Application (named in the manifest): sets up the configuration before any endpoint
 * class loads, then the shop clients, the image helpers (ImageUtils and Universal Image Loader) and the request cache, and hands out the
 * analytics tracker.
 */
public class MelnevexApplication extends AnalyticsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MelnevexConfig.getInstance().init(this);
        ImageUtils.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        BaseRequest.init(this);
        NewObService.Companion.getInstance().initial(this);
        NewAlacarteClientService.Companion.getInstance().initial(this);
    }

    /** One tracker per name, made on first use and kept in the map of AnalyticsApplication. */
    @Override
    public synchronized Tracker getTracker(TrackerName name) {
        Tracker tracker = getTrackers().get(name);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
            getTrackers().put(name, tracker);
        }
        return tracker;
    }
}
