/*
 * Holds one catalog item's shop metadata, filled by Gson from the JSON keys named in the
 * annotations, and adapts it to the reader's magazine-issue interfaces. The format answer comes
 * from the first supported media format code, and the content type comes from the integer kind
 * field. parseToJson goes through a MagazineIssueInfo that copies only a few fields. The price
 * helpers filter the Prices list by method string and test flag. Five of them reuse one result
 * list, so each call clears and refills it, and a list returned earlier changes on the next call.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.format.ContentType2;
import melnevex.lib.data.MagazineIssueInfo;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.utils.DateUtils;

import org.json.JSONObject;

public class BookInfo extends MagazineIssueInfoReaderCore implements Serializable, MagazineIssue {

    /**
     * Fixed so that instances written with Java serialization can still be read back; changing it
     * makes those stored objects unreadable.
     */
    private static final long serialVersionUID = -5774850115892091064L;

    @SerializedName("Country")
    private String _country;

    @SerializedName("Code")
    private String _code;

    @SerializedName("Volume")
    private String _volume;

    @SerializedName("Number")
    private String _number;

    @SerializedName("Author")
    private String _author;

    @SerializedName("PublisherLink")
    private String _publisherlink;

    @SerializedName("CoverUrl")
    private String _coverurl;

    @SerializedName("IssueName")
    private String _issuename;

    @SerializedName("MagazineName")
    private String _magazinename;

    @SerializedName("AuthorImage")
    private String _authorimage;

    @SerializedName("PrimaryCategoryImage")
    private String _primarycategoryimage;

    @SerializedName("PublisherImage")
    private String _publisherimage;

    @SerializedName("SecondaryCategoryImage")
    private String _secondarycategoryimage;

    @SerializedName("Revision")
    private int _revision;

    @SerializedName("BestSellerPrimaryCateRank")
    private int _bestsellerprimarycaterank;

    @SerializedName("BestSellerRank")
    private int _bestsellerrank;

    @SerializedName("BestSellerSecondaryCateRank")
    private int _bestsellersecondarycaterank;

    @SerializedName("PageCount")
    private int _pagecount;

    @SerializedName("ISBN")
    private String _isbn;

    @SerializedName("PrimaryCategoryName")
    private String _primarycategoryname;

    @SerializedName("AuthorLink")
    private String _authorlink;

    @SerializedName("Category")
    private String _category;

    @SerializedName("SecondaryCategoryName")
    private String _secondarycategoryname;

    @SerializedName("SecondaryCategoryLink")
    private String _secondarycategorylink;

    @SerializedName("Language")
    private String _language;

    @SerializedName("ParentCode")
    private String _parentcode;

    @SerializedName("PrimaryCategoryLink")
    private String _primarycategorylink;

    @SerializedName("Publisher")
    private String _publisher;

    @SerializedName("Summary")
    private String _summary;

    @SerializedName("Hash")
    private String _hash;

    @SerializedName("FileSize")
    private double _filesize;

    /**
     * The next four fields have no JSON key annotation. Each one holds the last value found by its
     * getViewPrice* method, so it keeps its old value when a later lookup finds no match.
     */
    private double _viewprice;

    private double _viewpriceFree;

    private String _viewpriceFreetxt;

    private String _viewpricetxt;

    @SerializedName("Type")
    private String _type;

    /**
     * The JSON key MelnevexSaleDate fills this field; getMelnevexSaleDate returns it.
     */
    @SerializedName("MelnevexSaleDate")
    private String _ookbeesaledate;

    @SerializedName("Platform")
    private int _platform;

    @SerializedName("HeadCode")
    private String _headcode;

    @SerializedName("SupportInteractiveImage")
    private int _supportinteractiveimage;

    @SerializedName("SupportInteractiveAudio")
    private int _supportinteractiveaudio;

    @SerializedName("SupportInteractiveVideo")
    private int _supportinteractivevideo;

    /**
     * Stored as an int, but getInteractiveSize widens it to double.
     */
    @SerializedName("InteractiveSize")
    private int _interactivesize;

    @SerializedName("BookStatus")
    private int _bookstatus;

    @SerializedName("PrintListPrice")
    private float _printlistprice;

    @SerializedName("PrintLength")
    private String _printlength;

    @SerializedName("PrintListPriceCurrency")
    private String _printlistpricecurrency;

    @SerializedName("PricesExpire")
    private String _pricesexpire;

    @SerializedName("IssueDate")
    private String _issuedate;

    @SerializedName("HasSingleCoverPage")
    private boolean _hassinglecoverpage;

    @SerializedName("IsPurchased")
    private boolean _ispurchased;

    @SerializedName("IsGetSample")
    private boolean _isgetsample;

    @SerializedName("IsFetchedFromCache")
    private boolean _isfetchedfromcache;

    /**
     * Starts empty so the price loops can run when JSON omits Prices. An explicit null from JSON
     * makes those loops throw, the catch blocks swallow it, and the callers get an empty or stale
     * result.
     */
    @SerializedName("Prices")
    private List<PriceInfo> _prices = new ArrayList<PriceInfo>();

    /**
     * Only element 0 is read by isEpubFormat: the code 3 means Epub, and anything else falls back
     * to PDF.
     */
    @SerializedName("SupportedMediaFormats")
    private List<Integer> _supportedmediaformats = new ArrayList<Integer>();

    /**
     * Result buffer owned by getSubListPricesByMethod and returned directly, so callers share one
     * instance across calls.
     */
    private List<PriceInfo> viewpricetxtlist = new ArrayList<PriceInfo>();

    /**
     * Result buffer shared by the four getSubListPricesFor* methods and
     * getSubListPricesAllMethodForUserTest. Whichever of them runs last decides what every
     * returned reference holds.
     */
    private List<PriceInfo> usertestpricelist = new ArrayList<PriceInfo>();

    /**
     * View-state flags with no JSON key, set by callers through their setters.
     */
    private boolean isViewFromDetailPage = false;

    private boolean isFromActionPoint = false;

    @SerializedName("IsMatureContent")
    private boolean isMatureContent = false;
    @SerializedName("IsMarker")
    private boolean IsMarker;

    @SerializedName("IsDisney")
    private boolean isDisney;
    /**
     * Has no JSON key annotation, so setMagazineType is the shown way it gets a value other than
     * 0. It drives getKind, getContentType and getDisplayTitleReader.
     */
    private int _magazineType;

    /**
     * A value of 1 makes isInvert true; any other value reads normally.
     */
    @SerializedName("ReadDirection")
    private  int mReadDirection;
    @SerializedName("IsNewspaper")
    private  boolean IsNewspaper;

    public BookInfo() {
    }

    @Override
    public ContentType2 getActiveFormat() {
        // isPDFFormat is true exactly when the other two checks are false, so this returns PDF
        // unless the first media format is 3. In that case it returns Epub.
        if (this.isPDFFormat()) {
            return ContentType2.PDF;
        } else if (this.isEpubFormat()) {
            return ContentType2.Epub;
        } else if (this.isGreelaneFormat()) {
            return ContentType2.GREELANE;
        } else {
            return ContentType2.NONE;
        }
    }

    @Override
    public boolean isPDFFormat() {
        // PDF is the fallback. An empty formats list, or a first code other than 3, counts as PDF.
        return !this.isEpubFormat() && !this.isGreelaneFormat();
    }

    @Override
    public boolean isEpubFormat() {
        if (this._supportedmediaformats.isEmpty()) {
            return false;
        } else {
            // The size check repeats the isEmpty test above. Examples: [3, 1] gives true, while
            // [1, 3] gives false, because only index 0 is compared.
            return this._supportedmediaformats.size() > 0 && this._supportedmediaformats.get(0).byteValue() == 3;
        }
    }

    @Override
    public boolean isGreelaneFormat() {
        return false;
    }

    @Override
    public boolean isDisney() {
        return isDisney;
    }

    @Override
    public int getPermissionLevel() {
        return 1;
    }

    @Override
    public boolean isSample() {
        return false;
    }

    @Override
    public boolean isInvert() {
        return this.mReadDirection == 1;
    }

    @Override
    public boolean isBeBuffet() {
        return false;
    }

    @Override
    public ContentType getContentType() {
        // Maps kind codes 0, 1, 2, 3 and 8 to magazine, book, newspaper, audio and SKILLLANE. Any
        // other code, for example 5, is treated as BOOK.
        if (getMagazineIssueType() == 0) {
            return ContentType.MAGAZINE;
        } else if (this.getMagazineIssueType() == 1) {
            return ContentType.BOOK;
        } else if (this.getMagazineIssueType() == 2) {
            return ContentType.NEWSPAPER;
        } else if (this.getMagazineIssueType() == 3) {
            return ContentType.AUDIO;
        } else if (this.getMagazineIssueType() == 8) {
            return ContentType.SKILLLANE;
        }
        return ContentType.BOOK;
    }

    @Override
    public int getKind() {
        // getKind, getMagazineIssueType and getMagazineType all return the same field.
        return _magazineType;
    }

    @Override
    public int getMagazineIssueType() {
        return _magazineType;
    }

    @Override
    public String getCoverUrl() {
        return _coverurl;
    }

    @Override
    public String getTitle() {
        // Goes through getMagazineName, so a missing name yields "" rather than null.
        return getMagazineName();
    }

    @Override
    public String getDisplayTitleReader() {
        // Kind 1 shows the raw name only, so it can return null. Other kinds join the name and
        // issue with " | ": "Weekly" and "Issue 12" give "Weekly | Issue 12", and a null part
        // shows up as the text "null".
        if (getKind() == 1) return _magazinename; // Book
        return _magazinename + " | " + _issuename;
    }

    @Override
    public String getName() {
        // Returns the raw field and may be null, unlike getIssueName, which maps null to "".
        return _issuename;
    }

    public String getParentCode() {
        return _parentcode == null ? "" : _parentcode;
    }

    @Override
    public String getMagazineCode() {
        // Raw head code that may be null; getHeadCode is the null-safe variant.
        return _headcode;
    }

    @Override
    public String getMagazineName() {
        return _magazinename == null ? "" : _magazinename;
    }

    @Override
    public String getIssueCode() {
        return _code;
    }

    public String getHeadCode() {
        return _headcode == null ? "" : _headcode;
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        // Both date getters parse the same IssueDate string again on each call, so the added date
        // and the publish date are always equal.
        return DateUtils.parseDate(_issuedate);
    }

    @Override
    public Date getIssuePublishDate() {
        return DateUtils.parseDate(_issuedate);
    }

    @Override
    public JSONObject parseToJson() {
        // Only the name, issue code, author, type, read direction and cover URL copied below reach
        // the JSON. Other shop fields such as prices and categories are left out.
        return this.parseToOlderMagazineIssueInfo().parseToJson();
    }

    public MagazineIssueInfo parseToOlderMagazineIssueInfo() {
        // Copies raw fields rather than the null-safe getters, so null values pass through
        // unchanged.
        MagazineIssueInfo magInfo = new MagazineIssueInfo();
        magInfo.setMagazineName(_magazinename);
        magInfo.setMagazineIssueCode(_code);
        magInfo.setAuthor(_author);
        magInfo.setMagazineType(_magazineType);
        magInfo.setReadDirection(mReadDirection);
        magInfo.setCoverUrl(_coverurl);
        return magInfo;
    }

    public String getCode() {
        return _code == null ? "" : _code;
    }

    public String getVolume() {
        return _volume;
    }

    public String getNumber() {
        return _number;
    }

    @Override
    public String getAuthor() {
        return _author == null ? "" : _author;
    }

    public String getAuthorLink() {
        return _authorlink == null ? "" : _authorlink;
    }

    public void setCode(String mCode) {
        _code = mCode;
    }

    public void setCoverUrl(String mCoverUrl) {
        _coverurl = mCoverUrl;
    }

    public void setIssueName(String mIssueName) {
        _issuename = mIssueName;
    }

    public void setMagazineName(String mMagazineName) {
        _magazinename = mMagazineName;
    }

    public void setAuthor(String mAuthor) {
        _author = mAuthor;
    }

    public String getSummary() {
        return _summary;
    }

    public String getAuthorimage() {
        return _authorimage;
    }

    public String getPrimarycategoryimage() {
        return _primarycategoryimage;
    }

    public String getPublisherimage() {
        return _publisherimage;
    }

    public String getSecondarycategoryimage() {
        return _secondarycategoryimage;
    }

    public int getRevision() {
        return _revision;
    }

    public int getBestSellerPrimaryCateRank() {
        return _bestsellerprimarycaterank;
    }

    public int getBestSellerRank() {
        return _bestsellerrank;
    }

    public int getBestSellerSecondaryCateRank() {
        return _bestsellersecondarycaterank;
    }

    public int getPageCount() {
        return _pagecount;
    }

    public String getISBN() {
        return _isbn;
    }

    public String getPrimaryCategoryName() {
        return _primarycategoryname == null ? "" : _primarycategoryname;
    }

    public String getCategory() {
        return _category;
    }

    public String getSecondaryCategoryName() {
        return _secondarycategoryname == null ? "" : _secondarycategoryname;
    }

    public String getLanguage() {
        return _language;
    }

    public String getPublisherLink() {
        return _publisherlink == null ? "" : _publisherlink;
    }

    public String getPublisher() {
        return _publisher == null ? "" : _publisher;
    }

    public double getFileSize() {
        return _filesize;
    }

    public String getHash() {
        return _hash;
    }

    public String getType() {
        return _type == null ? "" : _type;
    }

    public String getCountry() {
        return _country;
    }

    public void setType(String mType) {
        _type = mType;
    }

    public String getIssueDate() {
        return _issuedate;
    }

    public String getIssueName() {
        return _issuename == null ? "" : _issuename;
    }

    public String getPricesExpire() {
        return _pricesexpire;
    }

    public int getPlatform() {
        return _platform;
    }

    public String getSecondaryCategoryLink() {
        return _secondarycategorylink == null ? "" : _secondarycategorylink;

    }

    public String getPrimaryCategoryLink() {

        return _primarycategorylink == null ? "" : _primarycategorylink;
    }

    public int getSupportInteractiveAudio() {
        return _supportinteractiveaudio;
    }

    public int getSupportInteractiveImage() {
        return _supportinteractiveimage;
    }

    public int getSupportInteractiveVideo() {
        return _supportinteractivevideo;
    }

    public double getInteractiveSize() {
        return _interactivesize;
    }

    public int getBookStatus() {
        return _bookstatus;
    }

    public float getPrintListPrice() {
        return _printlistprice;
    }

    public String getPrintListPriceCurrency() {
        return _printlistpricecurrency;
    }

    public String getPrintLength() {
        return _printlength;
    }

    public boolean getHasSingleCoverPage() {
        return _hassinglecoverpage;
    }

    public boolean getIsPurchased() {
        return _ispurchased;
    }

    public boolean getIsGetSample() {
        return _isgetsample;
    }

    public boolean getIsFetchedFromCache() {
        return _isfetchedfromcache;
    }

    public String getMelnevexSaleDate() {
        return _ookbeesaledate;
    }

    /**
     * Returns the live internal list, so changes made by the caller alter this object's format
     * answers.
     */
    public List<Integer> getSublistSupportedMediaInfo() {
        return this._supportedmediaformats;
    }

    /**
     * Returns the live Prices list itself, not a filtered copy.
     */
    public List<PriceInfo> getSubListPrices() {
        return this._prices;
    }

    public int getMagazineType() {
        return _magazineType;
    }

    public List<PriceInfo> getSubListPricesAllMethodForUserTest() {
        // Copies every price, test entries included, after clearing the shared buffer.
        usertestpricelist.clear();
        try {
            for (int i = 0; i < this._prices.size(); i++) {
                {
                    usertestpricelist.add(this._prices.get(i));
                }
            }
        } catch (Exception io) {
        }
        return usertestpricelist;
    }

    public List<PriceInfo> getSubListPricesForNonUsertestAllMethod() {
        usertestpricelist.clear();
        try {

            for (int i = 0; i < this._prices.size(); i++) {
                // Skips entries flagged as test prices.
                if (!this._prices.get(i).getIsTest()) {
                    usertestpricelist.add(this._prices.get(i));
                }
            }
        } catch (Exception io) {
        }
        return usertestpricelist;
    }

    public List<PriceInfo> getSubListPricesForNonUsertest() {
        usertestpricelist.clear();
        try {
            for (int i = 0; i < this._prices.size(); i++) {
                if (!this._prices.get(i).getIsTest()) {
                    // Keeps only AIS and WEB_TH entries. An entry with a null method throws here,
                    // and the catch then returns whatever was collected before that entry.
                    if (this._prices.get(i).getMethod().equals("AIS") || this._prices.get(i).getMethod().equals("WEB_TH")) {
                        usertestpricelist.add(this._prices.get(i));
                    }
                }
            }
        } catch (Exception io) {
        }
        return usertestpricelist;
    }

    public List<PriceInfo> getSubListPricesForNonUsertest_AIS_WEBTH_Method() {
        usertestpricelist.clear();
        try {
            for (int i = 0; i < this._prices.size(); i++) {
                if (!this._prices.get(i).getIsTest()) {
                    // The same filter as getSubListPricesForNonUsertest, with FREE entries also
                    // kept.
                    if (this._prices.get(i).getMethod().equals("AIS") || this._prices.get(i).getMethod().equals("WEB_TH") || this._prices.get(i).getMethod().equals("FREE")) {
                        usertestpricelist.add(this._prices.get(i));
                    }
                }
            }
        } catch (Exception io) {
        }
        return usertestpricelist;
    }

    public List<PriceInfo> getSubListPricesForNonUsertestByMethod(String Method) {
        usertestpricelist.clear();
        try {

            for (int i = 0; i < this._prices.size(); i++) {
                if (!this._prices.get(i).getIsTest()) {
                    // Each non-test entry is added at most once, even when Method is "FREE". A
                    // null Method matches nothing, so only FREE entries remain.
                    if (this._prices.get(i).getMethod().equals(Method) || this._prices.get(i).getMethod().equals("FREE")) {
                        usertestpricelist.add(this._prices.get(i));
                    }
                }
            }
        } catch (Exception io) {
        }
        return usertestpricelist;
    }

    public List<PriceInfo> getSubListPricesByMethod(String Method) {
        // Uses its own buffer, so the shared-buffer methods do not overwrite this result; the next
        // call to this method does. Test entries are not filtered out here.
        if (viewpricetxtlist.size() != 0) {
            viewpricetxtlist.clear();
        }
        try {
            for (int i = 0; i < this._prices.size(); i++) {
                if (this._prices.get(i).getMethod().equals(Method)) {
                    viewpricetxtlist.add(this._prices.get(i));
                }
            }
        } catch (Exception io) {
        }
        return viewpricetxtlist;
    }

    public String getViewPriceText_FREE() {
        try {
            // Takes the first FREE entry's text. If none exists, the previously cached text is
            // returned, which is null until a match has been found.
            for (PriceInfo diction : this._prices) {
                if (diction.getMethod().equals("FREE")) {
                    _viewpriceFreetxt = diction.getPriceText();
                    break;
                }

            }
        } catch (Exception io) {
        }
        return _viewpriceFreetxt;
    }

    public String getViewPriceText_WEB_TH() {
        try {
            for (PriceInfo diction : this._prices) {
                if (diction.getMethod().equals("WEB_TH")) {
                    // Same lookup as the FREE text, for the first WEB_TH entry.
                    _viewpricetxt = diction.getPriceText();
                    break;
                }

            }
        } catch (Exception io) {
        }
        return _viewpricetxt;
    }

    public double getViewPrice_FREE() {
        try {
            for (PriceInfo diction : this._prices) {
                if (diction.getMethod().equals("FREE")) {
                    // First FREE price. With no match this returns the earlier cached value, or
                    // 0.0 if none was ever found.
                    _viewpriceFree = diction.getPrice();
                    break;
                }

            }
        } catch (Exception io) {
        }
        return _viewpriceFree;
    }

    public double getViewPrice_WEB_TH() {
        try {
            for (PriceInfo diction : this._prices) {
                if (diction.getMethod().equals("WEB_TH")) {
                    // First WEB_TH match wins: prices [WEB_TH 99.0, WEB_TH 59.0] give 99.0, and
                    // the value stays cached for later calls that find nothing.
                    _viewprice = diction.getPrice();
                    break;
                }

            }
        } catch (Exception io) {
        }
        return _viewprice;
    }

    public void setIsViewFromDetailPage(boolean isViewFromDetailPage) {
        this.isViewFromDetailPage = isViewFromDetailPage;
    }

    @Override
    public boolean isViewFromDetailPage() {
        return isViewFromDetailPage;
    }

    @Override
    public boolean isFromActionPoint() {
        return isFromActionPoint;
    }

    @Override
    public void setIsFromActionPoint(boolean isFromActionPoint) {
        this.isFromActionPoint = isFromActionPoint;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }


    public void setMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    public boolean isMarker() {
        return this.IsMarker;
    }

    public void setMagazineType(int magazineType) {
        this._magazineType = magazineType;
    }

    public int getReadDirection() {
        return mReadDirection;
    }

    public void setmReadDirection(int mReadDirection) {
        this.mReadDirection = mReadDirection;
    }

    public boolean isNewspaper() {
        return IsNewspaper;
    }
}
