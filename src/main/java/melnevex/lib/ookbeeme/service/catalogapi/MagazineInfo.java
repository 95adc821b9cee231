/*
 * Holds one catalog title, mapped by Gson from the JSON keys named in @SerializedName and exposed
 * to library UI code as a MagazineItem. Fields without the annotation, such as the latest issue
 * names, narrator, rank, issue code and navigation hint, are filled here only through setters. A
 * few getters derive their values: getCode and getMagazineCode fall back to the audio id and cache
 * it in code, getImageUrl and getLink turn null into an empty string, and getIssueCode parses the
 * link when no issue code is set. The permission level starts at PERMISSION_UNKNOW until the JSON
 * or set_permissionLevel replaces it.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.lib.api.util.CatalogUtils;
import melnevex.lib.ui.library.item.MagazineItem;

public class MagazineInfo implements Serializable, MagazineItem {

	/**
	 * These are the values the permission level can hold. The constructor's -1 is
	 * PERMISSION_UNKNOW, whereas the plain int default of 0 would equal PERMISSION_FREE.
	 */
	public static final int PERMISSION_BACKISSUE = 1;
	public static final int PERMISSION_DISNEY = 5;
	public static final int PERMISSION_FREE = 0;
	public static final int PERMISSION_PREMIUM = 3;
	public static final int PERMISSION_BASIC = 2;
	public static final int PERMISSION_UNKNOW = -1;
	/**
	 * Fixed id for Java serialization; changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 8309681475400531379L;

	@SerializedName("audioId")
	private int audioId;
	@SerializedName("audioSampleUrl")
	private String audioSampleUrl;
	@SerializedName("code")
	private String code;
	@SerializedName("imageUrl")
	private String imageUrl;
	@SerializedName("isDisney")
	private boolean isDisney;
	private String latestIssueDate;
	@SerializedName("linkUrl")
	private String linkUrl;
	/**
	 * These fields are not annotated, and in this class they are written only by their setters.
	 */
	private String mLatestBackIssueImageUrl;
	private String mLatestBackIssueName;
	private String mLatestIssueName;
	private String mNarrator;
	private int mRank;
	@SerializedName("permissionLevel")
	private int _permissionLevel;
	@SerializedName("rating")
	private double rating;
	@SerializedName("subtitle")
	private String subtitle;
	@SerializedName("title")
	private String title;
	@SerializedName("supportsEpub")
	private boolean supportsEpub;
	@SerializedName("supportsPdf")
	private boolean supportsPdf;
	/**
	 * The field name differs from its JSON key; the accessors isSupportsGreelane and
	 * setisSupportsGreelane follow the key's spelling.
	 */
	@SerializedName("supportsGreelane")
	private boolean supportsGilan;
	@SerializedName("pdfSample")
	private PdfSample pdfSample;
	@SerializedName("hasPdfSample")
	private boolean hasPdfSample;
	@SerializedName("isFree")
	private boolean isFree;
	@SerializedName("isMatureContent")
	private boolean isMatureContent;
	private boolean isActivePlaySample;
	private String issueCode;
	private String navigationHint;

	/**
	 * Gson uses this no-arg constructor, so an object whose JSON lacks permissionLevel keeps -1
	 * rather than the int default 0.
	 */
	public MagazineInfo() {
		_permissionLevel = -1;
	}

	public int getAudioId() {
		return audioId;
	}

	public String getAudioSampleUrl() {
		return audioSampleUrl;
	}

	public String getCode() {
		// Falls back to the audio id as decimal text and stores it, so later calls and
		// getMagazineCode return the same string; e.g. code null and audioId 42 gives "42". With
		// code null and audioId 0 the result stays null, and a non-null empty code is kept as is.
		if (this.code == null && this.audioId != 0) {
			this.code = "" + this.audioId;
		}
		return this.code;
	}

	public String getImageUrl() {
		// Stores an empty string in place of null, so the result is never null. A later
		// setImageUrl(null) is replaced again on the next call.
		if (this.imageUrl == null) {
			this.imageUrl = "";
		}
		return this.imageUrl;
	}

	public String getIssueCode() {
		// Derives the code from linkUrl on every call, without caching it, but only when issueCode
		// is null or empty and linkUrl is not. Otherwise it returns issueCode unchanged, which may
		// be null.
		if (TextUtils.isEmpty(issueCode) && !TextUtils.isEmpty(linkUrl)) {
			return CatalogUtils.parseIssueCode(linkUrl);
		}
		return issueCode;
	}

	public String getLatestBackIssueImageUrl() {
		return this.mLatestBackIssueImageUrl;
	}

	public String getLatestBackIssueName() {
		return this.mLatestBackIssueName;
	}

	public String getLatestIssueDate() {
		return this.latestIssueDate;
	}

	public String getLatestIssueName() {
		return this.mLatestIssueName;
	}

	/**
	 * @return the link
	 */

	public String getLink() {
		// A null link reads as an empty string, while the field itself is left null.
		return linkUrl == null ? "" : linkUrl;
	}

	@Override
	public String getMagazineCode() {
		// Uses the same fallback and cache as getCode and shares the code field, so calling either
		// getter fills it for both.
		if (this.code == null && this.audioId != 0) {
			this.code = "" + this.audioId;
		}
		return this.code;
	}

	public String getNarrator() {
		return this.mNarrator;
	}

	public String getNavigationHint() {
		return navigationHint;
	}

	public PdfSample getPdfSample() {
		return pdfSample;
	}

	public int getPermissionLevel() {
		return this._permissionLevel;
	}

	public int getRank() {
		return mRank;
	}

	public double getRate() {
		return rating;
	}

	public String getSubTitle() {
		return subtitle;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public boolean hasPdfSample() {
		return hasPdfSample;
	}

	public boolean isActivePlaySample() {
		return isActivePlaySample;
	}

	public boolean isDisney() {
		return isDisney;
	}

	public boolean isFree() {
		return isFree;
	}

	public boolean isMatureContent() {
		return isMatureContent;
	}

	public boolean isSupportsEpub() {
		return supportsEpub;
	}

	public boolean isSupportsGreelane() {
		return supportsGilan;
	}

	public boolean isSupportsPdf() {
		return supportsPdf;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public void setAudioSampleUrl(String audioSampleUrl) {
		this.audioSampleUrl = audioSampleUrl;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIsActivePlaySample(boolean isActivePlaySample) {
		this.isActivePlaySample = isActivePlaySample;
	}

	public void setIsDisney(boolean isDisney) {
		this.isDisney = isDisney;
	}

	public void setIssueCode(String issueCode) {
		this.issueCode = issueCode;
	}

	public void setLatestBackIssueImageUrl(String latestBackIssueImageUrl) {
		this.mLatestBackIssueImageUrl = latestBackIssueImageUrl;
	}

	public void setLatestBackIssueName(String latestBackIssueName) {
		this.mLatestBackIssueName = latestBackIssueName;
	}

	public void setLatestIssueDate(String latestIssueDate) {
		this.latestIssueDate = latestIssueDate;
	}

	public void setLatestIssueName(String latestIssueName) {
		this.mLatestIssueName = latestIssueName;
	}

	/**
	 * @param link the link to set
	 */
	public void setLinkUrl(String link) {
		this.linkUrl = link;
	}

	public void setMatureContent(boolean isMatureContent) {
		this.isMatureContent = isMatureContent;
	}

	public void setNarrator(String narrator) {
		this.mNarrator = narrator;
	}

	public void setNavigationHint(String navigationHint) {
		this.navigationHint = navigationHint;
	}

	public void setPdfSample(PdfSample pdfSample) {
		this.pdfSample = pdfSample;
	}

	public void setRank(int rank) {
		this.mRank = rank;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	/**
	 * setSubTitle and setSubtitle both write the same subtitle field.
	 */
	public void setSubTitle(String subTitle) {
		this.subtitle = subTitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param permissionLevel the permission level to set
	 */
	public void set_permissionLevel(int permissionLevel) {
		this._permissionLevel = permissionLevel;
	}

	public void setisSupportsEpub(boolean supportsEpub) {
		this.supportsEpub = supportsEpub;
	}

	public void setisSupportsGreelane(boolean supportsGilan) {
		this.supportsGilan = supportsGilan;
	}

	public void setisSupportsPdf(boolean supportsPdf) {
		this.supportsPdf = supportsPdf;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
