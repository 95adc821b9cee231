/*
 * Describes a rating response whose payload is the nested entity, which Gson fills from the named
 * JSON keys: an item id, a review count, an overall rating and five per-rate counts. The entity
 * only exposes these fields through getters and computes nothing from them.
 */
package melnevex.libv3.servicev4.shop.detail.rating.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.d0.model.BaseResponse;

public class DetailRatingJson extends BaseResponse<DetailRatingJson.DetailRatingDataEntity> {

    /**
     * Missing numeric keys leave the primitives at 0, so a zero count cannot be told apart from an
     * absent key.
     */
    public static class DetailRatingDataEntity {
        @SerializedName("itemId")
        private String itemId;
        @SerializedName("numberOfReview")
        private int numberOfReview;
        @SerializedName("overallRating")
        private float overallRating;
        @SerializedName("rate1")
        private int rate1;
        @SerializedName("rate2")
        private int rate2;
        @SerializedName("rate3")
        private int rate3;
        @SerializedName("rate4")
        private int rate4;
        @SerializedName("rate5")
        private int rate5;

        public String getItemId() {
            return itemId;
        }

        public int getNumberOfReview() {
            return numberOfReview;
        }

        public float getOverallRating() {
            return overallRating;
        }

        public int getRate1() {
            return rate1;
        }

        public int getRate2() {
            return rate2;
        }

        public int getRate3() {
            return rate3;
        }

        public int getRate4() {
            return rate4;
        }

        public int getRate5() {
            return rate5;
        }
    }
}
