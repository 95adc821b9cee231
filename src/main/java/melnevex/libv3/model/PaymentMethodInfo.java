package melnevex.libv3.model;

/**
 * A payment channel's method as the payment service knows it: the code (such as "MW") that a
 * payment request names for the channel.
 */
public class PaymentMethodInfo {
    private final String code;

    public PaymentMethodInfo(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
