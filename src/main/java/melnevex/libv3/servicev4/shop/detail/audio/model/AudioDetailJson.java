/*
 * Models an audio item's detail payload: Gson fills AudioDetailInfo from JSON by the
 * @SerializedName keys, and AudioDetailJson carries it as the typed body of a BaseResponse. Apart
 * from getters, getUserLibraryIssueInfo turns the parsed values into a new UserLibraryInfo. It
 * copies title, codes, cover, people and publisher, fixes the format flags for audio, then picks a
 * numeric issue type from that object's own type checks. contentRevision is the one field with a
 * setter, so a caller can change it before building the entry.
 */
package melnevex.libv3.servicev4.shop.detail.audio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.format.ContentType2;
import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Typed as BaseResponse of AudioDetailInfo, so the response body is parsed straight into the
 * nested class below.
 */
public class AudioDetailJson extends BaseResponse<AudioDetailJson.AudioDetailInfo> {

  /**
   * Static nested, so Gson can build it without an outer instance; fields left out of the JSON
   * keep Java defaults, null for strings and lists, false, 0 or 0.0 for primitives.
   */
  public static class AudioDetailInfo {

    @SerializedName("description") private String description;

    @SerializedName("author") private String author;

    @SerializedName("isbn") private String isbn;

    @SerializedName("title") private String title;

    /**
     * The id, name and url lists have no initializer and stay null when their keys are missing, so
     * callers need a null check before iterating.
     */
    @SerializedName("authorIds") private List<String> authorIds;

    @SerializedName("authorNames") private List<String> authorNames;

    @SerializedName("narratorIds") private List<String> narratorIds;

    @SerializedName("narratorNames") private List<String> narratorNames;

    @SerializedName("authorUrls") private List<String> authorUrls;

    @SerializedName("narratorUrls") private List<String> narratorUrls;
    @SerializedName("language") private String language;
    @SerializedName("country") private String country;
    @SerializedName("publisher") private String publisher;
    @SerializedName("publisherId") private String publisherId;
    /**
     * Dates are kept as raw strings; no parsing or format check happens here.
     */
    @SerializedName("saleDate") private String   saleDate;
    @SerializedName("publishDate") private String   publishDate;
    @SerializedName("isFree") private boolean  isFree;
    @SerializedName("coverUrl") private String   coverUrl;
    @SerializedName("audioId") private String   audioId;
    @SerializedName("isMatureContent") private boolean  isMatureContent;
    @SerializedName("linkShareFacebook") private String   linkShareFacebook;
    @SerializedName("googlePlayProductId") private String   googlePlayProductId;
    @SerializedName("appStoreProductId") private String   appStoreProductId;
    @SerializedName("paysBuyProductId") private String   paysBuyProductId;
    @SerializedName("sampleFileUrl") private String   sampleFileUrl;
    /**
     * Size, duration, rating and chapter are strings too, so any numeric use needs parsing by the
     * caller.
     */
    @SerializedName("size") private String   size;
    @SerializedName("format") private String   format;
    @SerializedName("permissionLevel") private String   permissionLevel;
    @SerializedName("appStoreOnePriceProductId") private String   appStoreOnePriceProductId;
    @SerializedName("isDisplayAds") private boolean  isDisplayAds;
    @SerializedName("isFreemium") private boolean  isFreemium;
    @SerializedName("categoryId") private String   categoryId;
    @SerializedName("category") private String   category;
    @SerializedName("categoryUrl") private String   categoryUrl;
    @SerializedName("subCategoryId") private String   subCategoryId;
    @SerializedName("subCategory") private String   subCategory;
    @SerializedName("subCategoryUrl") private String   subCategoryUrl;
    @SerializedName("narrator") private String   narrator;
    @SerializedName("rating") private String   rating;
    @SerializedName("isFreeBackIssue") private boolean  isFreeBackIssue;
    @SerializedName("duration") private String   duration;
    @SerializedName("chapter") private String   chapter;
    /**
     * Defaults to 0 when absent; copied into the library entry and changeable through the only
     * setter in this class.
     */
    @SerializedName("contentRevision")
    private int contentRevision;
    @SerializedName("price")
    private float price;
    @SerializedName("currency")
    private String currency;


    public String getDescription() {
      return description;
    }

    public String getAuthor() {
      return author;
    }

    public String getIsbn() {
      return isbn;
    }

    public String getTitle() {
      return title;
    }

    public List<String> getAuthorIds() {
      return authorIds;
    }

    public List<String> getAuthorNames() {
      return authorNames;
    }

    public List<String> getNarratorIds() {
      return narratorIds;
    }

    public List<String> getNarratorNames() {
      return narratorNames;
    }

    public List<String> getAuthorUrls() {
      return authorUrls;
    }

    public List<String> getNarratorUrls() {
      return narratorUrls;
    }

    public String getLanguage() {
      return language;
    }

    public String getCountry() {
      return country;
    }

    public String getPublisher() {
      return publisher;
    }

    public String getPublisherId() {
      return publisherId;
    }

    public String getSaleDate() {
      return saleDate;
    }

    public String getPublishDate() {
      return publishDate;
    }

    /**
     * Boolean getters mix getIs and is prefixes; both kinds just return the parsed flag.
     */
    public boolean getIsFree() {
      return isFree;
    }

    public String getCoverUrl() {
      return coverUrl;
    }

