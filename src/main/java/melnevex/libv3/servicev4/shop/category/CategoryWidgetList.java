/*
 * Payload of CategoryRequestResult holding the root category widgets; the list starts empty, so a
 * missing key gives no entries instead of null.
 */
package melnevex.libv3.servicev4.shop.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryWidgetList {

    @SerializedName("widgets")
    private List<CategoryWidgetInfo> widgets = new ArrayList<>();

    public List<CategoryWidgetInfo> getWidgets() {
        return widgets;
    }
}
