/*
 * Checks how UrlService picks each service's base URL from the entries saved in ServiceUrlPrefs,
 * and the isProduction and testMode flags that go with them. setUp runs MelnevexConfig init before
 * each test. The last test shows that running init again reads a newly saved setting.
 */
package melnevex.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.preferences.ServiceUrlPrefs;

@RunWith(RobolectricTestRunner.class)
public class UrlServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
    }

    @Test
    public void withoutASavedSettingEveryServiceUsesItsProductionUrl() {
        // With nothing saved, each service getter returns the same URL as its production getter.
        assertEquals(UrlService.getAccountProductionUrl(), UrlService.getUrlAccountService());
        assertEquals(UrlService.getCatalogProductionUrl(), UrlService.getUrlCatalogService());
        assertTrue(UrlService.isProduction);
        assertFalse(UrlService.testMode);
    }

    @Test
    public void theSavedSettingPicksStagingHttpOrACustomUrlPerService() {
        Map<String, UrlEntry> entries = new HashMap<>();
        // A staging entry needs no URL of its own: it is saved with an empty string and UrlService
        // returns the catalog's staging address.
        entries.put(UrlService.KEY_CATALOG, new UrlEntry(UrlService.KEY_CATALOG, "Catalog", "", UrlEntry.TYPE_STAGING, false));
        entries.put(UrlService.KEY_ACCOUNT, new UrlEntry(UrlService.KEY_ACCOUNT, "Account", "http://127.0.0.1:8080/account", UrlEntry.TYPE_CUSTOM, true));
        // An explicit production entry gives the same result as no entry at all.
        entries.put(UrlService.KEY_SHOPV4, new UrlEntry(UrlService.KEY_SHOPV4, "Shop v4", "", UrlEntry.TYPE_PRODUCTION, true));

        ServiceUrlPrefs.Companion.saveUrls(app, new Gson().toJson(entries));

        assertEquals("http://catalog-staging.example/", UrlService.getUrlCatalogService());
        assertEquals("http://127.0.0.1:8080/account/", UrlService.getUrlAccountService());
        assertEquals(UrlService.getShopV4ProductionUrl(), UrlService.getUrlShopv4Service());
        // Services without an entry stay on production.
        assertEquals(UrlService.getContentApiProductionUrl(), UrlService.getUrlContentApiService());
        // With a staging entry and a custom entry saved, isProduction turns off and testMode turns
        // on.
        assertFalse(UrlService.isProduction);
        assertTrue(UrlService.testMode);
    }

    @Test
    public void theSettingIsReadAgainWhenTheAppStarts() {
        Map<String, UrlEntry> entries = new HashMap<>();
        // This custom URL already ends in a slash and is expected back unchanged.
        entries.put(UrlService.KEY_MESSAGE_API, new UrlEntry(UrlService.KEY_MESSAGE_API, "Message API", "http://127.0.0.1:8080/messages/", UrlEntry.TYPE_CUSTOM, true));
        ServiceUrlPrefs.Companion.saveUrls(app, new Gson().toJson(entries));
        // reload(null) applies the saved map immediately; getApiUrl is then checked to follow
        // getMessageApiUrl.
        UrlService.reload(null);
        assertEquals(UrlService.getMessageApiUrl(), UrlService.getApiUrl());

        // Running init again, as on app start, must make getApiUrl return the saved custom message
        // URL.
        MelnevexConfig.getInstance().init(app);

        assertEquals("http://127.0.0.1:8080/messages/", UrlService.getApiUrl());
    }
}
