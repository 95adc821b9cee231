package melnevex.libv3.servicev4.shop.search.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * One item found by a shop search: a widget entry with the item's codes, content type and price.
 */
public class SearchShopWidgetInfo extends WidgetInfoServiceV4 {

    @SerializedName("issueCode")
    private String issueCode;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("googlePlayProductId")
    private String productCode;

    @SerializedName("price")
    private float price;

    @SerializedName("priceText")
    private String priceText;

    /**
     * The shop item shown in the search result list.
     */
    public FeatureItemInfo toFeatureItemInfo() {
        FeatureItemInfo item = new FeatureItemInfo();
        item.setContentType(ContentType.parseType(contentType));
        item.setIssueCode(issueCode);
        item.setHeadCode(headCode);
        item.setTitle(getTitle());
        item.setImageUrl(getCoverUrl() != null ? getCoverUrl() : getImageUrl());
        item.setLinkUrl(getLinkUrl());
        item.setMatureContent(isMatureContent());
        // a free item has no product id: it is priced by its code, as in the shop's lists
        item.setProductCode(TextUtils.isEmpty(productCode) ? null : productCode);
        item.setPrice(price);
        item.setPriceText(priceText);
        return item;
    }
}
