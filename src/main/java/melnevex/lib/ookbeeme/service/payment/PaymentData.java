package melnevex.lib.ookbeeme.service.payment;

/**
 * The payload of PaymentResponse; the app reads nothing from it.
 */
public class PaymentData {
}
