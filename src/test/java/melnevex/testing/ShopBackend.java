package melnevex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.account.AccountManager;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.preferences.ServiceUrlPrefs;
import melnevex.lib.service.UrlService;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.SettingItemInfo;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.utilities.AudioUtils;
import stubs.backend.BackendServer;
import stubs.backend.ConnectTunnel;

/**
 * Job tests' rule: starts the backend stand-in on loopback, points every service at it through the
 * app's own service-URL setting (as SwitchUrlDialog saves it), and starts the app from its launcher.
 * The fixed hosts the app's code names (*.example, BackendServer.fixedHosts) keep their URLs: the
 * JVM's proxy settings lead them here (http ones to the stand-in's port, which takes the proxy's
 * absolute-form requests; https ones through a CONNECT tunnel to its https port, whose own
 * certificate, made with keytool under target/, the JVM trusts while the rule runs).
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

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private static final File TLS_DIR = new File("target/stand-in-tls");
    private static final String TLS_PASSWORD = "stand-in";

    public BackendServer server;
    private BackendServer https;
    private ConnectTunnel tunnel;
    private final Map<String, String> savedProperties = new HashMap<>();
    private SSLContext savedContext;
    private SSLSocketFactory savedFactory;

    @Override
    protected void before() {
        server = BackendServer.start(0);
        pointFixedHostsHere();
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
        // So does the time of the last accepted tap, which each test's clock (started anew) would otherwise be behind.
        ReflectionHelpers.setStaticField(AudioUtils.class, "lastClickTime", 0L);
        // The Application made its clients before this rule ran: make them again, as its start does, on
        // this setting and with TLS that trusts the stand-in's certificate (a client keeps the trust it was made with).
        NewObService.Companion.getInstance().initial(app);
        NewAlacarteClientService.Companion.getInstance().initial(app);
    }

    @Override
    protected void after() {
        for (Map.Entry<String, String> p : savedProperties.entrySet()) {
            if (p.getValue() == null) System.clearProperty(p.getKey()); else System.setProperty(p.getKey(), p.getValue());
        }
        if (savedContext != null) SSLContext.setDefault(savedContext);
        if (savedFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        tunnel.stop();
        https.stop();
        server.stop();
    }

    private void pointFixedHostsHere() {
        try {
            File trust = tlsFiles();
            https = server.startHttps(0, new File(TLS_DIR, "stand-in.p12").getPath(), TLS_PASSWORD.toCharArray());
            tunnel = ConnectTunnel.start(0, https.port());
            String[] values = {"127.0.0.1", String.valueOf(server.port()), "127.0.0.1", String.valueOf(tunnel.port()),
                    trust.getAbsolutePath(), TLS_PASSWORD, "PKCS12"};
            for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
                savedProperties.put(PROXY_PROPERTIES[i], System.setProperty(PROXY_PROPERTIES[i], values[i]));
            }
            // The JDK keeps its default TLS context once made: set one that trusts the stand-in too.
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trust)) {
                trusted.load(in, TLS_PASSWORD.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            savedContext = SSLContext.getDefault();
            savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("cannot point the fixed hosts at the stand-in", e);
        }
    }

    /**
     * The stand-in's key store (its own certificate for the fixed hosts and loopback) and a trust store of that
     * certificate, made once; made aside and moved into place whole, as test JVMs may run side by side.
     */
    private static synchronized File tlsFiles() throws Exception {
        File trust = new File(TLS_DIR, "trust.p12");
        if (trust.isFile()) return trust;
        File dir = new File(TLS_DIR.getPath() + "." + ProcessHandle.current().pid());
        dir.mkdirs();
        File keys = new File(dir, "stand-in.p12");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : BackendServer.fixedHosts()) san.append(",dns:").append(host);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stand-in", "-keyalg", "RSA", "-dname", "CN=stand-in", "-ext", san.toString(), "-validity", "3650",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", TLS_PASSWORD, "-noprompt")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stand-in", store.getCertificate("stand-in"));
        try (OutputStream out = new FileOutputStream(new File(dir, "trust.p12"))) {
            trusted.store(out, TLS_PASSWORD.toCharArray());
        }
        if (!dir.renameTo(TLS_DIR)) {
            // another JVM moved its pair in first: use that one
            for (File f : dir.listFiles()) f.delete();
            dir.delete();
        }
        return trust;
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

    /** Taps the drawer row with this id (the drawer runs it after its closing delay). */
    public static void clickDrawerRow(FragmentTabs tabs, int id) {
        ListView list = tabs.findViewById(R.id.drawer_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SettingItemInfo && ((SettingItemInfo) item).getId() == id) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle(1);
                return;
            }
        }
        throw new AssertionError("no drawer row " + id);
    }

    /** Taps the tappable view around the first text shown with this title. */
    public static boolean tapText(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapText(((ViewGroup) view).getChildAt(i), title)) return true;
        }
        return false;
    }

    /** The texts a user sees in a view: visible TextViews inside visible groups, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collectVisibleTexts(view, out);
        return out;
    }

    private static void collectVisibleTexts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectVisibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
