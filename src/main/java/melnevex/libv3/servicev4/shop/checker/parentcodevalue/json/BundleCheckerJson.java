package melnevex.libv3.servicev4.shop.checker.parentcodevalue.json;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The bundle check of an issue: data.value is the code of the bundle it is sold in, empty when
 * it is sold alone.
 */
public class BundleCheckerJson extends BaseResponse<BundleCheckerJson.BundleCheckerInfo> {

    public static class BundleCheckerInfo {

        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
