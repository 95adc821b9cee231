package melnevex.libv3.servicev4.shop.widget.model.freemium;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

/**
 * A shop v4 list of freemium items (items a user may read free for a while), under "widgets".
 */
public class FreemiumRequestResultServiceV4 extends BaseResponse<FreemiumRequestResultServiceV4.FreemiumListInfo> {

    public static class FreemiumListInfo {

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("widgets")
        private List<WidgetFreemiumInfo> list = new ArrayList<>();

        public String getImageUrl() {
            return imageUrl;
        }

        public List<WidgetFreemiumInfo> getList() {
            return list;
        }
    }
}
