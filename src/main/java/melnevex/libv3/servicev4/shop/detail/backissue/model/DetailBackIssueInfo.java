/*
 * Holds one back issue entry, filled by Gson through the @SerializedName keys and read through
 * getters only, as there are no setters. Each entry carries store product ids, isbn, code and head
 * code, name, cover, issue date, free and sample flags, and a nested MagazineDetailPdfContentInfo
 * for its PDF data.
 */
package melnevex.libv3.servicev4.shop.detail.backissue.model;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPdfContentInfo;

public class DetailBackIssueInfo {
  /**
   * Sale date kept as an unparsed string, like issueDate below.
   */
  @SerializedName("melnevexSaleDate") private String        melnevexSaleDate;
  @SerializedName("appleProductId") private String        appleProductId;
  @SerializedName("googleProductId") private String       googleProductId;
  @SerializedName("appleOnePriceProductId") private String appleOnePriceProductId;
  @SerializedName("isbn") private String                  isbn;
  /**
   * Numeric id; a missing key leaves 0, which cannot be told apart from a real 0.
   */
  @SerializedName("_Id") private int                      _Id;
  @SerializedName("code") private String                  code;
  @SerializedName("_HeadCode") private String             _HeadCode;
  @SerializedName("name") private String                  name;
  @SerializedName("coverImageUrl") private String         coverImageUrl;
  @SerializedName("issueDate") private String             issueDate;
  /**
   * Flags default to false when absent from the JSON.
   */
  @SerializedName("isFree") private boolean               isFree;
  @SerializedName("isGetSample") private boolean          isGetSample;
  /**
   * Nested object, null when the key is missing; readDirection and printLength default to 0.
   */
  @SerializedName("pdfContentInfo")
  private MagazineDetailPdfContentInfo pdfContentInfo;
  @SerializedName("readDirection")
  private int readDirection;
  @SerializedName("printLength")
  private int printLength;

  public String getMelnevexSaleDate() {
    return melnevexSaleDate;
  }

  public String getAppleProductId() {
    return appleProductId;
  }

  public String getGoogleProductId() {
    return googleProductId;
  }

  public String getAppleOnePriceProductId() {
    return appleOnePriceProductId;
  }

  public String getIsbn() {
    return isbn;
  }

  public int get_Id() {
    return _Id;
  }

  public String getCode() {
    return code;
  }

  public String get_HeadCode() {
    return _HeadCode;
  }

  public String getName() {
    return name;
  }

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  public String getIssueDate() {
    return issueDate;
  }

  public boolean isFree() {
    return isFree;
  }

  public boolean isGetSample() {
    return isGetSample;
  }

  public MagazineDetailPdfContentInfo getPdfContentInfo() {
    return pdfContentInfo;
  }

  public int getReadDirection() {
    return readDirection;
  }

  public int getPrintLength() {
    return printLength;
  }
}
