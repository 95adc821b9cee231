/*
 * Holds a product title and description read from JSON. There are only getters, so the values come
 * from deserialization alone. It is Serializable so that PromotionDescription, which holds two of
 * these, can be serialized too.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Description implements Serializable {
    @SerializedName("productDescription")
    private String productDescription;

    @SerializedName("productTitle")
    private String productTitle;

    public Description() {
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductTitle() {
        return productTitle;
    }
}
