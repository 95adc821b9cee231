package melnevex.libv3.servicev4.shop.detail.magazine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The formats an item can be read in.
 */
public class ContentFormat implements Serializable {

    @SerializedName("supportsPdf")
    private boolean supportsPdf;

    @SerializedName("supportsEpub")
    private boolean supportsEpub;
}
