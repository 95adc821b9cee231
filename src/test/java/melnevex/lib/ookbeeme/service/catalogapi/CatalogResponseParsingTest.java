/*
 * Parses catalog JSON replies to check that the JSON field names map onto the model getters. A
 * sub-catalog's itemGroups come back through getMagazineGroup, its nested "books" object becomes
 * another CatalogInfo, and an item detail's fields are read through MagazineDetailCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/**
 * Reads the catalog replies with the Gson set-up of the API clients (BaseApiService).
 */
public class CatalogResponseParsingTest {

    /**
     * Lenient mode makes Gson accept loosely formed JSON that strict parsing would reject.
     */
    private final Gson gson = new GsonBuilder().setLenient().create();

    @Test
    public void aSubCatalogReadsAsACatalog() {
        // The JSON key bannerRepositoryUrl is read back through getBannerResponseUrl, so the field
        // names differ from the getter names.
        String json = "{\"data\":{\"name\":\"Disney\",\"bannerRepositoryUrl\":\"https://catalog.example/banners\","
                + "\"itemGroups\":[{\"displayText\":\"New\",\"items\":[{\"id\":3,\"name\":\"Frozen\"}]}],"
                + "\"books\":{\"bannerRepositoryUrl\":\"https://catalog.example/books/banners\"}}}";

        CatalogDisneyCore core = gson.fromJson(json, CatalogDisneyCore.class);

        CatalogInfo catalog = core.getData();
        assertEquals("https://catalog.example/banners", catalog.getBannerResponseUrl());
        assertEquals("New", catalog.getMagazineGroup().get(0).getDisplayText());
        // A group's items are read through getList, and an item's "name" through getmName.
        assertEquals("Frozen", catalog.getMagazineGroup().get(0).getList().get(0).getmName());
        CatalogInfo books = catalog.getCatalogBook();
        assertEquals("https://catalog.example/books/banners", books.getBannerResponseUrl());
    }

    @Test
    public void anItemDetailReadsAsACatalogItem() {
        String json = "{\"data\":{\"code\":\"B7\",\"title\":\"A Book\",\"imageUrl\":\"https://img.example/b7.jpg\","
                + "\"permissionLevel\":3,\"supportsPdf\":true}}";

        MagazineDetailCore core = gson.fromJson(json, MagazineDetailCore.class);

        // The JSON carries no explicit success flag, yet isSuccess is true when data is present.
        assertTrue(core.isSuccess());
        assertEquals("B7", core.getData().getCode());
        assertEquals("A Book", core.getData().getTitle());
        assertTrue(core.getData().isSupportsPdf());
    }
}
