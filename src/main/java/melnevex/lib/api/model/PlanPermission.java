/*
 * Gson model holding a plan's numeric id and permission level, both zero when their keys are
 * absent.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

public class PlanPermission {

    @SerializedName("id")
    private int id;

    @SerializedName("permissionLevel")
    private int permissionLevel;

    public PlanPermission() {
    }

}
