package melnevex.lib.data.services4.purchase.model;

import java.io.Serializable;

/**
 * One local payment channel of a non-Google purchase option ("channel" of the purchase options
 * reply). Serializable because the option that holds it is passed between screens.
 */
public class OthersLocalPaymentChannelInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
