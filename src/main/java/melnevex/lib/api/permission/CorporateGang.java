/*
 * Holds the corporate level, the remaining days and two link strings, which Jackson maps by their
 * JsonProperty names. Only getters expose them.
 */
package melnevex.lib.api.permission;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CorporateGang {

    @JsonProperty("currentLevel")
    private int currentLevel;

    @JsonProperty("maximumLevel")
    private int maximumLevel;

    @JsonProperty("remainingDayCount")
    private int remainingDayCount;

    @JsonProperty("dashboardUrl")
    private String dashboardUrl;

    @JsonProperty("buyCorporatePackageUrl")
    private String buyCorporatePackageUrl;

    /**
     * Returns an empty string instead of null when the link is absent, so callers need no null
     * check. getDashboardUrl does the same for its link.
     */
    public String getBuyCorporatePackageUrl() {
        return buyCorporatePackageUrl == null ? "" : buyCorporatePackageUrl;
    }

    public String getDashboardUrl() {
        return dashboardUrl == null ? "" : dashboardUrl;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getMaximumLevel() {
        return maximumLevel;
    }

    public int getRemainingDayCount() {
        return remainingDayCount;
    }

}
