/*
 * Outcome of a transaction call. Gson fills the transaction ID, success flag and message from
 * their JSON keys, and they can be read only through the getters, since there are no setters.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import com.google.gson.annotations.SerializedName;

public class TransactionResult {
    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("isSuccess")
    private boolean success;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isSuccess() {
        return success;
    }
}
