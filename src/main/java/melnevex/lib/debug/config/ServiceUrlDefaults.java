package melnevex.lib.debug.config;

import java.util.LinkedHashMap;

import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.service.UrlService;

/**
 * The entries of the URL setting before anything is saved: every service on its production URL
 * over HTTPS, with the production URL as the starting custom URL. In the order UrlService lists
 * the services.
 */
public final class ServiceUrlDefaults {

    private ServiceUrlDefaults() {
    }

    public static LinkedHashMap<String, UrlEntry> getEntries() {
        LinkedHashMap<String, UrlEntry> entries = new LinkedHashMap<>();
        for (UrlService.Service service : UrlService.getServices().values()) {
            entries.put(service.key, new UrlEntry(service.key, service.title, service.production,
                    UrlEntry.TYPE_PRODUCTION, true));
        }
        return entries;
    }
}
