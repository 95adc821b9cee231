package melnevex.lib.data.services4.purchase.model;

import java.io.Serializable;

/**
 * The tax part of a non-Google purchase option ("taxInclude" of the purchase options reply).
 * Serializable because the option that holds it is passed between screens.
 */
public class taxIncludeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
