package melnevex.lib;

/**
 * Checks of what a user types.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Whether the text is a mobile number: 9 to 15 digits, optionally after a "+", with spaces or
     * dashes between groups.
     */
    public static boolean isValidMobile(String phoneNo) {
        if (phoneNo == null) {
            return false;
        }
        String digits = phoneNo.trim().replaceAll("[\\s-]", "");
        return digits.matches("\\+?[0-9]{9,15}");
    }
}
