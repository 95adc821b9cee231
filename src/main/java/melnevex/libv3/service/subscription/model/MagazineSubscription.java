/*
 * Holds one magazine subscription read from JSON with Gson; each annotated field is filled from
 * the key named in its @SerializedName. selected has no annotation, so Gson maps it by its own
 * field name. The shown code changes it only through setSelected, which makes it usable as
 * per-item selection state. Of the parsed fields, only the name, code and remaining issue count
 * have getters.
 */
package melnevex.libv3.service.subscription.model;

import com.google.gson.annotations.SerializedName;

public class MagazineSubscription {

    @SerializedName("magazineCode")
    private String magazineCode;

    @SerializedName("magazineName")
    private String magazineName;

    @SerializedName("subscribeDate")
    private String subscribeDate;

    @SerializedName("renewSubId")
    private int renewSubId;

    @SerializedName("remainingIssueCount")
    private int remainingIssueCount;

    @SerializedName("lastUpdate")
    private String lastUpdate;

    @SerializedName("messageText")
    private String messageText;

    @SerializedName("isAutoRenewal")
    private boolean isAutoRenewal;

    @SerializedName("isUnRenewSub")
    private boolean isUnRenewSub;

    private boolean selected;

    public String getMagazineName() {
        return magazineName;
    }

    public String getMagazineCode() {
        return magazineCode;
    }

    public int getRemainingIssueCount() {
        return remainingIssueCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
