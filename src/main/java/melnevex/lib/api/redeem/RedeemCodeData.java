/*
 * Declares no fields or methods, so it holds no data.
 */
package melnevex.lib.api.redeem;

public class RedeemCodeData {
}
