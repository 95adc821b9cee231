/*
 * Holds an amount and its display text, which Gson fills from the "price" and "priceText" keys or
 * the setters set, and which Java serialization can store as a whole.
 */
package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The older price model of an audiobook: the amount and its display text.
 */
public class PriceInfo implements Serializable {

    /**
     * A fixed id lets stored copies still deserialize while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("price")
    private double price;

    @SerializedName("priceText")
    private String priceText;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    @Override
    public String toString() {
        // For example, a price of 35 with no text gives PriceInfo{price=35.0, priceText=null}.
        return "PriceInfo{price=" + price + ", priceText=" + priceText + "}";
    }
}
