/*
 * Credentials on the account: a creation info under "melnevexCredential" and a list of Facebook
 * users under "facebookCredentials"; each is null when absent.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CredentialsResponse {
    @JsonProperty("melnevexCredential")
    private CreationInfo melnevexCredential;

    @JsonProperty("facebookCredentials")
    private List<FacebookUser> facebookCredentials;

    public List<FacebookUser> getFacebookCredentials() {
        return facebookCredentials;
    }

    public CreationInfo getMelnevexCredential() {
        return melnevexCredential;
    }
}
