package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bundle an item is sold in: its code and name.
 */
public class BookDetailParentBook implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
