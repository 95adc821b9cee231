/*
 * Gson model of a badge: a display kind, an expiry timestamp string, a hidden flag, and a numeric
 * value with its display text and unit. getExpireDateFormatted turns the expiry into a display
 * string. The nested DisplayKind enum pairs each kind with a label and an order number.
 */
package melnevex.lib.data.model.badge;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

import melnevex.lib.utils.DateUtils;

public class Badge {
    @SerializedName("displayKind")
    private int displayKind;
    @SerializedName("expireDateUtc")
    private String expireDateUtc;
    @SerializedName("isHidden")
    private boolean isHidden;
    @SerializedName("value")
    private float value = 0f;
    @SerializedName("valueText")
    private String valueText = "0";
    @SerializedName("valueUnitText")
    private String valueUnitText = "day";

    /**
     * Because this no-arg constructor exists, Gson runs the field initializers, so absent keys
     * leave value at 0, valueText at "0" and valueUnitText at "day".
     */
    public Badge() {

    }

    public int getDisplayKind() {
        return displayKind;
    }

    public String getExpireDateUtc() {
        return expireDateUtc;
    }

    /**
     * Returns null when DateUtils cannot parse expireDateUtc. Otherwise the result uses the default
     * locale and time zone, with day/month/two-digit year and a 12-hour clock with an AM/PM
     * marker.
     */
    public String getExpireDateFormatted() {
        Date date = DateUtils.parseDate(expireDateUtc);
        if (date != null) {
            // The cast assumes the default DateFormat is a SimpleDateFormat so applyPattern can
            // replace its pattern. A new formatter is made per call, so no formatter state is
            // shared between calls.
            SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
            formatter.applyPattern("dd/MM/yy hh:mm a");
            // For example, a time of 14:07 prints as 02:07 followed by the locale's PM marker.
            return formatter.format(date);
        }
        return null;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public float getValue() {
        return value;
    }

    public String getValueText() {
        // An explicit JSON null makes Gson overwrite the "0" default with null; this check
        // restores "0" for callers.
        if(valueText == null) {
            return "0";
        }
        return valueText;
    }

    public String getValueUnitText() {
        return valueUnitText;
    }

    /**
     * Each order value equals the constant's declaration position (0 to 4), so getOrder matches
     * ordinal(). toString returns the label, not the constant name; for example, CORPERATE prints
     * "Corporate".
     */
    public enum DisplayKind {
        HIDDEN("Hidden", 0),
        PERSONAL("Personal", 1),
        TRIAL("Trial", 2),
        CORPERATE("Corporate", 3),
        GANG("Gang", 4);

        private String label;
        private int order;

        DisplayKind(String label, int order) {
            this.label = label;
            this.order = order;
        }

        public int getOrder() {
            return order;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
