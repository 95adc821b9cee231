/*
 * Describes a publisher category response whose payload holds a list of widgets. Gson reads each
 * widget from the "linkUrl", "imageUrl" and "title" keys, and each is exposed through getters.
 */
package melnevex.libv3.servicev4.shop.publisher;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

public class PublisherCategoryJson extends BaseResponse<PublisherCategoryJson.PublisherCategoryDataEntity> {
    public static class PublisherCategoryDataEntity {
        @SerializedName("widgets")
        private List<PublisherWidgetEntity> widgets;

        public List<PublisherWidgetEntity> getWidgets() {
            return widgets;
        }

        /**
         * Each widget's fields stay null when their keys are absent, and the widgets list is null
         * if its key is missing.
         */
        public static class PublisherWidgetEntity {
            @SerializedName("linkUrl")
            private String linkUrl;

            @SerializedName("imageUrl")
            private String imageUrl;

            @SerializedName("title")
            private String title;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
