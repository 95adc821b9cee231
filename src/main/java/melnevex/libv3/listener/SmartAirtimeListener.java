package melnevex.libv3.listener;

/**
 * The choice made in the airtime payment dialog: a regular (recurring) purchase or a one-time
 * one, with the payment method it was opened for.
 */
public interface SmartAirtimeListener {

    void onRegularPurchase(int paymentType);

    void onOneTimeClick(int paymentType);
}
