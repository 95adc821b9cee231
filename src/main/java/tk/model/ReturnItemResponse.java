/*
 * Gson model of the lending service's reply to a return: BaseResponse wraps a ReturnItem, whose
 * three fields are filled from the JSON keys named in their annotations and read through plain
 * getters.
 */
package tk.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The lending service's answer to returning a borrowed item.
 */
public class ReturnItemResponse extends BaseResponse<ReturnItemResponse.ReturnItem> {

    public static class ReturnItem {
        @SerializedName("isSuccess")
        private boolean isSuccess;
        @SerializedName("itemCode")
        private String itemCode;
        @SerializedName("userMessage")
        private String userMessage;

        /**
         * Gson leaves the field at its default when the key is absent, so a reply without
         * isSuccess reads as false.
         */
        public boolean isSuccess() {
            return isSuccess;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getUserMessage() {
            return userMessage;
        }
    }
}
