package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

/**
 * The number of new messages: {"data":{"value":3}}.
 */
public class GetCountNewMessageInfo {

    @SerializedName("value")
    private int value;

    public int getValue() {
        return value;
    }
}
