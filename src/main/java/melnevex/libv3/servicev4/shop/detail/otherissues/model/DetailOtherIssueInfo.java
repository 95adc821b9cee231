/*
 * Holds one item of a list that Gson fills through the serialized JSON names. It derives a single
 * code string from whichever identifier field is set.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DetailOtherIssueInfo {
    @SerializedName("id")
    private int audioId = -404;

    @SerializedName("bookCode")
    private String bookCode;

    @SerializedName("issueCode")
    private String issueCode;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    private int getAudioId() {
        return audioId;
    }

    public String getBookCode() {
        return bookCode;
    }

    /**
     * Picks the first identifier present: the id if it is not -404, else a non-empty bookCode,
     * else a non-empty issueCode, else an empty string. For example, with no id, bookCode "" and
     * issueCode "X1", it returns "X1".
     */
    public String getCode() {
        if (audioId != -404) {
            return String.valueOf(audioId);
        }
        if (!TextUtils.isEmpty(bookCode)) {
            return bookCode;
        }
        return !TextUtils.isEmpty(issueCode) ? issueCode : "";
    }

    public String getDescription() {
        return description;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }
}
