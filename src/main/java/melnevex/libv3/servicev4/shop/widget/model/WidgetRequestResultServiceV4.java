package melnevex.libv3.servicev4.shop.widget.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

/**
 * A shop v4 widget list: its entries under "widgets" and the image of its header.
 */
public class WidgetRequestResultServiceV4 extends BaseResponse<WidgetRequestResultServiceV4.WidgetListInfo> {

    public static class WidgetListInfo {

        @SerializedName("imageUrl")
        private String imageUrl;

        /**
         * Empty when the key is absent.
         */
        @SerializedName("widgets")
        private List<WidgetInfoServiceV4> list = new ArrayList<>();

        public String getImageUrl() {
            return imageUrl;
        }

        public List<WidgetInfoServiceV4> getList() {
            return list;
        }
    }
}
