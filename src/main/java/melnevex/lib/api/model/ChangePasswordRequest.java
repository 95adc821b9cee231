/*
 * Gson maps this body, and each of its three string fields is written under a JSON key equal to
 * its Java name. Callers fill it through the setters before it is sent. The getters read the
 * values back.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a password change: the kind of change and the old and new passwords.
 */
public class ChangePasswordRequest {
    /**
     * With Gson's default settings, a field left null is left out of the JSON.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("oldPassword")
    private String oldPassword;

    @SerializedName("newPassword")
    private String newPassword;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
