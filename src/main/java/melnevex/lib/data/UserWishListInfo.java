package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding an item to, or removing it from, the wish list; the message is "Success" when
 * it worked.
 */
public class UserWishListInfo {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
