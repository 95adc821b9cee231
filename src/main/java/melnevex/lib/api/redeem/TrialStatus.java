/*
 * Holds trial quota data read by Jackson: the initial quota in seconds with its start date, and
 * the quota left when the current session began with that session's start date.
 */
package melnevex.lib.api.redeem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TrialStatus {
    @JsonProperty("trialInitialQuotaSeconds")
    private int trialInitialQuotaSeconds;
    /**
     * Both dates stay the raw strings from the UTC-suffixed keys. Nothing here parses them.
     */
    @JsonProperty("trialInitialDateUTC")
    private String trialInitialDateUtc;
    @JsonProperty("trialSessionStartRemainingQuotaSeconds")
    private int trialSessionStartRemainingQuotaSeconds;
    @JsonProperty("trialSessionStartDateUTC")
    private String trialSessionStartDateUtc;

    public String getTrialInitialDateUtc() {
        return trialInitialDateUtc;
    }

    public int getTrialInitialQuotaSeconds() {
        return trialInitialQuotaSeconds;
    }

    public int getTrialSessionStartRemainingQuotaSeconds() {
        return trialSessionStartRemainingQuotaSeconds;
    }

    public String getTrialSessionStartDateUtc() {
        return trialSessionStartDateUtc;
    }

}
