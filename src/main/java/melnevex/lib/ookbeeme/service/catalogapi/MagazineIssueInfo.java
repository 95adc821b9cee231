/*
 * Holds one magazine issue mapped by Gson from the catalog JSON, as the payload type of
 * MagazineIssueCore, and presents it to the viewer as a ViewerItem. Catalog values come straight
 * from the mapped fields. The ViewerItem download-progress, size and listener members are stubs
 * that return 0, false or null or do nothing, so an instance carries no download state. The active
 * format is picked from the three support flags, both issue dates are parsed from availableDate
 * through DateUtils, and getKind tells issues with and without a magazine code apart. String
 * fields start as empty strings, so keys absent from the JSON read as "" rather than null.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.library.ProgressDownloadCoverListener;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.utils.DateUtils;

import org.json.JSONObject;

public class MagazineIssueInfo implements ViewerItem {
	@SerializedName("audioId")
	private int audioId;
	@SerializedName("availableDate")
	private String availableDate;
	@SerializedName("digitalFormat")
	private String digitalFormat;
	@SerializedName("digitalInteractiveSizeByteCount")
	private int digitalInteractiveSizeByteCount;
	@SerializedName("digitalInteractiveSizeDisplayText")
	private String digitalInteractiveSizeDisplayText;
	@SerializedName("digitalPageCount")
	private int digitalPageCount;
	@SerializedName("digitalSizeByteCount")
	private int digitalSizeByteCount;
	@SerializedName("digitalSizeDisplayText")
	private String digitalSizeDisplayText;
	@SerializedName("paperPrintLength")
	private int paperPrintLength;
	@SerializedName("releaseDate")
	private String releaseDate;
	@SerializedName("supportsEpub")
	private boolean supportsEpub;
	@SerializedName("supportsPdf")
	private boolean supportsPdf;
	@SerializedName("supportsGreelane")
	private boolean supportsGreelane;
	/**
	 * Maps permissionLevel. No constructor sets it, so a missing key leaves 0, unlike the -1
	 * default in MagazineInfo.
	 */
	@SerializedName("permissionLevel")
	private int _permisisonLevel;
	/**
	 * These initializers run because Gson calls the implicit no-arg constructor, which is why
	 * missing keys keep the empty strings.
	 */
	@SerializedName("title")
	private String title = "";
	@SerializedName("issueName")
	private String issueName = "";
	@SerializedName("magazineName")
	private String magazineName = "";
	@SerializedName("magazineCode")
	private String magazineCode = "";
	@SerializedName("coverImageUrl")
	private String coverImageUrl = "";
	@SerializedName("code")
	private String code = "";
	@SerializedName("isDisney")
	private boolean isDisney;

	
	/**
	 * Checks the flags in the fixed order PDF, Epub, Greelane, so PDF wins when several are set;
	 * e.g. supportsPdf and supportsEpub both true gives ContentType2.PDF, and all three false
	 * gives NONE.
	 */
	@Override
	public ContentType2 getActiveFormat() {
		if(isPDFFormat()) {
			return ContentType2.PDF;
		} else if(isEpubFormat()) {
			return ContentType2.Epub;
		} else if(isGreelaneFormat()) {
			return ContentType2.GREELANE;
		} else {
			return ContentType2.NONE;
		}
	}

	/**
	 * Returns 0 even after setCurrentContentSize or similar calls, because those setters store
	 * nothing.
	 */
	@Override
	public int getCurrentContentPercent() {
		return 0;
	}

	@Override
	public int getCurrentCoverPercent() {
		return 0;
	}

	@Override
	public int getCurrentCoverSize() {
		return 0;
	}

	@Override
	public boolean isDownloadedContent() {
		return false;
	}

	@Override
	public boolean isDownloadedCover() {
		return false;
	}

	@Override
	public int getMaxCoverSize() {
		return 0;
	}

	/**
	 * The listener is not kept, so it never receives cover progress from this object.
	 */
	@Override
	public void setProgressDownloadCoverListener(
			ProgressDownloadCoverListener listener) {
		
	}

	@Override
	public void clearProgressDownloadListener() {
		
	}

	@Override
	public void removeProgressDownloadCoverListener(
			ProgressDownloadCoverListener listener) {
		
	}

	@Override
	public void setIsDownloadedContent(boolean isPause) {
		
	}

	@Override
	public void setIsDownloadedCover(boolean iscover) {
		
	}

	/**
	 * The added-to-library and publish dates both come from availableDate, and releaseDate is not
	 * consulted. The outcome for a null or empty string depends on DateUtils.parseDate.
	 */
	@Override
	public Date getIssueAddedToLibraryDate() {
		return DateUtils.parseDate(this.getAvalibleDate());
	}

	@Override
	public Date getIssuePublishDate() {
		return DateUtils.parseDate(this.getAvalibleDate());
	}

	@Override
	public JSONObject parseToJson() {
		return null;
	}

	@Override
	public boolean isBeBuffet() {
		return false;
	}

	@Override
	public void setCurrentContentSize(int Size) {
		
	}

	@Override
	public void setCurrentCoverSize(int Size) {
		
	}

	@Override
	public void setMaxContentSize(int Size) {
		
	}

	@Override
	public void setMaxCoverSize(int Size) {
		
	}

	/**
	 * Returns 1 when magazineCode is null or empty and 0 otherwise; e.g. an issue whose JSON omits
	 * magazineCode keeps the "" default and yields 1.
	 */
	@Override
	public int getKind() {
		if(magazineCode == null || magazineCode.isEmpty()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the issue name, the same value as getName and getDisplayTitleReader; there is no
	 * author field here.
	 */
	@Override
	public String getAuthor() {
		return this.issueName;
	}

	/**
	 * Converts the int to decimal text, so a missing audioId gives "0" rather than null, unlike
	 * MagazineInfo.getCode.
	 */
	public String getAudioId() {
		return this.audioId + "";
	}

	public String getAvailableDate() {
		return this.availableDate;
	}

	/**
	 * Reads the same field as getAvailableDate; the two date getters above go through this one.
	 */
	public String getAvalibleDate() {
		return this.availableDate;
	}

	public String getCode() {
		return this.code;
	}

	public String getCoverImageUrl() {
		return this.coverImageUrl;
	}

	@Override
	public String getCoverUrl() {
		return this.coverImageUrl;
	}

	public String getDigitalFormat() {
		return this.digitalFormat;
	}


	public int getDigitalInterActiveByteSize() {
		return this.digitalInteractiveSizeByteCount;
	}

	public String getDigitalInterActiveDisplayText() {
		return this.digitalInteractiveSizeDisplayText;
	}

	public int getDigitalPageCount() {
		return this.digitalPageCount;
	}

	public String getDigitalSizeDisplayText() {
		return this.digitalSizeDisplayText;
	}

	/**
	 * Delegates to getName, so the reader title is the issue name.
	 */
	@Override
	public String getDisplayTitleReader() {
		return getName();
	}

	public int getFileSizeByteCount() {
		return this.digitalSizeByteCount;
	}

	/**
	 * The issue code is the JSON code field, identical to what getCode returns.
	 */
	@Override
	public String getIssueCode() {
		return this.code;
	}

	public String getIssueName() {
		return issueName;
	}

	@Override
	public String getMagazineCode() {
		return this.magazineCode;
	}

	@Override
	public String getMagazineName() {
		return this.magazineName;
	}

	@Override
	public String getName() {
		return this.issueName;
	}

	public int getPaperPrintLength() {
		return this.paperPrintLength;
	}

	@Override
	public int getPermissionLevel() {
		return _permisisonLevel;
	}

	public String getReleaseDate() {
		return this.releaseDate;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public boolean isDisney() {
		return this.isDisney;
	}

	/**
	 * The three format checks return the same flags as isSupportsEpub, isSupportsGreelane and
	 * isSupportsPdf, and they feed getActiveFormat.
	 */
	@Override
	public boolean isEpubFormat() {
		return this.supportsEpub;
	}

	@Override
	public boolean isGreelaneFormat() {
		return this.supportsGreelane;
	}

	@Override
	public boolean isInvert() {
		return false;
	}

	@Override
	public boolean isPDFFormat() {
		return this.supportsPdf;
	}

	public boolean isSupportsEpub() {
		return supportsEpub;
	}

	/**
	 * @return the supportsGreelane
	 */
	public boolean isSupportsGreelane() {
		return supportsGreelane;
	}

	/**
	 * @return the supportsPdf
	 */
	public boolean isSupportsPdf() {
		return supportsPdf;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public void setAvailableDate(String availableDate) {
		this.availableDate = availableDate;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public void setDigitalSizeDisplayText(String digitalSizeDisplayText) {
		this.digitalSizeDisplayText = digitalSizeDisplayText;
	}

	public void setIsDisney(boolean isDisney) {
		this.isDisney = isDisney;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public void setMagazineCode(String magazineCode) {
		this.magazineCode = magazineCode;
	}

	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}

	public void setPermissionLevel(int permissionLevel) {
		this._permisisonLevel = permissionLevel;
	}
	
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setSupportsEpub(boolean supportsEpub) {
		this.supportsEpub = supportsEpub;
	}

	/**
	 * @param supportsGreelane the supportsGreelane to set
	 */
	public void setSupportsGreelane(boolean supportsGreelane) {
		this.supportsGreelane = supportsGreelane;
	}

	/**
	 * @param supportsPdf the supportsPdf to set
	 */
	public void setSupportsPdf(boolean supportsPdf) {
		this.supportsPdf = supportsPdf;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Fixed values: an instance is never a sample, and its issue type is 0.
	 */
	@Override
	public boolean isSample() {
		return false;
	}

	@Override
	public int getMagazineIssueType() {
		return 0;
	}


}
