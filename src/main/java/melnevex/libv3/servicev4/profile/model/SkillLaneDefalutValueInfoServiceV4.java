/*
 * Gson model holding a single string read from the JSON value key.
 */
package melnevex.libv3.servicev4.profile.model;

import com.google.gson.annotations.SerializedName;

public class SkillLaneDefalutValueInfoServiceV4 {
    @SerializedName("value")
    private String value;

    public String getValue(){
        return value;
    }
}
