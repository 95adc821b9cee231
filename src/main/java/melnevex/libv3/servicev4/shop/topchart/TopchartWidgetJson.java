package melnevex.libv3.servicev4.shop.topchart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * A page of a top chart list: its items under data.widgets.
 */
public class TopchartWidgetJson extends BaseResponse<TopchartWidgetJson.TopchartWidgetListInfo> {

    public static class TopchartWidgetListInfo {

        /**
         * Empty when the key is absent.
         */
        @SerializedName("widgets")
        private List<TopchartWidgetInfo> widgets = new ArrayList<>();

        public List<TopchartWidgetInfo> getWidgets() {
            return widgets;
        }

        /**
         * One item of a top chart.
         */
        public static class TopchartWidgetInfo extends WidgetInfoServiceV4 {
        }
    }
}
