/*
 * Carries whether access is allowed and how many seconds remain before it expires. Gson fills it,
 * and callers can change either value through the setters.
 */
package melnevex.lib.api.permission;

import com.google.gson.annotations.SerializedName;

public class PermissionAccess {

    @SerializedName("canAccess")
    private boolean canAccess;
    /**
     * Whole seconds as an int. It stays zero when the key is missing from the JSON.
     */
    @SerializedName("secondsBeforeExpired")
    private int secondsBeforeExpired;

    public int getSecondsBeforeExpired() {
        return secondsBeforeExpired;
    }

    public boolean isCanAccess() {
        return canAccess;
    }

    public void setCanAccess(boolean canAccess) {
        this.canAccess = canAccess;
    }

    public void setSecondsBeforeExpired(int secondsBeforeExpired) {
        this.secondsBeforeExpired = secondsBeforeExpired;
    }
}
