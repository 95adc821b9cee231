/*
 * Response model for a sort menu: BaseResponse carries a DataEntity whose items list has one entry
 * per sort option, with a title, display name, link URL and descending flag. The title, link and
 * direction can be changed after parsing through setters, while displayName keeps its parsed
 * value.
 */
package melnevex.libv3.servicev4.shop.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

public class CategorySortMenuJson extends BaseResponse<CategorySortMenuJson.DataEntity> {

    public static class DataEntity {

        public List<ItemEntity> getItems() {
            return items;
        }

        /**
         * Starts as an empty list, so a response with no "items" key still gives getItems a list
         * to iterate.
         */
        @SerializedName("items")
        private List<ItemEntity> items = new ArrayList<>();

        /**
         * Static nested so Gson can create items without an enclosing DataEntity instance.
         */
        public static class ItemEntity {
            public String getDisplayName() {
                return displayName;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getTitle() {
                return title;
            }

            public boolean isDesc() {
                return isDesc;
            }

            /**
             * Changes the stored direction in place on the parsed item, so a caller can toggle it
             * without building a new entry.
             */
            public void setDesc(boolean desc) {
                isDesc = desc;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            @SerializedName("linkUrl")
            private String linkUrl;
            @SerializedName("isDesc")
            private boolean isDesc;
            @SerializedName("displayName")
            private String displayName;

            @SerializedName("title")
            private String title;

        }
    }
}