    public String getAudioId() {
      return audioId;
    }

    public boolean getIsMatureContent() {
      return isMatureContent;
    }

    public String getLinkShareFacebook() {
      return linkShareFacebook;
    }

    public String getGooglePlayProductId() {
      return googlePlayProductId;
    }

    public String getAppStoreProductId() {
      return appStoreProductId;
    }

    public String getPaysBuyProductId() {
      return paysBuyProductId;
    }

    public String getSampleFileUrl() {
      return sampleFileUrl;
    }

    public String getSize() {
      return size;
    }

    public String getFormat() {
      return format;
    }

    public String getPermissionLevel() {
      return permissionLevel;
    }

    public String getAppStoreOnePriceProductId() {
      return appStoreOnePriceProductId;
    }

    public boolean isDisplayAds() {
      return isDisplayAds;
    }

    public boolean isFreemium() {
      return isFreemium;
    }

    public String getCategoryId() {
      return categoryId;
    }

    public String getCategory() {
      return category;
    }

    public String getCategoryUrl() {
      return categoryUrl;
    }

    public String getSubCategoryId() {
      return subCategoryId;
    }

    public String getSubCategory() {
      return subCategory;
    }

    public String getSubCategoryUrl() {
      return subCategoryUrl;
    }

    public String getNarrator() {
      return narrator;
    }

    public String getRating() {
      return rating;
    }

    public boolean isFreeBackIssue() {
      return isFreeBackIssue;
    }

    public String getDuration() {
      return duration;
    }

    public String getChapter() {
      return chapter;
    }

    public float getPrice() {
      return price;
    }

    public String getCurrency() {
      return currency;
    }

    /**
     * Builds a fresh UserLibraryInfo for this audio item on every call, so changes made to the
     * result do not reach this detail. Title fills both the magazine name and the reader title,
     * audioId becomes the issue code, and the permission level comes from the int argument rather
     * than the parsed permissionLevel string.
     */
    public UserLibraryInfo getUserLibraryIssueInfo(ContentType contentType,int permissionLevel){
      UserLibraryInfo userLibraryIssueInfo = new UserLibraryInfo();
      userLibraryIssueInfo.setContentRevision(getContentRevision());
      // Buffet, a-la-carte and complete flags are set false here regardless of the payload.
      userLibraryIssueInfo.setIsBuffet(false);
      userLibraryIssueInfo.setIsALaCarte(false);
      userLibraryIssueInfo.setMagazineName(getTitle());
      userLibraryIssueInfo.setIssueCode(getAudioId());
      userLibraryIssueInfo.setCoverUrl(getCoverUrl());
      userLibraryIssueInfo.setComplete(false);
      userLibraryIssueInfo.setAuthor(getAuthor());
      userLibraryIssueInfo.setMagazineName(getTitle());

      userLibraryIssueInfo.setPermissionLevel(permissionLevel);
      userLibraryIssueInfo.setDisplayTitleReader(getTitle());
      // Item type and active format are fixed to audio for every entry this method builds,
      // whatever the JSON format field held.
      userLibraryIssueInfo.setItemType("Audio");
      userLibraryIssueInfo.setIsMatureContent(getIsMatureContent());
      userLibraryIssueInfo.setNarrator(getNarrator());
      userLibraryIssueInfo.setActiveFormat(ContentType2.Audio);
      // Series name and code are cleared and PDF, EPUB and Greelane support switched off, so the
      // entry offers no series link and no other reading format.
      userLibraryIssueInfo.setBookSeriesName(null);
      userLibraryIssueInfo.setBookSeriesCode(null);
      userLibraryIssueInfo.setSupportPdf(false);
      userLibraryIssueInfo.setSupportEpub(false);
      userLibraryIssueInfo.setSupportGreelane(false);
      userLibraryIssueInfo.setPublisherId(getPublisherId());
      userLibraryIssueInfo.setPublisherName(getPublisher());
      // magazine -> 0, book and unmatched types -> 1
      int magazineIssueType = 0;
      // Type checks run on the new object after every setter above. Book is tested first and wins
      // over any other type; a non-book magazine keeps the starting 0.
      if(! userLibraryIssueInfo.isBookType()){
        if(!userLibraryIssueInfo.isMagazineType()){
          // Remaining types are tried in a fixed order, newspaper 2, audio 3, disney 5, skilllane
          // 8, and the first match wins. For example, a non-book, non-magazine item that is not a
          // newspaper but passes isAudioType gets 3.
          if(userLibraryIssueInfo.isNewsPaperType()){
            magazineIssueType = 2;
          } else if(userLibraryIssueInfo.isAudioType()){
            magazineIssueType = 3;
          } else if(userLibraryIssueInfo.isDisney()){
            magazineIssueType = 5;
          } else if(userLibraryIssueInfo.isSkilllane()){
            magazineIssueType = 8;
          } else {
            // Anything matching no check falls back to 1, the same value as a book.
            magazineIssueType = 1;
          }
        }
      } else {
        magazineIssueType = 1;
      }
      userLibraryIssueInfo.setMagazineIssueType(magazineIssueType);
      return userLibraryIssueInfo;
    }

    public int getContentRevision() {
      return contentRevision;
    }

    /**
     * Changes only this detail; a library entry already built keeps the revision value it copied.
     */
    public void setContentRevision(int contentRevision) {
      this.contentRevision = contentRevision;
    }
  }
}
