/*
 * Gson-mapped reply with two booleans, and unlike its siblings it is not a BaseResult. Keys match
 * case-sensitively, and an absent key reads false.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

public class ObIsUerWishRequestResult {

    @SerializedName("IsUserWishBookResult")
    private boolean _resultbook;

    @SerializedName("IsUserWishmagazineResult")
    private boolean _resultmagazine;

    public boolean getResultBook() {
	return _resultbook;
    }

    public boolean getResultMagazine() {
	return _resultmagazine;
    }
}
