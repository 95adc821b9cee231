/*
 * Read-only Gson model of one promotion entry. It holds title, detail, link and image fields, plus
 * a second "Spacial" group with a caption, center texts, left and right image URLs and its own
 * link. Getters return fields unchanged, so absent keys give null strings and 0 ints. Creation and
 * expiry dates stay as raw strings with no parsing.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPromotionInfo implements Serializable {

    /**
     * Keeps Java-serialized promotions readable; changing it breaks reading instances stored
     * earlier.
     */
    private static final long serialVersionUID = -1071727463689924607L;

    @SerializedName("Title")
    private String _title;

    @SerializedName("Detail")
    private String _detail;

    @SerializedName("PromotionId")
    private int _promotionid;

    @SerializedName("LinkUrl")
    private String _linkurl;

    @SerializedName("SubTitle")
    private String _subtitle;

    /**
     * Integer ordering value from the server, returned as is; this class does no sorting.
     */
    @SerializedName("OrderId")
    private int _orderid;

    @SerializedName("ImageUrl")
    private String _imageurl;

    /**
     * Width and height read 0 when the JSON gives no image size, so layout code dividing by them
     * must check first.
     */
    @SerializedName("ImageWidth")
    private int _imagewidth;

    @SerializedName("ImageHeight")
    private int _imageheight;

    /**
     * The Spacial fields map to JSON keys spelled exactly this way, so renaming a key string
     * breaks the mapping.
     */
    @SerializedName("SpacialCaption")
    private String _spacialcaption;

    @SerializedName("SpacialCenterText")
    private String _spacialcentertext;

    @SerializedName("SpacialLeftImageUrl")
    private String _spacialleftimageurl;

    @SerializedName("SpacialCenterSmallText")
    private String _spacialcentersmalltext;

    @SerializedName("SpacialRightImageUrl")
    private String _spacialrightimageurl;

    @SerializedName("SpacialLinkUrl")
    private String _spaciallinkurl;

    @SerializedName("AppCode")
    private String _appcode;

    @SerializedName("Subject")
    private String _subject;

    /**
     * The key must match CreatDate exactly; the field and getter follow that spelling.
     */
    @SerializedName("CreatDate")
    private String _creatdate;

    @SerializedName("ExpiredDate")
    private String _expireddate;

    public GetPromotionInfo() {
    }

    public String getTitle() {
        return _title;
    }

    public String getDetail() {
        return _detail;
    }

    public int getPromotionId() {
        return _promotionid;
    }

    public String getLinkUrl() {
        return _linkurl;
    }

    public String getSubTitle() {
        return _subtitle;
    }

    public int getOrderId() {
        return _orderid;
    }

    public String getImageUrl() {
        return _imageurl;
    }

    public int getImageWidth() {
        return _imagewidth;
    }

    public int getImageHeight() {
        return _imageheight;
    }

    public String getSpacialCaption() {
        return _spacialcaption;
    }

    public String getSpacialCenterText() {
        return _spacialcentertext;
    }

    public String getSpacialLeftImageUrl() {
        return _spacialleftimageurl;
    }

    public String getSpacialCenterSmallText() {
        return _spacialcentersmalltext;
    }

    public String getSpacialRightImageUrl() {
        return _spacialrightimageurl;
    }

    public String getSpacialLinkUrl() {
        return _spaciallinkurl;
    }

    public String getAppcode() {
        return _appcode;
    }

    public String getSubject() {
        return _subject;
    }

    public String getCreatDate() {
        return _creatdate;
    }

    public String getExpiredDate() {
        return _expireddate;
    }
}
