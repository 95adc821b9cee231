/*
 * Plain holder for a book's title, subtitle, cover URL, detail text and share link, mapped by Gson
 * from the JSON keys of the same names and editable through setters.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

public class BookMetadata {
    @SerializedName("title")
    private String title;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("coverUrl")
    private String coverUrl;
    @SerializedName("detail")
    private String detail;
    @SerializedName("shareLink")
    private String shareLink;

    /**
     * No-arg constructor lets Gson create the object before filling fields; any key absent from
     * the JSON leaves its field null.
     */
    public BookMetadata() {

    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    //Setter
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
