package melnevex.lib.api.model.payment.vendor.channel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The payment channels the payment service offers, under data.channels.
 */
public class PaymentChannelInfo extends BaseResponse<PaymentChannelInfo.ChannelList> {

    public static class ChannelList {

        @SerializedName("channels")
        private List<Channel> channels = new ArrayList<>();

        public List<Channel> getChannels() {
            return channels;
        }
    }

    /** One payment channel: its code and name, and whether it can be used now. */
    public static class Channel {

        @SerializedName("code")
        private String code;

        @SerializedName("name")
        private String name;

        @SerializedName("isEnabled")
        private boolean isEnabled;
    }
}
