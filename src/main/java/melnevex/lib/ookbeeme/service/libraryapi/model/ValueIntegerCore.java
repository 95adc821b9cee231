package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the library calls that answer with a number (the content revision):
 * {"data":{"value":3}}.
 */
public class ValueIntegerCore extends BaseResponse<ValueIntegerCore.IntegerValue> {

    public static class IntegerValue {

        @SerializedName("value")
        private int value;

        public int getValue() {
            return value;
        }
    }
}
