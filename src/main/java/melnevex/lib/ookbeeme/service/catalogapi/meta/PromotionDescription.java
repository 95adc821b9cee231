/*
 * Groups two product descriptions read from JSON, one under the mobile key and one under the
 * tablet key. Either one is null when its key is missing. The class is Serializable, which works
 * with default Java serialization because Description is Serializable as well.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionDescription implements Serializable {

    @SerializedName("mobile")
    private Description mobile;

    @SerializedName("tablet")
    private Description tablet;

    public PromotionDescription() {
    }

    public Description getMobile() {
        return mobile;
    }

    public Description getTablet() {
        return tablet;
    }
}
