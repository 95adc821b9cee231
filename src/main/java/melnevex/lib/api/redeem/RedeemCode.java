/*
 * Declares no fields or methods, so as a payload type it gives callers no data.
 */
package melnevex.lib.api.redeem;

public class RedeemCode {
}
