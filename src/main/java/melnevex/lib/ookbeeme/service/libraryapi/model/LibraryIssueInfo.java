/*
 * Models one library item as a row of the LibraryIssueInfo table through ORMLite and as a JSON
 * object through Gson or org.json, and presents it through the MagazineIssue interface. Data comes
 * in through Gson, the JSONObject constructor or the setters. Getters then derive the content
 * type, titles and issue code from the numeric kind, and turn the stored date strings into Date
 * fields when asked. Format support is held twice: in the nested contentFormats read from JSON,
 * and in flat persisted flags that setupFormat fills from it. toUsageStorageItem scans the
 * per-format download folders of the current user to report disk usage, and toMagazineInfo and
 * toUserLibraryInfo copy fields into other models.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.content.Context;
import android.text.format.Formatter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.common.helper.FileManager;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.account.AccountManager;
import melnevex.lib.data.MagazineIssueInfo;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.utils.DateUtils;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.MeUsageItem;

import org.json.JSONObject;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "LibraryIssueInfo")
public class LibraryIssueInfo extends MagazineIssueInfoReaderCore implements Serializable, MagazineIssue {

  private static final long serialVersionUID = -8856180788456454175L;

  public static final String KEY_KIND = "kind";
  public static final String KEY_PERMISSIONLEVEL = "permissionLevel";
  /**
   * Same literal that downloadQueueTimeStamp starts with.
   */
  public static final String dummyTimeStamp = "2010-03-01T00:00:00Z";

  // JSON Key
  private final static String KEY_CODE = "code";
  private final static String KEY_TITLE = "title";
  private final static String KEY_SMALLTITLE = "smallTitle";
  private final static String KEY_MAGAZINECODE = "magazineCode";
  private final static String KEY_MAGAZINENAME = "magazineName";
  /**
   * The JSONObject constructor and parseToJSONObject use the "coverImageUri" key for the cover,
   * while Gson fills coverImageUrl from the "coverImageUrl" key on the field itself.
   */
  private final static String KEY_COVERIMAGEURI = "coverImageUri";
  private final static String KEY_MATURE_CONTENT = "isMatureContent";
  private final static String KEY_IS_RTL = "isRtl";
  private final static String KEY_AUTHOR = "author";
  private final static String KEY_IS_DISNEY = "isDisney";

  private final static String KEY_CONTENTFORMAT = "contentFormats";

  /**
   * Download queue state: a text timestamp, a progress value and an int status code that
   * getDownloadQueueStatus maps back to the enum.
   */
  @DatabaseField
  private String downloadQueueTimeStamp = "2010-03-01T00:00:00Z";
  @DatabaseField
  private int downloadQueueProgress = 0;
  @DatabaseField
  private int downloadQueueStatus = DownloadQueueStatus.None.getValue();
  @DatabaseField
  private String narrator = "";

  @SerializedName(KEY_CONTENTFORMAT)
  private ContentFormats contentFormats = new ContentFormats();

  /**
   * Flat, persisted format flags. Each isXFormat getter returns true when its flag is set and
   * otherwise asks contentFormats.
   */
  @DatabaseField
  @SerializedName("supportsPdf")
  private boolean supportPdf = false;

  @DatabaseField
  @SerializedName("supportsEpub")
  private boolean supportEpub = false;

  @DatabaseField
  @SerializedName("supportsGreelane")
  private boolean supportGreelane = false;

  @DatabaseField
  @SerializedName(KEY_IS_DISNEY)
  private boolean isDisney = false;

  @DatabaseField
  private boolean isShowInLibrary = true;

  /**
   * Stored as the ContentType2 int value; getActiveFormat converts it back with
   * ContentType2.fromValue.
   */
  @DatabaseField private int activeFormat = ContentType2.NONE.getValue();

  /**
   * ************************************************************************************************************************************************
   * <p>
   * MeItem user library info
   */
  @DatabaseField(id = true)
  @SerializedName(KEY_CODE)
  private String code;

  @DatabaseField
  @SerializedName(KEY_TITLE)
  private String title;

  @DatabaseField
  @SerializedName(KEY_SMALLTITLE)
  private String smallTitle;

  /**
   * Numeric item type that drives getContentType and the title, name, magazine-code and issue-code
   * getters.
   */
  @DatabaseField
  @SerializedName(KEY_KIND)
  private int kind;

  @DatabaseField
  @SerializedName(KEY_MAGAZINECODE)
  private String magazineCode;

  @DatabaseField
  @SerializedName(KEY_MAGAZINENAME)
  private String magazineName;

  @DatabaseField
  @SerializedName(KEY_PERMISSIONLEVEL)
  private int permissionLevel;

  @DatabaseField
  @SerializedName("coverImageUrl")
  private String coverImageUrl;

  // Date Info
  @DatabaseField
  @SerializedName("addedDate")
  private String _txtAddDate;
  @DatabaseField
  @SerializedName("lastOpen")
  private String _txtLastOpen;
  @DatabaseField
  @SerializedName("issueDate")
  private String _txtIssueDate;
  /**
   * Date forms of the three text dates, also persisted. getIssueDate caches into _dateIssueDate,
   * while getAddDate and getLastOpen overwrite their field on each call.
   */
  @DatabaseField
  private Date _dateIssueDate;
  @DatabaseField
  private Date _dateAddDate;
  @DatabaseField
  private Date _dateLastOpen;

  /**
   * Built lazily by getMagazineIssueInfo from the fields as they are at the first call; later
   * field changes do not reach it.
   */
  private MagazineIssueInfo _magazineIssueInfo;
  /**
   * Used only for _txtLastOpen, which unlike the other text dates is not parsed as ISO.
   */
  private final SimpleDateFormat _format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

  @DatabaseField
  @SerializedName(value = KEY_MATURE_CONTENT)
  private boolean isMatureContent;

  @DatabaseField
  @SerializedName(value = KEY_IS_RTL)
  private boolean isRtl;

  @DatabaseField
  @SerializedName("audioId")
  private int audioId;

  @DatabaseField
  @SerializedName(KEY_AUTHOR)
  private String author;

  private boolean isFromActionPoint;
  private boolean isViewFromDetailPage;
  private boolean mIsSample;

  public LibraryIssueInfo() {
    super();
  }

  /**
   * optString, optInt and optBoolean return "", 0 or false for missing keys, so absent fields
   * become empty values rather than null. Dates, audioId, narrator and the format flags are not
   * read here.
   */
  public LibraryIssueInfo(final JSONObject oJsonObject) {

    try {

      code = oJsonObject.optString(KEY_CODE);
      title = oJsonObject.optString(KEY_TITLE);
      smallTitle = oJsonObject.optString(KEY_SMALLTITLE);
      kind = oJsonObject.optInt(KEY_KIND);
      magazineCode = oJsonObject.optString(KEY_MAGAZINECODE);
      magazineName = oJsonObject.optString(KEY_MAGAZINENAME);
      permissionLevel = oJsonObject.optInt(KEY_PERMISSIONLEVEL);
      coverImageUrl = oJsonObject.optString(KEY_COVERIMAGEURI);

      isMatureContent = oJsonObject.optBoolean(KEY_MATURE_CONTENT);
      isRtl = oJsonObject.optBoolean(KEY_IS_RTL);
      author = oJsonObject.optString(KEY_AUTHOR);

      isDisney = oJsonObject.optBoolean(KEY_IS_DISNEY);

    } catch (Exception e) {

    }
  }

  @Override
  public ContentType2 getActiveFormat() {
    return ContentType2.fromValue(activeFormat);
  }

  /**
   * Reparses _txtAddDate on every call and overwrites _dateAddDate. With no text it returns the
   * current time instead.
   */
  public Date getAddDate() {
    if (_txtAddDate != null) {
      _dateAddDate = DateUtils.parseIsoDate(_txtAddDate);
    } else {
      _dateAddDate = new Date();
    }

    return _dateAddDate;
  }

  public String getAddDateText() {
    return _txtAddDate;
  }

  public int getAudioId() {
    return audioId;
  }

  @Override
  public String getAuthor() {
    return author;
  }

  public String getCode() {
    return code;
  }

  /**
   * isDisney takes priority over kind. After that, kind 0 gives MAGAZINE, 1 BOOK, 2 NEWSPAPER and
   * 3 AUDIO, and any other value, such as 7, falls back to MAGAZINE.
   */
  @Override
  public ContentType getContentType() {

    if (isDisney()) {
      return ContentType.DISNEYBOOK;
    }

    if (kind == 0) {
      return ContentType.MAGAZINE;
    } else if (kind == 1) {
      return ContentType.BOOK;
    } else if (kind == 2) {
      return ContentType.NEWSPAPER;
    } else if (kind == 3) {
      return ContentType.AUDIO;
    } else {
      return ContentType.MAGAZINE;
    }
  }

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  @Override
  public String getCoverUrl() {
    return coverImageUrl;
  }

  /**
   * Books (kind 1) show only the title. Other kinds join title and smallTitle, so "Weekly" and
   * "Issue 5" give "Weekly | Issue 5".
   */
  @Override
  public String getDisplayTitleReader() {

    if (this.getKind() == 1) {

      return this.title;

    } else {

      return this.title + " | " + smallTitle;
    }
  }

  public int getDownloadQueueProgress() {
    return downloadQueueProgress;
  }

  /**
   * Only Queue and Pause are recognised; any other stored code reads as None.
   */
  public DownloadQueueStatus getDownloadQueueStatus() {
    if (downloadQueueStatus == DownloadQueueStatus.Queue.getValue()) {
      return DownloadQueueStatus.Queue;
    } else if (downloadQueueStatus == DownloadQueueStatus.Pause.getValue()) {
      return DownloadQueueStatus.Pause;
    }
    return DownloadQueueStatus.None;
  }

  public String getDownloadQueueTimeStamp() {
    return downloadQueueTimeStamp;
  }

  /**
   * Parses _txtAddDate on every call without touching _dateAddDate.
   */
  @Override
  public Date getIssueAddedToLibraryDate() {
    return DateUtils.parseIsoDate(_txtAddDate);
  }

  /**
   * Audio items are keyed by audioId instead of code, so audioId 42 gives "42". Other kinds return
   * code, with null turned into "". This value also keys the RTL preference and the download
   * folders.
   */
  @Override
  public String getIssueCode() {
    if (ContentType.AUDIO.getIntValue() == this.kind) {
      return "" + audioId;
    } else {
      return code == null ? "" : code;
    }
  }

  /**
   * Parses once and caches the result. Once _dateIssueDate is set, whether here or loaded from the
   * table, later changes to _txtIssueDate are not seen. Missing text caches the current time.
   */
  public Date getIssueDate() {
    if (_dateIssueDate == null) {
      if (_txtIssueDate != null) {
        _dateIssueDate = DateUtils.parseIsoDate(_txtIssueDate);
      } else {
        _dateIssueDate = new Date();
      }
    }

    return _dateIssueDate;
  }

  public String getIssueDateText() {
    return _txtIssueDate;
  }

  public String getIssueDateWithoutParseISO() {
    return _txtIssueDate;
  }

  @Override
  public Date getIssuePublishDate() {
    return DateUtils.parseIsoDate(_txtIssueDate);
  }

  @Override
  public int getKind() {
    return kind;
  }

  /**
   * Parses _txtLastOpen with the dd/MM/yyyy HH:mm:ss pattern. On a parse failure, or when there is
   * no text, it returns whatever _dateLastOpen already holds, such as a value from setLastOpen; a
   * successful parse replaces that value.
   */
  public Date getLastOpen() {
    if (_txtLastOpen != null) {
      try {

        _dateLastOpen = _format.parse(_txtLastOpen);

      } catch (ParseException e) {

        e.printStackTrace();
      }

      return _dateLastOpen;

    } else {

      return _dateLastOpen;
    }
  }

  /**
   * For kind 1 the author takes the place of the magazine code.
   */
  @Override
  public String getMagazineCode() {
    if (getMagazineIssueType() == 1) {
      return this.author;
    }

    return magazineCode;
  }

  public MagazineIssueInfo getMagazineIssueInfo() {
    if (_magazineIssueInfo == null) {

      _magazineIssueInfo = new MagazineIssueInfo(this.code);
      _magazineIssueInfo.setMagazineName(magazineName);
      _magazineIssueInfo.setHeadCode(magazineCode);
      _magazineIssueInfo.setIssueName(smallTitle);
      _magazineIssueInfo.setCoverUrl(coverImageUrl);
    }

    return _magazineIssueInfo;
  }

  @Override
  public int getMagazineIssueType() {
    return this.kind;
  }

  @Override
  public String getMagazineName() {
    return magazineName;
  }

  /**
   * Kind 1 returns title; every other kind returns smallTitle.
   */
  @Override
  public String getName() {
    if (this.getKind() == 1) {

      return this.title;

    } else {
      return this.smallTitle;
    }
  }

  public String getNarrator() {
    return narrator;
  }

  /**
   * Returns the same value as getPermissionLevel.
   */
  public int getPermisionLevel() {
    return permissionLevel;
  }

  @Override
  public int getPermissionLevel() {
    return permissionLevel;
  }

  public String getTextLastOpen() {
    return _txtLastOpen;
  }

  @Override
  public String getTitle() {
    return this.title;
  }

  @Override
  public boolean isBeBuffet() {
    return false;
  }

  @Override
  public boolean isDisney() {
    return isDisney;
  }

  @Override
  public boolean isEpubFormat() {
    if (supportEpub) {
      return supportEpub;
    }

    return contentFormats.isSupportEpub();
  }

  @Override
  public boolean isFromActionPoint() {
    return isFromActionPoint;
  }

  @Override
  public boolean isGreelaneFormat() {
    if (supportGreelane) {
      return supportGreelane;
    }
    return contentFormats.isSupportGreelane();
  }

  /**
   * isInvert and isRtl both ignore the isRtl field and read the per-issue preference keyed by
   * getIssueCode(), so audio items are looked up by their audioId string.
   */
  @Override
  public boolean isInvert() {
    return AppPreferences.getRtlBoolean(null, getIssueCode());
  }

  public boolean isMatureContent() {
    return isMatureContent;
  }

  @Override
  public boolean isPDFFormat() {
    if (supportPdf) {
      return supportPdf;
    }

    return contentFormats.isSupportPDF();
  }

  public boolean isRtl() {
    return AppPreferences.getRtlBoolean(null, getIssueCode());
  }

  @Override
  public boolean isSample() {
    return mIsSample;
  }

  public boolean isShowInLibrary() {
    return isShowInLibrary;
  }

  @Override
  public boolean isViewFromDetailPage() {
    return isViewFromDetailPage;
  }

  /**
   * Writes the same keys that the JSONObject constructor reads, so those fields round-trip;
   * org.json leaves out a key whose value is null.
   */
  public JSONObject parseToJSONObject() {

    JSONObject oJsonObject = new JSONObject();

    try {

      oJsonObject.put(KEY_CODE, this.code);
      oJsonObject.put(KEY_TITLE, this.title);
      oJsonObject.put(KEY_SMALLTITLE, this.smallTitle);
      oJsonObject.put(KEY_KIND, this.kind);

      oJsonObject.put(KEY_MAGAZINECODE, this.magazineCode);
      oJsonObject.put(KEY_MAGAZINENAME, this.magazineName);
      oJsonObject.put(KEY_PERMISSIONLEVEL, this.permissionLevel);
      oJsonObject.put(KEY_COVERIMAGEURI, this.coverImageUrl);
      oJsonObject.put(KEY_MATURE_CONTENT, this.isMatureContent);
      // Writes the stored isRtl field, not the preference-backed isRtl() result.
      oJsonObject.put(KEY_IS_RTL, this.isRtl);
      oJsonObject.put(KEY_AUTHOR, this.author);

      oJsonObject.put(KEY_IS_DISNEY, this.isDisney());

    } catch (Exception e) {

    }

    return oJsonObject;
  }

  @Override
  public JSONObject parseToJson() {
    return this.parseToJSONObject();
  }

  /**
   * A null argument throws NullPointerException at getValue.
   */
  public void setActiveFormat(ContentType2 activeFormat) {
    this.activeFormat = activeFormat.getValue();
  }

  public void setAudioId(int audioId) {
    this.audioId = audioId;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * Stores "" for null, so getCoverUrl returns "" rather than null after this call.
   */
  public void setCoverImageURL(String url) {
    this.coverImageUrl = url == null ? "" : url;
  }

  public void setDownloadQueueProgress(int downloadQueueProgress) {
    this.downloadQueueProgress = downloadQueueProgress;
  }

  public void setDownloadQueueStatus(DownloadQueueStatus downloadQueueStatus) {
    this.downloadQueueStatus = downloadQueueStatus.getValue();
  }

  public void setDownloadQueueTimeStamp(String downloadQueueTimeStamp) {
    this.downloadQueueTimeStamp = downloadQueueTimeStamp;
  }

  public void setIsDisney(boolean isDisney) {
    this.isDisney = isDisney;
  }

  @Override
  public void setIsFromActionPoint(boolean isFromActionPoint) {
    this.isFromActionPoint = isFromActionPoint;
  }

  public void setIsSample(boolean mIsSample) {
    this.mIsSample = mIsSample;
  }

  public void setIsShowInLibrary(boolean isShowInLibrary) {
    this.isShowInLibrary = isShowInLibrary;
  }

  public void setIsViewFromDetailPage(boolean isViewFromDetailPage) {
    this.isViewFromDetailPage = isViewFromDetailPage;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  /**
   * Sets only the Date. The next getLastOpen reparses _txtLastOpen and replaces this value when
   * that text parses.
   */
  public void setLastOpen(Date oDate) {
    _dateLastOpen = oDate;
  }

  public void setMagazineCode(String magazineCode) {
    this.magazineCode = magazineCode;
  }

  public void setMagazineName(String magazineName) {
    this.magazineName = magazineName;
  }

  public void setMatureContent(boolean matureContent) {
    isMatureContent = matureContent;
  }

  public void setNarrator(String narrator) {
    this.narrator = narrator;
  }

  public void setPermissionLevel(int permissionLevel) {
    this.permissionLevel = permissionLevel;
  }

  public void setSmallTitle(String smallTitle) {
    this.smallTitle = smallTitle;
  }

  public void setSupportEpub(boolean supportsEpub) {
    this.supportEpub = supportsEpub;
  }

  public void setSupportGreelane(boolean supportsGreelane) {
    this.supportGreelane = supportsGreelane;
  }

  public void setSupportPdf(boolean supportsPdf) {
    this.supportPdf = supportsPdf;
  }

  public void setTextLastOpen(String oTextLastOpen) {
    _txtLastOpen = oTextLastOpen;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Copies the nested contentFormats flags into the persisted flat flags, overwriting any set
   * through the setters. Run it after Gson parsing and before saving, because the table and
   * toUsageStorageItem see only the flat flags. On a row loaded from the table it copies from a
   * fresh ContentFormats instead.
   */
  public void setupFormat() {
    this.supportPdf = contentFormats.isSupportPDF();
    this.supportEpub = contentFormats.isSupportEpub();
    this.supportGreelane = contentFormats.isSupportGreelane();
  }

  public String smallTitle() {
    return smallTitle;
  }

  /**
   * Converts the item to audio form: code becomes the audioId string, so 42 gives "42", and kind
   * becomes the AUDIO value. After this, getIssueCode and getCode return the same string.
   */
  public void toFormatAudioBook() {

    try {

      setCode(audioId + "");
      setKind(ContentType.AUDIO.getIntValue());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The code is read as the audio id. A null or non-numeric code, such as "ABC", leaves the id at
   * 0.
   */
  public MagazineInfo toMagazineInfo() {

    int id = 0;

    try {
      id = Integer.parseInt(getCode());
    } catch (Exception e) {
    }
    MagazineInfo item = new MagazineInfo();
    item.setAudioId(id);
    item.setTitle(this.getTitle());
    item.setSubtitle(this.getAuthor());
    item.setImageUrl(this.getCoverUrl());
    item.setNarrator(this.getNarrator());

    return item;
  }

  /**
   * The item type is always "Audio", and the issue date is passed as the raw text, not a parsed
   * Date.
   */
  public UserLibraryInfo toUserLibraryInfo() {

    UserLibraryInfo oUserLibraryInfo = new UserLibraryInfo();

    oUserLibraryInfo.setIssueCode(this.getCode());

    oUserLibraryInfo.setAuthor(this.getAuthor());
    oUserLibraryInfo.setNarrator(this.getNarrator());
    oUserLibraryInfo.setDisplayTitleReader(this.getTitle());
    oUserLibraryInfo.setCoverUrl(this.getCoverUrl());
    oUserLibraryInfo.setIssueDate(this.getIssueDateWithoutParseISO());
    oUserLibraryInfo.setItemType("Audio");
    oUserLibraryInfo.setCurrentContentSize(this.getCurrentContentPercent());
    oUserLibraryInfo.setPermissionLevel(permissionLevel);
    return oUserLibraryInfo;
  }

  /**
   * Uses a throwaway accumulator for callers that do not need the total size.
   */
  public List<MeUsageItem> toUsageStorageItem(final Context context) {
    return toUsageStorageItem(context, new long[] {0});
  }

  /**
   * Checks up to four download folders in this order: Epub, GREELANE, PDF and Audio. The first
   * three are checked only when their flat support flag is set, and Audio only when getContentType
   * is AUDIO. Each path is built from the format, getIssueCode and the current user id. An item is
   * returned only for a folder that lists at least one entry and has a positive size. Its bytes
   * are added to totalSize[0], so passing one array across several calls sums them.
   */
  public List<MeUsageItem> toUsageStorageItem(final Context context, final long[] totalSize) {

    final List<MeUsageItem> oLst = new ArrayList<>();

    if (supportEpub) {

      MeUsageItem oItem = new MeUsageItem(this, ContentType2.Epub);
      File file = PathUtils.getIssuePath(ContentType2.Epub, getIssueCode(), AccountManager.getInstance().getUserId());

      // listFiles returns null when the path is not a directory or cannot be read, and this branch
      // treats that as no data.
      File[] files = file.listFiles();

      if (files != null) {

        if (file.exists() && files.length > 0 && FileManager.getInstance().getFolderSize(file) > 0) {

          final long datasize = FileManager.getInstance().getFolderSize(file);
          totalSize[0] += datasize;

          final Date dateModifid = new Date(file.lastModified());

          // Whole megabytes by integer division, so 5,500,000 bytes gives 5.
          oItem.setDatasizeMB(datasize / (1024 * 1024));
          oItem.setTxtSize(Formatter.formatFileSize(context, datasize));
          oItem.setModifiedDate(dateModifid);

          oLst.add(oItem);

        } else {

          oItem.setTxtSize("-");
        }

      } else {
        oItem.setTxtSize("-");
      }
    }

    if (supportGreelane) {
      MeUsageItem oItem = new MeUsageItem(this, ContentType2.GREELANE);
      File file = PathUtils.getIssuePath(ContentType2.GREELANE, getIssueCode(), AccountManager.getInstance().getUserId());

      File[] files = file.listFiles();

      if (files != null) {

        if (file.exists() && files.length > 0 && FileManager.getInstance().getFolderSize(file) > 0) {

          final long datasize = FileManager.getInstance().getFolderSize(file);
          totalSize[0] += datasize;

          final Date dateModifid = new Date(file.lastModified());

          oItem.setDatasizeMB(datasize / (1024 * 1024));
          oItem.setTxtSize(Formatter.formatFileSize(context, datasize));
          oItem.setModifiedDate(dateModifid);

          oLst.add(oItem);

        } else {

          oItem.setTxtSize("-");
        }

      } else {
        oItem.setTxtSize("-");
      }
    }

    if (supportPdf) {
      MeUsageItem oItem = new MeUsageItem(this, ContentType2.PDF);
      File file = PathUtils.getIssuePath(ContentType2.PDF, getIssueCode(), AccountManager.getInstance().getUserId());

      File[] files = file.listFiles();

      if (files != null) {

        if (file.exists() && files.length > 0 && FileManager.getInstance().getFolderSize(file) > 0) {

          final long datasize = FileManager.getInstance().getFolderSize(file);
          totalSize[0] += datasize;

          final Date dateModifid = new Date(file.lastModified());

          oItem.setDatasizeMB(datasize / (1024 * 1024));
          oItem.setTxtSize(Formatter.formatFileSize(context, datasize));
          oItem.setModifiedDate(dateModifid);

          oLst.add(oItem);

        } else {

          oItem.setTxtSize("-");
        }

      } else {
        oItem.setTxtSize("-");
      }
    }

    // Audio is selected by content type rather than by a support flag.
    if (getContentType() == ContentType.AUDIO) {

      MeUsageItem oItem = new MeUsageItem(this, ContentType2.Audio);
      File file = PathUtils.getIssuePath(ContentType2.Audio, getIssueCode(), AccountManager.getInstance().getUserId());

      File[] files = file.listFiles();

      if (files != null) {

        if (file.exists() && files.length > 0 && FileManager.getInstance().getFolderSize(file) > 0) {

          final long datasize = FileManager.getInstance().getFolderSize(file);
          totalSize[0] += datasize;

          final Date dateModifid = new Date(file.lastModified());

          oItem.setDatasizeMB(datasize / (1024 * 1024));
          oItem.setTxtSize(Formatter.formatFileSize(context, datasize));
          oItem.setModifiedDate(dateModifid);

          oLst.add(oItem);

        } else {

          oItem.setTxtSize("-");
        }

      } else {
        oItem.setTxtSize("-");
      }
    }

    return oLst;
  }
}
