/*
 * Extends the widget model with freemium fields read by Gson, such as issue date, subtitle, ad
 * flag, content format and codes, and can be serialized. Its image and cover getters both return
 * the inherited coverUrl field. toWidgetInfoServiceV4 builds a plain widget from this instance.
 */
package melnevex.libv3.servicev4.shop.freemium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.libv3.servicev4.shop.detail.magazine.model.ContentFormat;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class WidgetFreemiumInfo extends WidgetInfoServiceV4 implements Serializable {
    @SerializedName("issueDate")
    private String issueDate;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("isDisplayAds")
    private boolean isDisplayAds;

    @SerializedName("contentFormat")
    private ContentFormat contentFormat;

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public ContentFormat getContentFormat() {
        return contentFormat;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    public String getHeadCode() {
        return headCode;
    }

    /**
     * Returns coverUrl rather than a separate image field, so in this class the image and cover
     * URLs are the same value.
     */
    @Override
    public String getImageUrl() {
        return coverUrl;
    }

    public String getIssueDate() {
        return issueDate;
    }

    @Override
    public String getLinkUrl() {
        return super.getLinkUrl();
    }


    public String getSubTitle() {
        return subTitle;
    }

    public boolean isDisplayAds() {
        return isDisplayAds;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isMatureContent() {
        return isMatureContent;
    }

    /**
     * Passes this instance and the caller's type to a WidgetInfoServiceV4 constructor; what gets
     * copied depends on that constructor.
     */
    public WidgetInfoServiceV4 toWidgetInfoServiceV4(int type) {
        return new WidgetInfoServiceV4(this, type);
    }
}
