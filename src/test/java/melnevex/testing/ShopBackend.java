package melnevex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.account.AccountManager;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.preferences.ServiceUrlPrefs;
import melnevex.lib.service.UrlService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import stubs.backend.BackendServer;

/**
 * Job tests' rule: starts the backend stand-in on loopback, points every service at it through the
 * app's own service-URL setting (as SwitchUrlDialog saves it), and starts the app from its launcher.
 */
public class ShopBackend extends ExternalResource {
    private static final String[][] SERVICES = {
            {UrlService.KEY_ACCOUNT, "account/"}, {UrlService.KEY_USER_API, "account/"},
            {UrlService.KEY_CATALOG, "catalog/"}, {UrlService.KEY_SHOPV4, "shopv4/"},
            {UrlService.KEY_STORE, "shop/"}, {UrlService.KEY_USER_LIBRARY, "userlibrary/"},
            {UrlService.KEY_COLLECTION_API, "collection/"}, {UrlService.KEY_AUDIO_CATALOG, "audiocatalog/"},
            {UrlService.KEY_AU_USER_API, "auuser/"}, {UrlService.KEY_CONTENT_API, "content/"},
            {UrlService.KEY_MESSAGE_API, "message/"}, {UrlService.KEY_PUSH_NOTI, "push/"},
            {UrlService.KEY_REDEEM_GOOGLE_PLAY, "payment/"}, {UrlService.KEY_PAYSBUY, "payment/"},
            {UrlService.KEY_ARTICLE_API, "feed/article/"}, {UrlService.KEY_2C2P_PAYMENT, "billing/"},
            {UrlService.KEY_OMISE, "billing/"}, {UrlService.KEY_123_PAYMENT, "billing/"},
            {UrlService.KEY_MPAY_PAYMENT, "billing/"}, {UrlService.KEY_COUNTER_SERVICE, "billing/"},
            {UrlService.KEY_PAYMENT_CENTER, "billing/"}, {UrlService.KEY_AIRPAY, "billing/"},
            {UrlService.KEY_PAYPLUS, "billing/"}, {UrlService.KEY_REPORT_PROBLEM, "billing/"},
            {UrlService.KEY_BOOK_SERVICE, "billing/"},
    };

    public BackendServer server;

    @Override
    protected void before() {
        server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.port() + "/";
        Map<String, UrlEntry> entries = new HashMap<>();
        for (String[] service : SERVICES) {
            entries.put(service[0], new UrlEntry(service[0], service[0], base + service[1], UrlEntry.TYPE_CUSTOM, true));
        }
        ServiceUrlPrefs.Companion.saveUrls(app, new Gson().toJson(entries));
        // A device has an ANDROID_ID (the app's device id); Robolectric's settings start without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // The app's session lives in static state that outlasts a test: each test starts as a guest, as a new process does.
        ClientMeService.getInstance().login(new UserSession(AccountManager.GUEST), new AuthorInfo(), false);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The launcher, then the main activity it opens after its delay, set up and idle. */
    public static FragmentTabs startApp() {
        return startApp(null);
    }

    /** The launcher opened with the given intent (a deep link), then the main activity as above. */
    public static FragmentTabs startApp(Intent launch) {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launch).setup().get();
        idle(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        idle(1);
        return tabs;
    }

    /** Runs the main looper for the given seconds of clock time (network answers arrive on it). */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
