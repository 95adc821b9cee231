/*
 * Holds one audiobook's details, with each JSON key bound to a field through Gson's
 * @SerializedName, and plain getters and setters for most fields. A few getters reshape what they
 * return. getTitle and getGooglePlayProductId turn null into an empty string, and the two URL-list
 * getters pad the stored list in place. Three price getters build display text from two different
 * sources. getDisplayPrice reads the float price field. getFormattedPrice and getPriceLabel read
 * the separate PriceInfo object, which the constructor creates and setPriceInfo may replace.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PriceInfo;

public class AudioDetail implements Serializable {
  @SerializedName(value = "appStoreProductId")
  private String appStoreProductId;
  @SerializedName(value = "audioSaleDate")
  private String audioSaleDate;
  @SerializedName(value = "authorUrls")
  private List<String> authorUrls;
  @SerializedName(value = "isMatureContent")
  private boolean isMatureContent;
  @SerializedName(value = "category")
  private String category;
  @SerializedName(value = "categoryUrl")
  private String categoryUrl;
  @SerializedName(value = "chapter")
  private int chapter;
  @SerializedName(value = "country")
  private String country;
  @SerializedName(value = "coverUrl")
  private String coverUrl;
  @SerializedName(value = "description")
  private String description;
  @SerializedName(value = "duration")
  private long duration;
  @SerializedName(value = "format")
  private String format;
  @SerializedName(value = "isFree")
  private boolean isFree;
  @SerializedName(value = "paysBuyProductId")
  private String paysBuyProductId;
  @SerializedName(value = "googlePlayProductId")
  private String googlePlayProductId;
  @SerializedName(value = "audioId")
  private int audioId;
  @SerializedName(value = "isbn")
  private String isbn;
  @SerializedName(value = "language")
  private String language;
  @SerializedName(value = "linkShareFacebook")
  private String linkShareFacebook;
  @SerializedName(value = "narrator")
  private String narrator;
  @SerializedName(value = "narratorUrls")
  private List<String> narratorUrls;
  @SerializedName(value = "publishDate")
  private String publishDate;
  @SerializedName(value = "publisher")
  private String publisher;
  @SerializedName(value = "publisherUrl")
  private String publisherUrl;
  @SerializedName(value = "rating")
  private float rating;
  @SerializedName(value = "saleDate")
  private String saleDate;
  @SerializedName(value = "sampleFileUrl")
  private String sampleFileUrl;
  @SerializedName(value = "size")
  private int size;
  @SerializedName(value = "subCategory")
  private String subCategory;
  @SerializedName(value = "subCategoryUrl")
  private String subCategoryUrl;
  @SerializedName(value = "title")
  private String title;
  @SerializedName(value = "author")
  private String author;
  @SerializedName(value = "price")
  private float price;
  @SerializedName(value = "currency")
  private String currency;
  private PriceInfo priceInfo;

  public AudioDetail() {
    priceInfo = new PriceInfo();
  }

  public String getAppStoreProductId() {
    return appStoreProductId;
  }

  public String getAudioSaleDate() {
    return audioSaleDate;
  }

  public List<String> getAuthorUrls() {
    // An empty list gets one empty string, added to the stored list itself, so callers always get
    // at least one element. Later calls see size 1 and add nothing. A missing list starts as a
    // new empty list.
    if (authorUrls == null) {
      authorUrls = new ArrayList<String>();
    }
    if (authorUrls.size() <= 0) {
      authorUrls.add("");
    }
    return authorUrls;
  }

  public String getCategory() {
    return category;
  }

  public String getCategoryUrl() {
    return categoryUrl;
  }

  public int getChapter() {
    return chapter;
  }

  public String getCountry() {
    return country;
  }

  public String getAuthor() {
    return author;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public float getPrice() {
    return price;
  }

  /**
   * A missing title comes back as "", so callers can concatenate or measure it without a null
   * check.
   */
  public String getTitle() {
    if (title == null) {
      return "";
    }
    return title;
  }

  public String getCurrency() {
    return currency;
  }

  public String getDescription() {
    return description;
  }

  public long getDuration() {
    return duration;
  }

  public String getFormat() {
    return format;
  }

  /**
   * Same null-to-empty rule as getTitle: an absent product id reads as "".
   */
  public String getGooglePlayProductId() {
    return googlePlayProductId != null ? googlePlayProductId : "";
  }

  public int getAudioId() {
    return audioId;
  }

  public String getIsbn() {
    return isbn;
  }

  public String getLanguage() {
    return language;
  }

  public String getLinkShareFacebook() {
    return linkShareFacebook;
  }

  public String getNarrator() {
    return narrator;
  }

  public List<String> getNarratorUrls() {
    // Same padding as getAuthorUrls: an empty narratorUrls gains one "" in place, and a missing
    // list starts as a new empty list.
    if (narratorUrls == null) {
      narratorUrls = new ArrayList<String>();
    }
    if (narratorUrls.size() <= 0) {
      narratorUrls.add("");
    }
    return narratorUrls;
  }

  public String getPaysBuyProductId() {
    return paysBuyProductId;
  }

  public PriceInfo getPriceInfo() {
    return priceInfo;
  }

  /**
   * Uses the float price field, not PriceInfo. The value -1.0f is the only one treated as
   * unavailable. Any other value is joined by float-to-string conversion with the currency, so
   * 35.5f with "USD" gives "35.5 USD" and 35f gives "35.0 USD".
   */
  public String getDisplayPrice() {
    if (getPrice() == -1.0f) {
      return "N/A";
    }
    return getPrice() + " " + getCurrency();
  }

  /**
   * The checks run in order. A free item returns "Free" whatever its price. A null PriceInfo or a
   * PriceInfo price of 0 returns "". Otherwise the PriceInfo price is shown with two decimals,
   * followed by this object's own currency field. For example, a price of 35.5 and "USD" give
   * "35.50 USD".
   */
  public String getFormattedPrice() {
    if (isFree()) {
      return "Free";
    } else if (getPriceInfo() == null) {
      return "";
    } else if (getPriceInfo().getPrice() == 0) {
      return "";
    }
    // String.format without a Locale uses the default locale, so the decimal separator can be a
    // comma on some devices, as in "35,50".
    return String.format("%.02f", Double.valueOf(getPriceInfo().getPrice())) + " " + getCurrency();
  }

  /**
   * Same free, null and zero checks as getFormattedPrice, in the same order. Past them, the text
   * comes from PriceInfo's own getPriceText rather than from local formatting, so the currency
   * field is not used here.
   */
  public String getPriceLabel() {
    if (isFree()) {
      return "Free";
    } else if (getPriceInfo() == null) {
      return "";
    } else if (getPriceInfo().getPrice() == 0) {
      return "";
    }
    return getPriceInfo().getPriceText();
  }

  public String getPublishDate() {
    return publishDate;
  }

  public String getPublisher() {
    return publisher;
  }

  public String getPublisherUrl() {
    return publisherUrl;
  }

  public float getRating() {
    return rating;
  }

  public String getSaleDate() {
    return saleDate;
  }

  public String getSampleFileUrl() {
    return sampleFileUrl;
  }

  public int getSize() {
    return size;
  }

  public String getSubCategory() {
    return subCategory;
  }

  public String getSubCategoryUrl() {
    return subCategoryUrl;
  }

  public boolean isFree() {
    return isFree;
  }

  public boolean isMatureContent() {
    return isMatureContent;
  }

  public void setAppStoreProductId(String appStoreProductId) {
    this.appStoreProductId = appStoreProductId;
  }

  public void setAudioSaleDate(String audioSaleDate) {
    this.audioSaleDate = audioSaleDate;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setCategoryUrl(String categoryUrl) {
    this.categoryUrl = categoryUrl;
  }

  public void setChapter(int chapter) {
    this.chapter = chapter;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void setFree(boolean free) {
    isFree = free;
  }

  public void setGooglePlayProductId(String googlePlayProductId) {
    this.googlePlayProductId = googlePlayProductId;
  }

  public void setAudioId(int audioId) {
    this.audioId = audioId;
  }

  public void setIsbn(String isbn) {
    this.isbn = isbn;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setLinkShareFacebook(String linkShareFacebook) {
    this.linkShareFacebook = linkShareFacebook;
  }

  public void setNarrator(String narrator) {
    this.narrator = narrator;
  }

  public void setPriceInfo(PriceInfo priceInfo) {
    this.priceInfo = priceInfo;
  }

  public void setPrice(float price) {
    this.price = price;
  }

  public void setPublishDate(String publishDate) {
    this.publishDate = publishDate;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  public void setPublisherUrl(String publisherUrl) {
    this.publisherUrl = publisherUrl;
  }

  public void setRating(float rating) {
    this.rating = rating;
  }

  public void setSaleDate(String saleDate) {
    this.saleDate = saleDate;
  }

  public void setSampleFileUrl(String sampleFileUrl) {
    this.sampleFileUrl = sampleFileUrl;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setSubCategoryUrl(String subCategoryUrl) {
    this.subCategoryUrl = subCategoryUrl;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
