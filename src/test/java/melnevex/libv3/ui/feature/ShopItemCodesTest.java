/*
 * Checks which codes shop items report, building the inputs from JSON with Gson. A top-chart entry
 * takes both its issue code and its product code from the last segment of its link. A playlist
 * item's product code is the store product id when one is present, and otherwise the link's last
 * segment. An item whose kind is set to null reports NONE.
 */
package melnevex.libv3.ui.feature;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.feature.shop.item.PlaylistItem;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.shop.item.TopchartWidgetItem;

/**
 * The codes a shop item is opened and priced under: the price fetcher keys prices by product
 * code, the actions open the item by issue code.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopItemCodesTest {

    private final Gson gson = new Gson();

    @Test
    public void topChartEntryTakesItsCodeFromTheLink() {
        WidgetInfoServiceV4 widget = gson.fromJson(
                "{\"title\":\"Chart\",\"linkUrl\":\"/app/12/audio/4711\"}", WidgetInfoServiceV4.class);
        FeatureItemInfo item = new TopchartWidgetItem(widget, ContentType.AUDIO);
        assertEquals("4711", item.getIssueCode());
        // For a chart entry both codes match: /app/12/audio/4711 gives 4711 for each.
        assertEquals("4711", item.getProductCode());
        assertEquals(ContentType.AUDIO, item.getContentType());
    }

    @Test
    public void audiobookIsPricedUnderItsStoreProductIdWhenItHasOne() {
        AudioBookInfo withId = gson.fromJson(
                "{\"name\":\"A\",\"linkUrl\":\"/app/12/audio/55\",\"paysBuyProductId\":\"pb-55\"}", AudioBookInfo.class);
        AudioBookInfo withoutId = gson.fromJson(
                "{\"name\":\"B\",\"linkUrl\":\"/app/12/audio/56\"}", AudioBookInfo.class);
        assertEquals("pb-55", new PlaylistItem(withId).getProductCode());
        // Without paysBuyProductId the product code falls back to the link's id, 56, the same as
        // the issue code.
        assertEquals("56", new PlaylistItem(withoutId).getProductCode());
        assertEquals("56", new PlaylistItem(withoutId).getIssueCode());
    }

    @Test
    public void itemWithoutKindIsNone() {
        FeatureItemInfo item = new FeatureItemInfo();
        item.setContentType(null);
        // The getter maps a stored null kind to NONE.
        assertEquals(ContentType.NONE, item.getContentType());
    }
}
