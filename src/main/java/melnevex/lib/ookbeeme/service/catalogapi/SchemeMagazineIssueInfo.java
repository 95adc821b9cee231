/*
 * Carries one magazine issue's catalog fields as mapped by Gson, and is the payload type of
 * SchemeMagazineIssueInfoCore. Every accessor reads or writes its field directly, with no
 * fallback, derivation or format logic, unlike MagazineIssueInfo, which shares most of these JSON
 * keys. No field has an initializer, so keys absent from the JSON leave strings null and numbers
 * 0.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class SchemeMagazineIssueInfo {

	/**
	 * Kept as the raw date string; nothing here parses it.
	 */
	@SerializedName("availableDate")
	private String availableDate;
	@SerializedName("code")
	private String code;
	@SerializedName("coverImageUrl")
	private String coverImageUrl;
	@SerializedName("digitalFormat")
	private String digitalFormat;
	/**
	 * Byte counts are held as int, so the values carried must fit within 2147483647.
	 */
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
	@SerializedName("issueName")
	private String issueName;
	@SerializedName("magazineCode")
	private String magazineCode;
	@SerializedName("magazineName")
	private String magazineName;
	@SerializedName("paperPrintLength")
	private int paperPrintLength;
	/**
	 * A missing key leaves 0 here, whereas MagazineInfo starts its permission level at -1.
	 */
	@SerializedName("permissionLevel")
	private int permissionLevel;
	@SerializedName("releaseDate")
	private String releaseDate;
	/**
	 * There is no empty-string default as in MagazineIssueInfo, so callers of getTitle and the
	 * other string getters must allow for null.
	 */
	@SerializedName("title")
	private String title;

	public String getAvailableDate() {
		return this.availableDate;
	}

	public String getCode() {
		return this.code;
	}

	public String getCoverImageUrl() {
		return this.coverImageUrl;
	}

	public String getDigitalFormat() {
		return this.digitalFormat;
	}

	public int getDigitalInteractiveSizeByteCount() {
		return this.digitalInteractiveSizeByteCount;
	}

	public String getDigitalInteractiveSizeDisplayText() {
		return this.digitalInteractiveSizeDisplayText;
	}

	public int getDigitalPageCount() {
		return this.digitalPageCount;
	}

	public int getDigitalSizeByteCount() {
		return this.digitalSizeByteCount;
	}

	public String getDigitalSizeDisplayText() {
		return this.digitalSizeDisplayText;
	}

	public String getIssueName() {
		return this.issueName;
	}

	public String getMagazineCode() {
		return this.magazineCode;
	}

	public String getMagazineName() {
		return this.magazineName;
	}

	public int getPaperPrintLength() {
		return this.paperPrintLength;
	}

	/**
	 * Returns the raw level, with no check against the PERMISSION_ constants of MagazineInfo.
	 */
	public int getPermissionLevel() {
		return this.permissionLevel;
	}

	public String getReleaseDate() {
		return this.releaseDate;
	}

	public String getTitle() {
		return this.title;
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

	public void setDigitalFormat(String digitalFormat) {
		this.digitalFormat = digitalFormat;
	}

	public void setDigitalInteractiveSizeByteCount(int digitalInteractiveSizeByteCount) {
		this.digitalInteractiveSizeByteCount = digitalInteractiveSizeByteCount;
	}

	public void setDigitalInteractiveSizeDisplayText(String digitalInteractiveSizeDisplayText) {
		this.digitalInteractiveSizeDisplayText = digitalInteractiveSizeDisplayText;
	}

	public void setDigitalPageCount(int digitalPageCount) {
		this.digitalPageCount = digitalPageCount;
	}

	public void setDigitalSizeByteCount(int digitalSizeByteCount) {
		this.digitalSizeByteCount = digitalSizeByteCount;
	}

	public void setDigitalSizeDisplayText(String digitalSizeDisplayText) {
		this.digitalSizeDisplayText = digitalSizeDisplayText;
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

	public void setPaperPrintLength(int paperPrintLength) {
		this.paperPrintLength = paperPrintLength;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
