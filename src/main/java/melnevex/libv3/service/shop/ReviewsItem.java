/*
 * Holds one review exactly as Gson reads it from the reply. The creation date stays unparsed text,
 * and the class offers no accessors.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One review of an item in the older shop's GetItemReview reply.
 */
public class ReviewsItem implements Serializable {

    private static final long serialVersionUID = 8841409216329770185L;

    @SerializedName("Reviewer")
    private String _reviewer;

    @SerializedName("ReviewText")
    private String _reviewText;

    @SerializedName("Subject")
    private String _subject;

    @SerializedName("Rating")
    private int _rating;

    @SerializedName("UserId")
    private String _userId;

    @SerializedName("CreateDate")
    private String _createDate;
}
