package melnevex.lib.data.payment;

import java.io.Serializable;

/**
 * The payment method a redeem payment request names; it goes out in the request body as given.
 */
public class SpecialCodeDialog implements Serializable {

    private static final long serialVersionUID = 1L;
}
