package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * The account service's answer to a sign-in with user name and password: whether it succeeded,
 * the server's message, and whether the account is a test account.
 */
public class AuthenUserInfo {

    @SerializedName("IsSuccess")
    private boolean success;

    @SerializedName("Message")
    private String message;

    @SerializedName("IsUserTest")
    private boolean userTest;

    public boolean IsSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isUserTest() {
        return userTest;
    }
}
