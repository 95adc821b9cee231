/*
 * Describes a customer's permission state: an id, a numeric level, five boolean flags on
 * subscription, payment and trial history, and the last paid product code. It is filled by Jackson
 * through the annotated fields or by the JSONObject constructor, and written back with toJson. All
 * three use the KEY_ constants, so renaming a key in its constant changes it everywhere at once.
 */
package melnevex.lib.data.model.customer;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerPermission {
    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_PERMISSION_LEVEL = "permissionLevel";
    private static final String KEY_HAS_ACTIVE_DISNEY_SUBSCRIPTION = "hasActiveDisneySubscription";
    private static final String KEY_IS_PAID_FOR_MAIN_SUBSCRIPTION = "isPaidForMainSubscription";
    private static final String KEY_IS_PAID_FOR_DISNEY_SUBSCRIPTION = "isPaidForDisneySubscription";
    private static final String KEY_HAS_EVER_PAID = "hasEverPaid";
    private static final String KEY_HAS_EVER_TRIAL = "hasEverTrial";
    private static final String KEY_LAST_PAID_PRODUCT_CODE = "lastPaidProductCode";
    @JsonProperty(KEY_CUSTOMER_ID)
    private String customerId;
    @JsonProperty(KEY_PERMISSION_LEVEL)
    private int permissionLevel;
    @JsonProperty(KEY_HAS_ACTIVE_DISNEY_SUBSCRIPTION)
    private boolean hasActiveDisneySubscription;
    @JsonProperty(KEY_IS_PAID_FOR_DISNEY_SUBSCRIPTION)
    private boolean isPaidForDisneySubscription;
    @JsonProperty(KEY_IS_PAID_FOR_MAIN_SUBSCRIPTION)
    private boolean isPaidForMainSubscription;
    @JsonProperty(KEY_HAS_EVER_PAID)
    private boolean hasEverPaid;
    @JsonProperty(KEY_HAS_EVER_TRIAL)
    private boolean hasEverTrial;
    @JsonProperty(KEY_LAST_PAID_PRODUCT_CODE)
    private String lastPaidProductCode;

    //Constructor
    public CustomerPermission() {

    }

    /**
     * Uses opt getters, so absent or mistyped keys fall back to defaults instead of throwing:
     * strings become "", the level 0 and each flag false. For example, {"permissionLevel": 2}
     * yields level 2, customerId "" and every flag false. A null argument throws
     * NullPointerException.
     */
    public CustomerPermission(JSONObject value) {
        customerId = value.optString(KEY_CUSTOMER_ID, "");
        permissionLevel = value.optInt(KEY_PERMISSION_LEVEL, 0);
        // optBoolean without a default falls back to false and also accepts the strings "true" and
        // "false".
        hasActiveDisneySubscription = value.optBoolean(KEY_HAS_ACTIVE_DISNEY_SUBSCRIPTION);
        isPaidForDisneySubscription = value.optBoolean(KEY_IS_PAID_FOR_DISNEY_SUBSCRIPTION);
        isPaidForMainSubscription = value.optBoolean(KEY_IS_PAID_FOR_MAIN_SUBSCRIPTION);
        hasEverPaid = value.optBoolean(KEY_HAS_EVER_PAID);
        hasEverTrial = value.optBoolean(KEY_HAS_EVER_TRIAL);
        lastPaidProductCode = value.optString(KEY_LAST_PAID_PRODUCT_CODE, "");
    }

    //Getter
    public String getCustomerId() {
        return customerId;
    }

    public String getLastPaidProductCode() {
        return lastPaidProductCode;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean hasActiveDisneySubscription() {
        return hasActiveDisneySubscription;
    }

    public boolean hasEverPaid() {
        return hasEverPaid;
    }

    public boolean hasEverTrial() {
        return hasEverTrial;
    }

    public boolean isPaidForDisneySubscription() {
        return isPaidForDisneySubscription;
    }

    public boolean isPaidForMainSubscription() {
        return isPaidForMainSubscription;
    }

    /**
     * Writes all eight keys under the names the constructor reads, so the output can be passed
     * back to that constructor. A null string field is left out, since JSONObject.put with null
     * removes the key, and reading it back then gives "". A JSONException skips the remaining
     * puts.
     */
    public JSONObject toJson(){
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_CUSTOMER_ID, customerId);
            result.put(KEY_PERMISSION_LEVEL, permissionLevel);
            result.put(KEY_HAS_ACTIVE_DISNEY_SUBSCRIPTION, hasActiveDisneySubscription);
            result.put(KEY_IS_PAID_FOR_DISNEY_SUBSCRIPTION, isPaidForDisneySubscription);
            result.put(KEY_IS_PAID_FOR_MAIN_SUBSCRIPTION, isPaidForMainSubscription);
            result.put(KEY_HAS_EVER_PAID, hasEverPaid);
            result.put(KEY_HAS_EVER_TRIAL, hasEverTrial);
            result.put(KEY_LAST_PAID_PRODUCT_CODE, lastPaidProductCode);
        } catch (JSONException ignore) {
        }
        return result;
    }
}
