/*
 * Gson maps the reply's "data" object onto SearchShopListInfo, whose entries add codes and price
 * to the common widget fields.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

/**
 * A page of a shop search: the items found, under data.widgets.
 */
public class SearchShopResult extends BaseResponse<SearchShopResult.SearchShopListInfo> {

    public static class SearchShopListInfo {

        /**
         * Stays empty, not null, when the key is absent.
         */
        @SerializedName("widgets")
        private List<SearchShopWidgetInfo> widgets = new ArrayList<>();

        public List<SearchShopWidgetInfo> getWidgets() {
            return widgets;
        }
    }
}
