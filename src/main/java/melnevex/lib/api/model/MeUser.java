/*
 * Gson model of a user id, effective app code and corp data; an absent id or code keeps its
 * initial -1 or "".
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

public class MeUser {
    @SerializedName("melnevexMeUserId")
    private int melnevexMeUserId = -1;

    public String getEffectiveAppCode() {
        return effectiveAppCode;
    }

    public int getMelnevexMeUserId() {
        return melnevexMeUserId;
    }

    @SerializedName("effectiveAppCode")
    private String effectiveAppCode = "";

    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings or numbers.
     */
    @SerializedName("corpData")
    private Object corpData;

    public Object getCorpData() {
        return corpData;
    }
}
