/*
 * Holds one message that Jackson reads from the userMessage key.
 */
package melnevex.lib.api.redeem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Message {
    @JsonProperty("userMessage")
    private String userMessage;

    public String getUserMessage() {
        return userMessage;
    }
}
