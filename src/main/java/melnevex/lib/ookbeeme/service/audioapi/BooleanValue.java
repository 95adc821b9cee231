/*
 * Holds one boolean that Gson reads from the JSON key "value".
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.google.gson.annotations.SerializedName;

public class BooleanValue {

    @SerializedName("value")
    private boolean value;

    public boolean getValue() {
        return value;
    }
}
