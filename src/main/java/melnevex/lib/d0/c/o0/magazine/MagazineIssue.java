/*
 * Holds one magazine issue's fields, filled either by Jackson through the JsonProperty names or by
 * the constructor from an org.json object.
 */
package melnevex.lib.d0.c.o0.magazine;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public class MagazineIssue {

	@JsonProperty("availableDate")
	private String availableDate;

	@JsonProperty("code")
	private String code;

	/**
	 * Stays 0 unless a deserializer sets it.
	 */
	@JsonProperty("contentPageCount")
	private int contentPageCount;

	@JsonProperty("coverImageUrl")
	private String coverImageUrl;

	@JsonProperty("issueName")
	private String issueName;

	@JsonProperty("magazineCode")
	private String magazineCode;

	@JsonProperty("publishDate")
	private String publishDate;

	/**
	 * Reads five fields with optString, so a missing key gives the default value instead of
	 * throwing; availableDate and contentPageCount are not read here and stay null and 0.
	 */
	public MagazineIssue(JSONObject data) {

		this.code = data.optString("code");
		this.magazineCode = data.optString("magazineCode");
		this.issueName = data.optString("issueName");
		this.coverImageUrl = data.optString("coverImageUrl");
		this.publishDate = data.optString("publishDate");
	}

	public String getAvailableDate() {
		return availableDate;
	}

	public String getCode() {
		return code;
	}

	public int getContentPageCount() {
		return contentPageCount;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public String getIssueName() {
		return issueName;
	}

	public String getMagazineCode() {
		return magazineCode;
	}

	public String getPublishDate() {
		return publishDate;
	}
}
