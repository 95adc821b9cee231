/*
 * Gson maps the reply's "data" object onto SearchBuffetListInfo; SearchBuffetSkillLaneResult uses
 * the same nested type for course searches.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

/**
 * A page of a buffet search: the items found, under data.items.
 */
public class SearchBuffetResult extends BaseResponse<SearchBuffetResult.SearchBuffetListInfo> {

    public static class SearchBuffetListInfo {

        /**
         * Stays empty, not null, when the key is absent.
         */
        @SerializedName("items")
        private List<SearchBuffetItemInfo> items = new ArrayList<>();

        public List<SearchBuffetItemInfo> getItems() {
            return items;
        }
    }
}
