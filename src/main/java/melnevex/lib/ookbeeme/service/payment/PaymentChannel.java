/*
 * Describes one payment channel by name, image URL and payment URL, filled by Gson from the
 * matching keys or through the three-argument constructor. It has no setters, so the values cannot
 * be changed through its methods after construction.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

public class PaymentChannel {

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("paymentUrl")
    private String paymentUrl;

    public PaymentChannel() {

    }

    public PaymentChannel(String name, String imageUrl, String paymentUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.paymentUrl = paymentUrl;

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
