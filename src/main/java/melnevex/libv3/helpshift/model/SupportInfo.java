package melnevex.libv3.helpshift.model;

/**
 * The device's push token as the support-message registration (HelpShiftAPI register/unregister)
 * and the push profile take it.
 */
public class SupportInfo {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
